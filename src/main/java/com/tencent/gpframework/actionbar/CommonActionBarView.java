/*
 * Builds its children in code. init puts a horizontal row at least 48dp high at the top and a
 * 1-pixel divider at the bottom, so every constructor ends with the same two children. addTextView
 * appends single-line, wrap-content TextViews to that row, and callers set text and clicks on the
 * returned view. The divider starts GONE with no background until setDividerColor.
 */
package com.tencent.gpframework.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: a row of items (added left to right, vertically centred) above a divider line at
 * its bottom edge, which is hidden until {@link #setDividerVisible(boolean)}.
 */
public class CommonActionBarView extends FrameLayout {
    private LinearLayout itemContainer;
    private View divider;

    public CommonActionBarView(Context context) {
        super(context);
        init(context);
    }

    public CommonActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        // 48dp becomes pixels through the display density, for example 144 px at density 3.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        itemContainer.setMinimumHeight(minHeight);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setVisibility(View.GONE);
        // Added after the row, so it draws over the row's bottom edge; its height of 1 is in
        // pixels, not dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setDividerColor(int color) {
        // The colour is used as given, so an ARGB value whose alpha is 0 draws nothing, unlike
        // TabBarView.setDividerColor.
        divider.setBackgroundColor(color);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Adds a text item styled by config at the end of the row and returns it. */
    public TextView addTextView(TextItemConfig config) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(config.getTextColor());
        // Set in sp, so the size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        // Items take their natural width and appear in the order added.
        itemContainer.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
