/*
 * Checks FeedAdapter and FeedBaseView through small test subclasses. A Card holds a fixed title
 * Section plus a content Section chosen by bean type, and sections are recycled through the
 * FeedContext's section pool. An ItemAdapter builds a Card for every view holder. The tests lay
 * out a RecyclerView, change bean types and send payloads, then read each card's section texts.
 * The companion counter created counts content sections built, which shows when one was reused
 * from the pool instead.
 */
package com.tencent.wegame.framework.moment

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.framework.moment.model.FeedBean2
import com.tencent.wegame.framework.moment.model.FeedPayload
import com.tencent.wegame.framework.moment.section.SectionView
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedAdapterTest {
    /**
     * isForward is derived from forwardType; the tests expect a forwarded bean's content to follow
     * forwardType rather than feedType.
     */
    class Bean(var text: String, override var feedType: Int, override var forwardType: Int = 0) : FeedBean2() {
        override val isForward get() = forwardType != 0
    }

    /**
     * Context for the list, shared with all items through the adapter's context data.
     */
    class Ctx(list: RecyclerView) : FeedContext(list, null)

    /** Shows "<name>:<text>" and records payload binds. */
    class Section(context: Context, private val name: String) : SectionView<Ctx, Bean>(context, null) {
        /**
         * Each section's only TextView, read by texts().
         */
        val text = TextView(context).also { addView(it) }
        val payloads = ArrayList<FeedPayload>()
        override fun bind(bean: Bean) {
            text.text = "$name:${bean.text}"
        }
        override fun bindPayload(bean: Bean, payload: FeedPayload) {
            payloads.add(payload)
        }
    }

    /** A card with a title section above the content section. */
    class Card(context: Context) : FeedBaseView<Ctx, Bean>(context) {
        init {
            addView(Section(context, "title"))
        }
        /**
         * Content goes at index 1, after the title section added in init.
         */
        override fun getContentPosition() = 1
        override fun createContentView(context: Context, type: Int, bean: Bean): SectionView<*, *> {
            // Counts only sections built here, not those taken from the pool.
            created++
            return Section(context, "type$type")
        }
    }

    class Item(context: Context, bean: Bean) : FeedAdapter<Bean>(context, bean) {
        /**
         * The value is not used to pick a view: Adapter builds a Card whatever the view type.
         */
        override fun getLayoutId() = 1
    }

    class Adapter : ItemAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(Card(parent.context))
    }

    companion object {
        /**
         * Shared across instances, so a test that counts resets it first.
         */
        var created = 0
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    private val ctx = Ctx(list)
    /**
     * Registers ctx under FeedContext.ITEM_KEY before attaching the adapter, so bound items can
     * find it.
     */
    private val adapter = Adapter().apply { addContextData(FeedContext.ITEM_KEY, ctx); list.adapter = this }

    /**
     * Lays the list out at a fixed 1080 by 1920 and idles the looper, so holders exist and pending
     * updates are applied.
     */
    private fun show() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Requires the position to be laid out; !! fails otherwise.
     */
    private fun card(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as Card

    private fun texts(card: Card) = (0 until card.childCount).map { (card.getChildAt(it) as Section).text.text.toString() }

    @Test
    fun cardsPickTheirContentByTypeAndReuseSectionsFromThePool() {
        created = 0
        val first = Bean("a", 1)
        val second = Bean("b", 1, forwardType = 2)
        adapter.items.addAll(listOf(Item(activity, first), Item(activity, second)))
        activity.setContentView(list)
        show()
        // Bean a shows type 1, while bean b forwards with type 2.
        assertEquals(listOf("title:a", "type1:a"), texts(card(0)))
        assertEquals(listOf("title:b", "type2:b"), texts(card(1)))
        // One content section per card so far.
        assertEquals(2, created)

        // The first card turns into type 2 (its type-1 section goes to the pool), the second
        // stops being a forward and takes that pooled type-1 section.
        val pooled = card(0).contentView
        first.feedType = 2
        adapter.notifyItemChanged(0)
        show()
        second.forwardType = 0
        adapter.notifyItemChanged(1)
        show()
        assertEquals(listOf("title:a", "type2:a"), texts(card(0)))
        assertEquals(listOf("title:b", "type1:b"), texts(card(1)))
        assertSame(pooled, card(1).contentView)
        // Only the first card's type-2 section was newly built, making 3; the type-1 section came
        // from the pool.
        assertEquals(3, created)

        // A payload reaches every section of the card without a full bind.
        val payload = FeedPayload()
        // The text changes, but a payload bind must not rebind, so the card still shows a.
        first.text = "changed"
        adapter.notifyItemChanged(0, payload)
        show()
        assertEquals(listOf("title:a", "type2:a"), texts(card(0)))
        // The content section received exactly this payload, once.
        assertEquals(listOf(payload), (card(0).contentView as Section).payloads)
    }

    @Test
    fun leavingTheWindowEmptiesTheSectionPool() {
        // Pools a section under type 5, then attaches the list to the window and detaches it
        // again.
        ctx.sectionPool.release(Section(activity, "spare"), 5)
        activity.setContentView(list)
        activity.setContentView(FrameLayout(activity))
        // Detaching the list emptied the pool.
        assertNull(ctx.sectionPool.acquire(5))
    }

    @Test(expected = ClassCastException::class)
    fun anItemViewThatIsNoCardIsRejected() {
        // A plain View given as the item view is expected to fail with ClassCastException.
        Item(activity, Bean("a", 1)).onBindViewHolder(BaseViewHolder(View(activity)), 0)
    }
}
