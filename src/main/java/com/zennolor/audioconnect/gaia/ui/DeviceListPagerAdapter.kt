/*
 * Backs a ViewPager of BLE scan results ordered by signal strength, strongest first. Every page
 * inflates the same found-device layout with a fixed image. getDevice and getResult map a page
 * position back to its result and return null for out-of-range positions.
 */
package com.zennolor.audioconnect.gaia.ui

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.zennolor.audioconnect.R

class DeviceListPagerAdapter(internal var context: Context) : PagerAdapter() {
    private val layoutInflater = LayoutInflater.from(context)
    private var results: List<ScanResult> = emptyList()

    fun setScanResult(results: ArrayList<ScanResult>) {
        // Sorting copies into a new list, so later changes to the caller's ArrayList do not touch
        // the pages; rssi -70, -40, -55 becomes -40, -55, -70.
        this.results = results.sortedByDescending { it.rssi }
        notifyDataSetChanged()
    }

    fun getDevice(position: Int): BluetoothDevice? = results.getOrNull(position)?.device

    fun getResult(position: Int): ScanResult? = results.getOrNull(position)

    override fun getCount() = results.size

    /**
     * instantiateItem returns the inflated view itself as the page key, so a page matches only its
     * own view; the cast requires that view to be a LinearLayout.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj as LinearLayout

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = layoutInflater.inflate(R.layout.item_found_device, container, false)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.back_hd610n_k)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as LinearLayout)
    }
}
