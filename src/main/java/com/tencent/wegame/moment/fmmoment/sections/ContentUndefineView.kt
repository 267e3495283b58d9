/*
 * Fills one text view with one of two resource strings. The choice depends on whether the cloned
 * feed has an iid. The view is inflated once in the constructor, and its text view is found
 * through a per-instance cache.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.helper.MomentHelper
import com.tencent.wegame.moment.fmmoment.models.FeedUndefineBean

class ContentUndefineView : ContentBaseView<FeedUndefineBean>, ContentView {

    /**
     * Holds the clone made by the latest bindFeed. It is null before the first bind.
     */
    var mFeedReal: FeedUndefineBean? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.content_undefine_view, this, true)
    }

    constructor(context: Context) : this(context, null)

    override fun bindFeed(bean: FeedUndefineBean) {
        this.mFeedReal = MomentHelper.cloneFeed(bean)
        // isEmpty is true for null as well, so a null clone or a null iid shows feed_error_text.
        // Any non-empty iid shows feed_undefine_text.
        if (TextUtils.isEmpty(mFeedReal?.iid)) {
            val contentUndefineText =  findViewCached(MomentViewIds.content_undefine_text) as TextView
            contentUndefineText.text = context.resources.getString(MomentIds.feed_error_text)
        } else {
            val contentUndefineText =  findViewCached(MomentViewIds.content_undefine_text) as TextView
            contentUndefineText.text = context.resources.getString(MomentIds.feed_undefine_text)
        }
    }

    /**
     * Map from view id to view, created on first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view or looks it up with findViewById. A null result is stored but still
     * counts as a miss, so that id is searched again next time.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

}
