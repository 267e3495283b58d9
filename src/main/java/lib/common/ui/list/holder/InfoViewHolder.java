/*
 * Adds nothing to RecyclerView.ViewHolder; callers look up row children directly on itemView.
 */
package lib.common.ui.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one row of an info list (a row view, found through the view's own ids). */
public class InfoViewHolder extends RecyclerView.ViewHolder {
    public InfoViewHolder(View itemView) {
        super(itemView);
    }
}
