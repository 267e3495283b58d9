/*
 * Keeps the parallel lists items and itemViews, indexed by position, plus a selection index that
 * applySelection mirrors into each view's selected state. setItems rebuilds both lists through
 * addItemView. addItemView takes the provider's view, or an icon-over-title layout, and binds a
 * click handler to its position. A tap goes to onItemTapped, which moves the selection with
 * setSelection before calling the listener, so listener code already sees the new selection.
 */
package com.tencent.gpframework.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar: a row of equally wide item views (built by an {@link ItemViewProvider}) under a
 * thin divider line. One item is selected at a time. {@link #setSelection(int)} only moves the
 * selection; a tap on an item reports to the {@link OnItemClickListener}: onUnselected/onSelected
 * for a new item, onReselected for the item already selected.
 */
public class TabBarView extends FrameLayout {

    /** One tab: its title and icon. */
    public static class Item {
        private String title;
        private Drawable icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }

    /** A tab built from the app's tab configuration. */
    public static class Tab extends Item {
    }

    /** Builds the view shown for one item. */
    public interface ItemViewProvider {
        /**
         * Returning null gets the default icon-and-title view.
         */
        View createItemView(int position, Item item);
    }

    /** Told about taps on the items. */
    public interface OnItemClickListener {
        /**
         * Called after the selection has moved to i.
         */
        void onSelected(int i, Item item);

        void onUnselected(int i, Item item);

        /**
         * A tap on the selected item changes nothing else.
         */
        void onReselected(int i, Item item);
    }

    private final View divider;
    private final LinearLayout itemContainer;
    /**
     * Same size and order as itemViews, since addItemView appends to both.
     */
    private final List<Item> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private ItemViewProvider itemViewProvider;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing is selected; otherwise the value lies in [0, items.size()).
     */
    private int selection = -1;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        divider = new View(context);
        // Added after the row, so the 1-pixel line draws over the top edge of the items.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.TOP));
        // This value has no alpha bits, so setDividerColor makes it opaque.
        setDividerColor(0xE8E8E8);
    }

    /** The line above the items. An RGB value without alpha (e.g. 0xE8E8E8) is taken as opaque. */
    public void setDividerColor(int color) {
        // A zero top byte means no alpha was given: 0xE8E8E8 becomes 0xFFE8E8E8.
        if ((color >>> 24) == 0) {
            color |= 0xFF000000;
        }
        divider.setBackgroundColor(color);
    }

    /** Used for the item views built from now on (setItems rebuilds them). */
    public void setItemViewProvider(ItemViewProvider provider) {
        // Views already built keep their look until setItems runs.
        this.itemViewProvider = provider;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces all items and rebuilds their views. The selected index is kept when it is still in
     * range (nothing is reported), otherwise nothing is selected.
     */
    public void setItems(List<? extends Item> newItems) {
        // All three are cleared first so positions restart at 0, since addItemView takes each
        // position from items.size().
        items.clear();
        itemViews.clear();
        itemContainer.removeAllViews();
        // A null list acts like an empty one.
        if (newItems != null) {
            for (Item item : newItems) {
                addItemView(item);
            }
        }
        // Example: a selection of 3 with 2 new items becomes -1, while a selection of 1 stays 1
        // even though it now marks a different item.
        if (selection >= items.size()) {
            selection = -1;
        }
        // New views start unselected, so the kept index must be applied again.
        applySelection();
    }

    /** The view built for the item at index, or null when there is none. */
    public View getItemView(int index) {
        return index >= 0 && index < itemViews.size() ? itemViews.get(index) : null;
    }

    /** The selected index, -1 when nothing is selected. */
    public int getSelection() {
        return selection;
    }

    /** Marks the item at index as selected (out of range: nothing). Reports nothing to the listener. */
    public void setSelection(int index) {
        // Out of range, such as -5 or items.size(), clears the selection.
        selection = index >= 0 && index < items.size() ? index : -1;
        applySelection();
    }

    private void addItemView(Item item) {
        // The size before adding is the index this item receives; the click lambda captures it.
        final int position = items.size();
        View view = itemViewProvider != null ? itemViewProvider.createItemView(position, item) : null;
        if (view == null) {
            view = createDefaultItemView(item);
        }
        // Replaces any click listener the provider set on the view, because a View holds only one.
        view.setOnClickListener(v -> onItemTapped(position));
        items.add(item);
        itemViews.add(view);
        // Zero width with weight 1 gives every item an equal share of the row.
        itemContainer.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onItemTapped(int position) {
        // A view's position is fixed when it is built, so an index past the current list is
        // ignored.
        if (position >= items.size()) {
            return;
        }
        Item item = items.get(position);
        if (position == selection) {
            if (onItemClickListener != null) {
                onItemClickListener.onReselected(position, item);
            }
            return;
        }
        // The old index is saved before setSelection overwrites it.
        int old = selection;
        setSelection(position);
        if (onItemClickListener != null) {
            // On the first tap old is -1, so only onSelected is called.
            if (old >= 0 && old < items.size()) {
                onItemClickListener.onUnselected(old, items.get(old));
            }
            onItemClickListener.onSelected(position, item);
        }
    }

    private void applySelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            // The selected state lets state-list drawables and colours in the item view follow the
            // selection.
            itemViews.get(i).setSelected(i == selection);
        }
    }

    private View createDefaultItemView(Item item) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getIcon());
        // The icon is 24dp square and the title 10sp, in the default text colour.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(item.getTitle());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        layout.addView(text);
        return layout;
    }
}
