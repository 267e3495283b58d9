/*
 * Action bar with a fixed dark look. Every constructor calls setupTitleBar, which sets a black
 * background and a visible grey divider, then adds one white text item of size 18. It keeps that
 * item's TextView so setTitleText can change the title later.
 */
package com.tencent.wegame.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.gpframework.actionbar.CommonActionBarView;
import com.tencent.gpframework.actionbar.TextItemConfig;

import infra.platform.foundation.util.ViewTypeRegistry;

public class TopPageActionBarView extends CommonActionBarView {
    static {
        // Runs once when the class is first loaded, before any instance exists.
        ViewTypeRegistry.register(28);
    }

    private TextView titleView;

    public TopPageActionBarView(Context context) {
        super(context);
        setupTitleBar();
    }

    public TopPageActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTitleBar();
    }

    public TopPageActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTitleBar();
    }

    private void setupTitleBar() {
        setBackgroundColor(Color.BLACK);
        setDividerColor(Color.GRAY);
        setDividerVisible(true);
        TextItemConfig textStyle = new TextItemConfig();
        textStyle.setTextColor(Color.WHITE);
        textStyle.setTextSize(18.0F);
        titleView = addTextView(textStyle);
        // setPadding takes pixels, so the 5-unit horizontal inset is not scaled for screen
        // density.
        titleView.setPadding(5, 0, 5, 0);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }
}
