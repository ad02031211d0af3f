// Stand-in for the tooltip library the editor uses (a Builder anchored on a view, served by no
// registry): shows the text in a small rounded popup next to the anchor.
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static final class Builder {
        private final View anchor;
        public boolean dismissOnClick;
        public boolean dismissOnOutsideTouch;
        public float cornerRadius;
        public int gravity = Gravity.BOTTOM;
        public TooltipDismissListener onDismissListener;
        public CharSequence text;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        /** Shows the popup once the anchor is attached to a window. */
        public void show() {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() == null) {
                        return;
                    }
                    TextView label = new TextView(anchor.getContext());
                    label.setText(text);
                    label.setTextColor(Color.WHITE);
                    int pad = Math.round(8 * anchor.getResources().getDisplayMetrics().density);
                    label.setPadding(pad, pad, pad, pad);
                    GradientDrawable bg = new GradientDrawable();
                    bg.setColor(0xE0303030);
                    bg.setCornerRadius(cornerRadius);
                    label.setBackground(bg);

                    final PopupWindow popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popup.setOutsideTouchable(dismissOnOutsideTouch);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (onDismissListener != null) {
                                onDismissListener.onDismiss();
                            }
                        }
                    });
                    if (dismissOnClick) {
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                    }
                    label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + label.getMeasuredHeight()) : 0;
                    popup.showAsDropDown(anchor, 0, yOff);
                }
            });
        }
    }
}
