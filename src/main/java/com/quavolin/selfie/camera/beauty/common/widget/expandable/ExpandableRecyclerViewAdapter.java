/*
 * Turns a list of groups into one flat RecyclerView list by walking the groups in order. Each
 * group adds one header row, plus one row per child while it is open. The open state lives in the
 * expanded map, and flatPositionOf, unflatten and getItemCount recompute positions from it on
 * every call. toggleGroup flips that state and then reports the rows it added or removed. Binding
 * tells each header whether its group is open.
 */
package com.quavolin.selfie.camera.beauty.common.widget.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.widget.expandable.models.ExpandableGroup;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders.ChildViewHolder;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders.GroupViewHolder;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over groups: each group is a header row followed, while it is open, by
 * one row per child. Positions are "flat" positions over that list.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHILD = 1;
    private static final int TYPE_GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    /**
     * Keyed by identity, so two groups with equal contents keep their own state. A group with no
     * entry counts as closed.
     */
    private final Map<ExpandableGroup, Boolean> expanded = new IdentityHashMap<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public boolean isExpanded(ExpandableGroup group) {
        return Boolean.TRUE.equals(expanded.get(group));
    }

    /** Opens a closed group or closes an open one; returns whether it is now open. */
    public boolean toggleGroup(ExpandableGroup group) {
        // A group that is not in the list gives -1, and the method then returns false without
        // changing anything.
        int groupPosition = flatPositionOf(group);
        if (groupPosition < 0) {
            return false;
        }
        boolean open = !isExpanded(group);
        // The state changes before the notify calls, so the counts RecyclerView reads back already
        // match the new layout.
        expanded.put(group, open);
        // The header is rebound so that its holder gets expand or collapse.
        notifyItemChanged(groupPosition);
        if (open) {
            notifyItemRangeInserted(groupPosition + 1, group.getItemCount());
        } else {
            notifyItemRangeRemoved(groupPosition + 1, group.getItemCount());
        }
        return open;
    }

    private int flatPositionOf(ExpandableGroup group) {
        int position = 0;
        for (ExpandableGroup g : groups) {
            if (g == group) {
                return position;
            }
            position += 1 + (isExpanded(g) ? g.getItemCount() : 0);
        }
        return -1;
    }

    /** {group index, child index or -1 for the header} of a flat position. */
    private int[] unflatten(int flatPosition) {
        // Example: groups A (3 children, open), B (2 children, closed) and C. A is at 0, its
        // children at 1 to 3, B at 4 and C at 5. Position 3 gives {0, 2} and position 4 gives {1,
        // -1}.
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            ExpandableGroup g = groups.get(i);
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            if (isExpanded(g)) {
                if (position < g.getItemCount()) {
                    return new int[]{i, position};
                }
                position -= g.getItemCount();
            }
        }
        // Any position at or past getItemCount() ends up here.
        throw new IndexOutOfBoundsException("flat position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup g : groups) {
            count += 1 + (isExpanded(g) ? g.getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index below 0 marks a header row.
        return unflatten(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            // The cast holds because header positions get TYPE_GROUP, and those holders come from
            // onCreateGroupViewHolder.
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            if (isExpanded(group)) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }
}
