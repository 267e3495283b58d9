/*
 * Renders photo picker cells in a real RecyclerView, then checks what each cell shows and which
 * adapter events its taps post. grid() puts a take-photo cell at position 0 and one PhotoGridItem
 * per photo after it, so photo n sits at adapter position n. It records every TakePhoto,
 * onSelectedImg and gotoAlbumImgGallery event, in order, into events. The list is measured and
 * laid out at a fixed 1080x1920 and the main looper is drained, so view holders exist before
 * cell() looks them up.
 */
package com.tencent.wegame.mediapicker.photo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.mediapicker.R
import lib.framework.adapter.core.base.ItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoGridItemTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val events = ArrayList<Pair<String, Any?>>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun grid(vararg photos: PhotoItem): RecyclerView {
        val adapter = ItemAdapter()
        adapter.items.add(TakePhotoItem(activity, TakePhotoBean()))
        photos.forEach { adapter.items.add(PhotoGridItem(activity, it)) }
        // Only these three event names are recorded; any other event an item posts is ignored.
        for (name in listOf("TakePhoto", "onSelectedImg", "gotoAlbumImgGallery")) {
            adapter.addEventListener(name) { event, data -> events.add(event to data) }
        }
        val list = RecyclerView(activity)
        // Four columns, so the take-photo cell and both photos fit in the first row.
        list.layoutManager = GridLayoutManager(activity, 4)
        list.adapter = adapter
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Runs posted work such as image binding before the cells are inspected.
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * Throws if no holder is bound at that position; only cells laid out within the fixed size can
     * be read.
     */
    private fun RecyclerView.cell(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun cellsShowThePickStateAndPostTheirEvents() {
        // index 1 is shown as "2" below, so the badge counts from one over a zero-based index.
        val picked = PhotoItem("/sdcard/DCIM/a.jpg").apply { selected = true; index = 1 }
        val open = PhotoItem("/sdcard/DCIM/b.jpg")
        val list = grid(picked, open)

        val pickedCell = list.cell(1)
        assertEquals("2", pickedCell.findViewById<TextView>(R.id.select_state).text.toString())
        assertTrue(pickedCell.findViewById<TextView>(R.id.select_state).isSelected)
        assertEquals(View.VISIBLE, pickedCell.findViewById<View>(R.id.selected).visibility)
        assertEquals(View.GONE, pickedCell.findViewById<View>(R.id.unselectable).visibility)
        assertNotNull(pickedCell.findViewById<ImageView>(R.id.img).drawable)

        val openCell = list.cell(2)
        // An unpicked photo shows an empty badge and no selected overlay.
        assertEquals("", openCell.findViewById<TextView>(R.id.select_state).text.toString())
        assertFalse(openCell.findViewById<TextView>(R.id.select_state).isSelected)
        assertEquals(View.GONE, openCell.findViewById<View>(R.id.selected).visibility)
        assertEquals(View.GONE, openCell.findViewById<View>(R.id.unselectable).visibility)

        // The three taps give the order the final list checks: the take-photo cell posts TakePhoto
        // with true, the open photo's select area posts onSelectedImg with its item, and the
        // picked cell's body posts gotoAlbumImgGallery with its item.
        list.cell(0).performClick()
        openCell.findViewById<View>(R.id.select_state_click).performClick()
        pickedCell.performClick()
        assertEquals(listOf("TakePhoto" to true, "onSelectedImg" to open, "gotoAlbumImgGallery" to picked), events)
    }

    @Test
    fun onlyAFlaggedPhotoThatIsNotPickedIsCoveredAndTheCoverTakesItsTaps() {
        // Both photos are flagged unselectable, but the second is also picked, so only the first
        // gets the cover.
        val list = grid(PhotoItem("/sdcard/DCIM/c.jpg").apply { unselectable = true },
            PhotoItem("/sdcard/DCIM/d.jpg").apply { unselectable = true; selected = true })
        val cover = list.cell(1).findViewById<View>(R.id.unselectable)
        assertEquals(View.VISIBLE, cover.visibility)
        assertEquals(View.GONE, list.cell(2).findViewById<View>(R.id.unselectable).visibility)
        cover.performClick()
        // The cover takes the tap, so nothing reaches the cell's listeners and no event is posted.
        assertTrue(events.isEmpty())
    }
}
