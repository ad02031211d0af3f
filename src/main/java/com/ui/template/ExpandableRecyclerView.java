/*
 * Lays groups and their children out as one flat RecyclerView list. The adapter keeps the set of
 * open group indices, and the item count, view type and binding all walk the groups in order. Each
 * group counts as one row, plus its children when it is open. A tap on a group row toggles its
 * entry in the set and tells RecyclerView which range of rows appeared or vanished. A tap on a
 * child row reports its group and child index to the listener, and subclasses supply the counts
 * and holders.
 */
package com.ui.template;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView of groups that open and close on a tap to show their children. Its adapter
 * lays groups and the children of open groups out as one flat list.
 */
public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    /**
     * Subclasses give the group and child counts and holders; a tap on a group opens or closes it,
     * a tap on a child goes to onChildClickListener.
     */
    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The view types returned by getItemViewType and checked in onCreateViewHolder to pick
         * which holder factory to call.
         */
        private static final int TYPE_GROUP = 0, TYPE_CHILD = 1;

        /**
         * May stay null, and child taps are then ignored.
         */
        public OnChildClickListener onChildClickListener;
        /**
         * Indices of the expanded groups; a group not in the set shows no child rows.
         */
        private final Set<Integer> openGroups = new HashSet<>();

        public abstract int getGroupCount();

        public abstract int getChildCount(int groupPosition);

        public abstract RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent);

        public abstract RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent);

        /**
         * A subclass overriding this to fill in its holder must call super, or taps on the group
         * no longer open or close it; the group index is fixed when the row is bound.
         */
        public void bindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroup(groupPosition);
                }
            });
        }

        /**
         * The group and child indices are captured at bind time and reported unchanged on the tap.
         */
        public void bindChildViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onChildClick(groupPosition, childPosition);
                    }
                }
            });
        }

        private int visibleChildren(int group) {
            return openGroups.contains(group) ? getChildCount(group) : 0;
        }

        /** Flat position of a group's own row. */
        private int groupRow(int group) {
            // Adds one row per earlier group plus that group's visible children; with group 0 open
            // with 3 children and group 1 closed, group 2's row is (1+3)+(1+0) = 5.
            int row = 0;
            for (int g = 0; g < group; g++) {
                row += 1 + visibleChildren(g);
            }
            return row;
        }

        private void toggleGroup(int group) {
            // Children start right after the group's own row, and the whole child range appears or
            // disappears at once.
            int first = groupRow(group) + 1;
            int count = getChildCount(group);
            // Set.remove returns true only when the group was open, so this one call both tests
            // and closes it.
            if (openGroups.remove(group)) {
                notifyItemRangeRemoved(first, count);
            } else {
                // The group is added before notifying, so getItemCount already includes the new
                // rows when RecyclerView asks.
                openGroups.add(group);
                notifyItemRangeInserted(first, count);
            }
        }

        /** {group, child} of a flat position; child is -1 on a group row. */
        private int[] locate(int position) {
            // Subtracts each group's row and visible children until the position lands inside one;
            // with group 0 open with 3 children, position 2 becomes 1 after its group row, and 1 <
            // 3 gives {0, 1}.
            for (int g = 0; g < getGroupCount(); g++) {
                if (position == 0) {
                    return new int[]{g, -1};
                }
                position--;
                int children = visibleChildren(g);
                if (position < children) {
                    return new int[]{g, position};
                }
                position -= children;
            }
            // Reached only for a position at or past getItemCount.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int g = 0; g < getGroupCount(); g++) {
                count += 1 + visibleChildren(g);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // A child index of -1 marks a group row.
            return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_GROUP ? createGroupViewHolder(parent) : createChildViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // locate walks the groups from the start on every bind, so the cost grows with the
            // group count.
            int[] at = locate(position);
            if (at[1] < 0) {
                bindGroupViewHolder(holder, at[0]);
            } else {
                bindChildViewHolder(holder, at[0], at[1]);
            }
        }
    }

    /** A group row: one bold line of text. */
    public static class GroupItemHolder extends RecyclerView.ViewHolder {
        public TextView groupText;

        public GroupItemHolder(Context context) {
            super(new TextView(context));
            groupText = (TextView) itemView;
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            groupText.setPadding(pad, pad, pad, pad);
            groupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            groupText.setTypeface(null, Typeface.BOLD);
            groupText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
