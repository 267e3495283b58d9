package com.tencent.wegame.framework.moment.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.wegame.framework.moment.FeedContext;
import com.tencent.wegame.framework.moment.model.FeedBean2;
import com.tencent.wegame.framework.moment.model.FeedPayload;

/**
 * One part of a feed card (title, content, label, ...): a view that shows a feed bean and reads
 * its list's shared state from the theme context ({@link #momentContext}, null until the card
 * hands it over).
 */
public abstract class SectionView<ThemeContext extends FeedContext, Bean extends FeedBean2> extends FrameLayout {
    protected ThemeContext momentContext;

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeContext(ThemeContext themeContext) {
        this.momentContext = themeContext;
    }

    /** Shows {@code bean}. */
    public abstract void bind(Bean bean);

    /** Updates what {@code payload} names; sections without partial updates ignore it. */
    public void bindPayload(Bean bean, FeedPayload payload) {
    }
}
