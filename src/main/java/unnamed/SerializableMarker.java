package unnamed;

import java.io.Serializable;

/**
 * Lets a fragment travel as the "EXTRA_FRAGMENT_SIGNUP" extra to BaseFragmentActivity.
 */
public interface SerializableMarker extends Serializable {
}
