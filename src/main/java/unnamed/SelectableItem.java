/*
 * A Parcelable item that reports whether it can be selected.
 */
package unnamed;

import android.os.Parcelable;

public interface SelectableItem extends Parcelable {
    boolean isSelectable();
}
