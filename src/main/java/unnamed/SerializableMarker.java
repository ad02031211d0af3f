package unnamed;

import java.io.Serializable;

/**
 * Marks the fragments that travel to BaseFragmentActivity as an intent extra
 * ("EXTRA_FRAGMENT_SIGNUP"), which takes them as Serializable.
 */
public interface SerializableMarker extends Serializable {
}
