/*
 * Parses the image list from the intent, then builds the pager, the top bar and, when there are
 * several images, a thumbnail strip, and keeps them in step. Every page change goes through
 * showPosition, which updates the counter and rebuilds the thumbnails with the new selection. A
 * thumbnail tap sets the pager's current item, and the update then comes back through the page
 * listener. readIntentParams runs after the layout is set, and initFooter runs once the pager and
 * strip are ready.
 */
package com.tencent.wegame.photogallery

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.photogallery.topview.TopViewHook
import com.tencent.wegame.photogallery.topview.TopViewInflater
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter

/**
 * Full-screen image gallery (route `gamer://image_gallery?images=<url>,<url>&index=<n>`): pages
 * through the images it is given ([EXTRA_IMAGES], URLs separated by ','; [EXTRA_INDEX] the first
 * one shown) in a [ViewPagerFixed], under a top bar (back, "n/total") and, with several images, a
 * strip of thumbnails. Subclasses read their own extras ([readIntentParams]) and fill the footer
 * ([initFooter]). Without images there is nothing to show and the screen closes.
 */
open class ImageGalleryActivity : BaseActivity() {

    companion object {
        const val EXTRA_IMAGES = "images"
        const val EXTRA_INDEX = "index"
    }

    protected var images: List<String> = emptyList()
        private set
    private val topViewHook: TopViewHook = TopViewInflater()
    private lateinit var pager: ViewPagerFixed
    /**
     * Null when there is only one image, so showPosition skips the strip in that case.
     */
    private var thumbnails: ThumbnailAdapter? = null

    override fun onCreateActivity() {
        // Blank and empty pieces are dropped: "a.jpg, ,b.jpg," gives [a.jpg, b.jpg].
        images = intent.getStringExtra(EXTRA_IMAGES).orEmpty().split(',')
            .map { it.trim() }.filter { it.isNotEmpty() }
        if (images.isEmpty()) {
            // Returns before setContentView, so no view lookup runs on an empty gallery.
            finish()
            return
        }
        setContentView(R.layout.img_gallery_activity)
        readIntentParams()
        val top = findViewById<ViewGroup>(R.id.img_top)
        topViewHook.inflateTopView(top)
        top.findViewById<View>(R.id.img_back).setOnClickListener { finish() }

        pager = findViewById(R.id.img_pager)
        pager.adapter = ImagePagerAdapter(images) { finish() }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPosition(position)
        })
        if (images.size > 1) {
            val strip = findViewById<RecyclerView>(R.id.img_thumbnails)
            strip.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            strip.adapter = ThumbnailAdapter().also { thumbnails = it }
            strip.visibility = View.VISIBLE
        }
        initFooter(findViewById(R.id.img_footer))

        // The index extra is a string and a non-number reads as 0; with three images, "7" becomes
        // 2 and "-1" becomes 0.
        val start = (intent.getStringExtra(EXTRA_INDEX)?.toIntOrNull() ?: 0).coerceIn(0, images.size - 1)
        pager.currentItem = start
        // Called directly because setting currentItem to the item already shown, such as 0, fires
        // no onPageSelected.
        showPosition(start)
    }

    /** Reads the subclass's own intent extras, before the footer is built. */
    protected open fun readIntentParams() {}

    /** Fills the [footer] under the images; empty by default. */
    protected open fun initFooter(footer: ViewGroup) {}

    private fun showPosition(position: Int) {
        // Shows the position counted from 1: page 0 of 5 passes 1 and 5 as the format arguments.
        findViewById<TextView>(R.id.img_index).text = getString(R.string.img_gallery_index, position + 1, images.size)
        thumbnails?.select(position)
    }

    /** One [ThumbnailImgItem] per image, the shown one selected; a tap shows that image. */
    private inner class ThumbnailAdapter : ItemAdapter() {
        fun select(position: Int) {
            // Rebuilds every thumbnail item on each selection so that exactly one is marked; both
            // flags passed are whether that image is the one shown.
            items.clear()
            images.mapIndexedTo(items) { i, url ->
                ThumbnailImgItem(this@ImageGalleryActivity, ThumbnailImgBean(url, i == position, i == position))
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            // The listener reads the holder's position at tap time rather than the position it had
            // when bound.
            holder.itemView.setOnClickListener { pager.currentItem = holder.adapterPosition }
        }
    }
}
