/*
 * Two callbacks an editor uses to report apply or dismiss.
 */
package unnamed;

public interface EditorActionListener {
    void onApply();

    void onDismiss();
}
