/*
 * Forwards the hosting activity's lifecycle as Lifecycle events by attaching a headless fragment
 * to it. injectIfNeeded adds the fragment once per activity. Each lifecycle callback calls its
 * super method and then dispatch, which hands the event to the activity's LifecycleRegistry when
 * one can be found.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ReportFragment extends Fragment {
    private LifecycleCallback callback;

    interface LifecycleCallback {
    }

    public static void injectIfNeeded(Activity activity) {

        FragmentManager fragmentManager = activity.getFragmentManager();
        // The fixed tag makes injection idempotent: a second call finds the existing fragment and
        // adds nothing.
        if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new ReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the add at once, so a call straight after this one already sees the fragment by
            // tag.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        this.callback = null;
    }

    private void dispatch(Lifecycle.Event event) {

            Activity activity = getActivity();
            // A LifecycleRegistryOwner is tried first; otherwise a LifecycleOwner is used only
            // when its lifecycle is a LifecycleRegistry, and any other activity gets no events.
            if (activity instanceof LifecycleRegistryOwner) {
                ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            } else if (activity instanceof LifecycleOwner) {
                Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
                if (lifecycle instanceof LifecycleRegistry) {
                    ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);

            }
        }
    }
}
