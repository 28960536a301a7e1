/*
 * Stand-in for the adapter of an expandable RecyclerView library that Maven Central does not
 * serve: shows each group's row and, while the group is expanded, its items below it. Groups start
 * collapsed; a tap on a group row expands or collapses it.
 */
package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import groups.ItemGroup;
import holders.ExpandableChildViewHolder;
import holders.ExpandableGroupViewHolder;

public abstract class ExpandableAdapter<GVH extends ExpandableGroupViewHolder, CVH extends ExpandableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandableGroupViewHolder.OnGroupClickListener {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final List<? extends ItemGroup<?>> groups;
    private final boolean[] expanded;

    public ExpandableAdapter(List<? extends ItemGroup<?>> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH createGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH createChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindGroupData(GVH holder, int flatPosition, ItemGroup<?> group);

    public abstract void bindChildData(CVH holder, int flatPosition, ItemGroup<?> group, int childIndex);

    public List<? extends ItemGroup<?>> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(int groupIndex) {
        return expanded[groupIndex];
    }

    /** Expands or collapses the group shown at the flat position. */
    public void toggleGroup(int flatPosition) {
        int[] position = unflatten(flatPosition);
        int groupIndex = position[0];
        int count = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(flatPosition + 1, count);
        } else {
            notifyItemRangeRemoved(flatPosition + 1, count);
        }
    }

    @Override
    public void onGroupClick(int flatPosition) {
        if (flatPosition != RecyclerView.NO_POSITION) {
            toggleGroup(flatPosition);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = createGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return createChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        ItemGroup<?> group = groups.get(at[0]);
        if (at[1] < 0) {
            bindGroupData((GVH) holder, position, group);
        } else {
            bindChildData((CVH) holder, position, group, at[1]);
        }
    }

    /** The group index and the child index (-1 for the group's own row) shown at a flat position. */
    private int[] unflatten(int flatPosition) {
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[] {i, -1};
            }
            position--;
            int shown = expanded[i] ? groups.get(i).getItemCount() : 0;
            if (position < shown) {
                return new int[] {i, position};
            }
            position -= shown;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }
}
