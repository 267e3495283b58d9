/*
 * A list item that binds its FeedBean2 into a FeedBaseView item view. Any other item view type is
 * rejected with a ClassCastException. A full bind first hands the view the FeedContext stored
 * under FeedContext.ITEM_KEY, while a FeedPayload update goes to the view's partial rebind.
 */
package com.tencent.wegame.framework.moment;

import android.content.Context;

import com.tencent.wegame.framework.moment.model.FeedBean2;
import com.tencent.wegame.framework.moment.model.FeedPayload;

import lib.framework.adapter.core.base.BaseViewHolder;
import lib.framework.adapter.core.item.BaseItem;

import java.util.List;

public abstract class FeedAdapter<Bean extends FeedBean2> extends BaseItem<Bean> {
    public FeedAdapter(Context context, Bean bean) {
        super(context, bean);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        if (holder.itemView instanceof FeedBaseView) {
            FeedBaseView view = (FeedBaseView) holder.itemView;
            // The context must be set before bind, because bind reaches the section pool through
            // it; setThemeContext only takes effect on a view's first call.
            view.setThemeContext((FeedContext) getContextValue(FeedContext.ITEM_KEY));
            view.bind(bean, pos);
        } else {
            throw new ClassCastException("item view must be FeedBaseView");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (holder.itemView instanceof FeedBaseView) {
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Only the first payload is checked. A null or empty list, or a first payload that
                // is not a FeedPayload, falls back to the base class bind.
                Object payload = payloads.get(0);
                if (payload instanceof FeedPayload) {
                    ((FeedBaseView) holder.itemView).bindPayload(bean, (FeedPayload) payload);
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        } else {
            throw new ClassCastException("item view must be FeedBaseView");
        }
    }
}
