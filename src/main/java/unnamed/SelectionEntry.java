/*
 * One selected path with the number of times it is picked, starting at 1.
 */
package unnamed;

public final class SelectionEntry {
    public int count = 0;
    public String path;

    public SelectionEntry(String path) {
        this.path = path;
        this.count = 1;
    }
}
