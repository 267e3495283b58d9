/*
 * A feed row layout made of SectionView children plus one content section chosen by the bean's
 * type. The children are collected when setThemeContext first runs. bind takes the forward type
 * for forwarded beans, otherwise the feed type. When that type changes, the content section at
 * getContentPosition is swapped through the theme context's SectionPool. Every section then
 * receives the bean. setThemeContext must be called before bind.
 */
package com.tencent.wegame.framework.moment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wegame.framework.moment.model.FeedBean2;
import com.tencent.wegame.framework.moment.model.FeedPayload;
import com.tencent.wegame.framework.moment.section.SectionView;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedBaseView<ThemeContext extends FeedContext, Bean extends FeedBean2> extends ConstraintLayout {
    /**
     * Stays null until the first bind, so the first bind always installs a content section.
     */
    private Integer contentType = null;
    /**
     * Keeps the child scan to a single run; a second scan would add the same sections to
     * sectionViews again.
     */
    private boolean bound = false;
    private List<SectionView> sectionViews = new ArrayList<>();
    protected ThemeContext themeContext;
    private SectionView contentView;

    public FeedBaseView(Context context) {
        this(context, null);
    }

    public FeedBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Bean bean, int pos) {
        int curType;

        if (bean.isForward()) {
            curType = bean.getForwardType();
        } else {
            curType = bean.getFeedType();
        }
        // For example, a type 1 row rebound with a forwarded bean of forward type 3 releases its
        // type 1 section and installs a type 3 one. Same-type rebinds skip the swap.
        if (contentType == null || (curType != contentType)) {
            int index = getContentPosition();

            if (contentType != null) {
                removeViewAt(index);
                // The old section is released under its old type, so a later row of that type can
                // reuse it.
                SectionView view = sectionViews.remove(index);
                themeContext.getSectionPool().release(view, contentType);
            }

            contentView = obtainSectionView(curType);
            if (contentView != null) {
                addView(contentView, index);
            } else {
                // A pooled section already received the context when it was created. Only a
                // freshly created one needs setThemeContext.
                contentView = createContentView(getContext(), curType, bean);
                if (contentView != null) {
                    addView(contentView, index);
                    contentView.setThemeContext(themeContext);
                } else {
                    throw new NullPointerException("content view must not be null");
                }
            }
            sectionViews.add(index, contentView);
            contentType = curType;
        }
        for (SectionView section : sectionViews) {
            section.bind(bean);
        }
    }

    public void bindPayload(Bean bean, FeedPayload payload) {
        for (SectionView section : sectionViews) {
            section.bindPayload(bean, payload);
        }
    }

    private SectionView obtainSectionView(int type) {
        return themeContext.getSectionPool().acquire(type);
    }

    protected abstract int getContentPosition();

    protected abstract SectionView createContentView(Context context, int type, Bean bean);

    public void setThemeContext(ThemeContext themeContext) {
        if (!bound) {
            this.themeContext = themeContext;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof SectionView) {
                    ((SectionView) child).setThemeContext(themeContext);
                    sectionViews.add((SectionView) child);
                }
            }
            bound = true;
        }
    }

    public SectionView getContentView() {
        return contentView;
    }

}
