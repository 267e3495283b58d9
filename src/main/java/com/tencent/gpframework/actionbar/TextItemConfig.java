/*
 * A mutable style read only when addTextView builds an item, so later changes leave existing items
 * unchanged. The defaults are opaque black at 16sp.
 */
package com.tencent.gpframework.actionbar;

import android.graphics.Color;

/**
 * How a text item of a {@link CommonActionBarView} looks: its colour and size (in sp).
 */
public class TextItemConfig {
    private int textColor = Color.BLACK;
    private float textSize = 16f;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
