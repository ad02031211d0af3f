/*
 * Moves, removes and ends drags on layer list positions.
 */
package unnamed;

public interface LayerEditListener {

    void moveItem(int from, int to);
    void removeItem(int position);
    void onDragEnded();
}
