package com.ui.browse;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ui.AppRunner;

import java.util.ArrayList;
import java.util.List;

/** Finds the views of the browse screens the way a user sees them. */
final class Screens {
    private Screens() {
    }

    /** The root view of the activity's fragment of the given class. */
    static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the type is used; its view is null if it has none yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Texts of the TextViews with the given id among the list's laid-out rows. */
    static List<String> texts(RecyclerView list, int id) throws InterruptedException {
        // Idling lets the list lay out its rows after a data or filter change.
        AppRunner.idle(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Only rows laid out as children are read; rows off screen are missed.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
