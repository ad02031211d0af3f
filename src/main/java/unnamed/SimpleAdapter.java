/*
 * Supplies do-nothing RecyclerView adapter defaults: no holders, empty binding and zero items, so
 * subclasses override only what they need.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class SimpleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public VH onCreateViewHolder(ViewGroup parent, final int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
