/*
 * Holds the adapter's list and routes RecyclerView's callbacks to subclass hooks: getItemViewType
 * and onBindViewHolder are final and forward to getItemType and bindView. Each mutating method
 * changes the list first and then sends the matching notification, so the counts RecyclerView
 * reads agree with the list.
 */
package com.tencent.wegame.core.appbase;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items (null items are allowed, e.g. as loading rows):
 * subclasses create holders, give each position a type ({@link #getItemType}) and fill holders
 * ({@link #bindView}); the list changes through set/add/remove calls that notify the view.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Owned by the adapter. setData and addData copy the elements in, so later changes to the
     * caller's list do not show here.
     */
    private final List<T> items = new ArrayList<>();

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Replaces the list with the one [item]. */
    public void setItem(T item) {
        items.clear();
        items.add(item);
        notifyDataSetChanged();
    }

    /** Replaces the list (null means empty). */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        int start = items.size();
        // Unlike setData, data must not be null here. For example, 3 items plus 2 new ones gives
        // start 3 and count 2, so positions 3 and 4 are inserted.
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addItem(T item) {
        items.add(item);
        // After the add, the new item's position is the size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void removeAt(int position) {
        // remove(int) removes by index, not by value, and throws for a position out of range.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public int getItemType(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemType(position);
    }

    /** Fills [holder] for [position]; the base keeps the position on the row view. */
    public void bindView(@NonNull VH holder, int position) {
        // Subclasses that read the row's tag should call super. The tag holds the position from
        // the last bind, so it does not change on inserts or removes that cause no rebind.
        holder.itemView.setTag(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        bindView(holder, position);
    }
}
