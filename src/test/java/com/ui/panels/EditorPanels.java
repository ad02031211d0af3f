package com.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.EditorActivity;
import com.ui.view.sticker.StickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import unnamed.JsonDataRepository;
import unnamed.JsonListObj;
import unnamed.StickerItem;

/**
 * The editor opened on a small offline design (a text, a tintable logo sticker and a photo), driven as a finger would:
 * taps on stickers, tabs, presses on buttons and slider tracks, clicks on list items, and undo.
 */
final class EditorPanels {
    /**
     * Gson's fromJson(String) reads leniently, so the single-quoted keys and strings parse.
     * Sticker ids 1, 2 and 3 are distinct across the three layers.
     */
    static final String DESIGN = "{'is_offline':1,'width':600,'height':800,'frame_json':{'frame_image':''},"
            + "'background_json':{'background_image':'','background_color':'#FFFFFF'},"
            + "'image_sticker_json':[{'id':3,'xPos':60,'yPos':500,'image_sticker_image':'offline_poster_sample_1.png',"
            + "'angle':0,'width':150,'height':150,'opacity':100}],"
            + "'text_json':[{'id':1,'xPos':60,'yPos':80,'text':'Hello','size':48,'color':'#000000','opacity':100,"
            + "'angle':0,'shadow_color':'#000000','shadow_radius':0,'shadow_distance':0,'text_align':2,'latter':0,'line':0}],"
            + "'sticker_json':[{'id':2,'xPos':300,'yPos':500,'sticker_image':'offline_card_sample_1.png','angle':0,"
            + "'width':120,'height':120,'color':'#FFD54F','opacity':100,'isStickerVisible':true,'isStickerLock':false}]}";

    interface Action {
        void run() throws Exception;
    }

    final EditorActivity activity;

    EditorPanels() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", 1);
        bundle.putInt("re_edit_id", -1);
        bundle.putInt("is_custom_design", 1);
        bundle.putSerializable("json_obj", new Gson().fromJson(DESIGN, JsonListObj.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("bundle", bundle);
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible().get();
        // Lets the design's stickers load before any test touches them.
        AppRunner.idle(1000);
    }

    /** The first sticker on the layer with this view id. */
    StickerItem sticker(int layer) {
        // Throws if the layer has no stickers.
        return ((StickerView) activity.findViewById(layer)).getAllSticker().get(0);
    }

    /** Taps the centre of the layer's first sticker. */
    void tap(int layer) throws InterruptedException {
        PointF centre = new PointF();
        sticker(layer).mapCenter(centre, new float[2], new float[2]);
        touch(activity.findViewById(layer), centre.x, centre.y);
    }

    void tab(int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.layoutTextFragment).findViewById(R.id.tabLayout)).getTabAt(position).select();
        AppRunner.idle(300);
    }

    /** The view with this id in the shown tool of this type. */
    <T extends View> T control(Class<? extends Fragment> tool, int id) {
        Fragment fragment = find(activity.getSupportFragmentManager(), tool);
        return fragment.getView().findViewById(id);
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> tool) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth first: a fragment of the type is taken only if it has a view, and only added
            // fragments are searched further.
            Fragment found = tool.isInstance(fragment) && fragment.getView() != null ? fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), tool) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when no shown fragment of that type exists.
        return null;
    }

    /** Presses and lets go of a view at the given fraction of its width. */
    void press(View view, float fraction) throws InterruptedException {
        // The fraction spans the track between the paddings. Width 200 with padding 10 on each
        // side and fraction 0.5 gives x = 10 + 0.5 × 180 = 100, at half the height.
        touch(view, view.getPaddingLeft() + fraction * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()), view.getHeight() / 2f);
    }

    private void touch(View view, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart, which reads as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle(300);
    }

    void clickItem(RecyclerView list, int position) throws InterruptedException {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRunner.idle(300);
    }

    /** Lets the history and saves the editor runs on AsyncTask's serial executor finish (a record queues its save). */
    private static void drain() throws InterruptedException {
        // Two rounds: the first marker runs after the tasks already queued, including a history
        // record, and the save that record queues behind it finishes before the second marker
        // runs.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            AppRunner.waitFor(() -> done.getCount() == 0, 5000);
        }
    }

    /** Removes the designs the editor saved, which the app's database singleton would carry into later tests. */
    void close() throws InterruptedException {
        // Drained first so no save lands after the deletes.
        drain();
        JsonDataRepository designs = new JsonDataRepository(activity);
        for (JsonListObj design : designs.getAllJsonData()) {
            designs.deleteJsonData(design.getReEdit_Id());
        }
    }

    /** Undo once the change has entered the history. */
    void undo() throws InterruptedException {
        // Without the drain, undo can run before the change reaches the history and undo nothing.
        drain();
        activity.findViewById(R.id.btnUndo).performClick();
        AppRunner.idle(300);
    }

    /** Selects the layer's sticker, opens the panel tab, runs its control: the drawn value changes, and undo restores it. */
    void check(int layer, int tab, Function<StickerItem, Object> drawn, Action control) throws Exception {
        tap(layer);
        tab(tab);
        Object before = drawn.apply(sticker(layer));
        control.run();
        // drawn must return a value whose equals compares contents, or these checks pass or fail
        // on identity.
        assertNotEquals("tab " + tab, before, drawn.apply(sticker(layer)));
        undo();
        assertEquals("undo of tab " + tab, before, drawn.apply(sticker(layer)));
    }
}
