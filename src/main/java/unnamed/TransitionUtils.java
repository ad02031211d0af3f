package unnamed;

import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.List;

/**
 * Shared-element helpers for the transition into the share screen.
 */
final class TransitionUtils {

    private TransitionUtils() {
    }

    /** Adds the view with its transition name when the view exists. */
    static void addIfPresent(View view, List<Pair<View, String>> participants) {
        // A missing view is skipped, so every pair added holds a real view.
        if (view != null) {
            // The view is added with whatever transition name it carries, even when it has none.
            participants.add(Pair.create(view, ViewCompat.getTransitionName(view)));
        }
    }
}
