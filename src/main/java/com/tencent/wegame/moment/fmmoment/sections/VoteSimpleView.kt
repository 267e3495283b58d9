/*
 * Puts a vote list inside a feed section. VoteRecyclerFactory builds the RecyclerView once at
 * construction, and each bind passes the feed bean to the same factory to fill that list.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.vote.VoteRecyclerFactory

class VoteSimpleView(context: Context, attrs: AttributeSet?) : SectionView<MomentContext, FeedBean>(context, attrs) {

    private var recyclerView: RecyclerView

    init {

        LayoutInflater
                .from(context)
                .inflate(R.layout.section_vote_simple_view, this, true)

        // Built after the layout is inflated, with this view as parent and the scene taken from
        // the moment context when one is present.
        recyclerView = VoteRecyclerFactory.create(context, this, momentContext?.getScene())
    }

    /**
     * The bean is nullable here and is handed to the factory unchanged.
     */
    override fun bind(feedBean: FeedBean?) {
        VoteRecyclerFactory.bind(recyclerView, feedBean)
    }
}
