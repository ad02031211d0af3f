package unnamed;

import android.view.View;

/**
 * Click and check events from the list adapters: a row with its item, a view with a position, a
 * row with a path, and a checked (long-pressed or menu) row.
 */
public interface ItemActionListener {
    /**
     * Called with a literal null as second argument, the String overload runs, being the most
     * specific.
     */
    void onItemClick(int position, Object item);

    void onItemClick(View view, int position);

    void onItemClick(int position, String path);

    void onItemChecked(int position, Boolean isChecked);
}
