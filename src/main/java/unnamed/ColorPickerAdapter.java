/*
 * Shows colour swatches read from the colors.json asset and tracks one selected swatch, drawing
 * its frame in selectedColor and every other frame in defaultColor. The constructor fills colors,
 * and selectColor sets the selection by value. A tap un-highlights the previous holder through the
 * RecyclerView stored in onAttachedToRecyclerView, highlights the tapped swatch and reports its
 * colour to OnColorSelectListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nra.postermaker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"InflateParams"})
public final class ColorPickerAdapter extends SimpleAdapter {
    ArrayList<Integer> colors = new ArrayList<>();
    int defaultColor;
    RecyclerView recyclerView;
    int selectedColor;
    // -1 means no swatch is selected; any other value is an index into colors.
    int selectedPosition = -1;

    View selectedView;
    OnColorSelectListener listener;
    public Context context;

    public interface OnColorSelectListener {
        void onColorSelected(int i);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "qy$b";
        public CardView colorFrame;
        public CardView colorView;
        int colorValue;
        OnColorSelectListener listener;

        public ColorViewHolder(View view) {
            super(view);
            this.colorView = (CardView) view.findViewById(R.id.color_picker_view);
            this.colorFrame = (CardView) view.findViewById(R.id.layColor);
        }
    }

    public ColorPickerAdapter(Context context, OnColorSelectListener onColorSelectListener, int i, int i2) {

        this.listener = onColorSelectListener;
        this.defaultColor = i;
        this.selectedColor = i2;
        this.context = context;
        try {
            // Each entry of the colors array must carry an rgb string that Color.parseColor
            // accepts. Any failure stops the loop and keeps the colours parsed so far, and an
            // unreadable file leaves the list empty, so the adapter shows nothing.
            JSONArray jSONArray = new JSONObject(AssetReader.readAsset(context, "colors.json")).getJSONArray("colors");
            if (jSONArray != null) {
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    String string = jSONArray.getJSONObject(i3).getString("rgb");
                    this.colors.add(Integer.valueOf(Color.parseColor(string)));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Returns the index of the first matching colour, or -1 if the value is absent; it does not
    // redraw, so frames change only when holders are next bound.
    public final int selectColor(int i) {
        this.selectedView = null;
        this.selectedPosition = this.colors.indexOf(Integer.valueOf(i));
        return this.selectedPosition;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        // The click handler needs this RecyclerView to find holders by position.
        this.recyclerView = recyclerView2;
    }

    @Override
    public final int getItemCount() {
        return colors.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coll_card_color_picker, null);
        ColorViewHolder colorViewHolder = new ColorViewHolder(inflate);
        colorViewHolder.listener = this.listener;

        return colorViewHolder;
    }




    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int i) {
        final ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder2;
        colorViewHolder.colorValue = this.colors.get(i);
        colorViewHolder.colorView.setCardBackgroundColor(colorViewHolder.colorValue);
        // Frame colour is the only selection marker, so rebinding after selectColor moves the
        // highlight.
        if (this.selectedPosition == i) {
            colorViewHolder.colorFrame.setCardBackgroundColor(this.selectedColor);
        } else {
            colorViewHolder.colorFrame.setCardBackgroundColor(this.defaultColor);
        }
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The tapped index is taken from the layout at tap time, not from the bound
                // position.
                int layoutPosition = recyclerView.getChildLayoutPosition(view);
             
                // The previous holder is null when it is off screen or nothing is selected; it
                // then picks up defaultColor on its next bind, since selectedPosition changes
                // below.
                ColorViewHolder selectedHolder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);

                if (!(selectedHolder == null || selectedHolder == null)) {
                    selectedHolder.colorFrame.setCardBackgroundColor(defaultColor);
                }
                // Both branches do the same work: report the colour, store the new index,
                // highlight this frame and remember the view.
                if (selectedView != null) {

                    listener.onColorSelected((Integer) colors.get(layoutPosition));
                    selectedPosition = layoutPosition;
                    colorViewHolder.colorFrame.setCardBackgroundColor(selectedColor);
                    selectedView = view;
                } else {

                    listener.onColorSelected((Integer) colors.get(layoutPosition));
                    selectedPosition = layoutPosition;
                    colorViewHolder.colorFrame.setCardBackgroundColor(selectedColor);
                    selectedView = view;
                }
            }
        });
    }
}
