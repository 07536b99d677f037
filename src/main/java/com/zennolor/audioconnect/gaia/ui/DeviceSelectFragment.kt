/*
 * Shows BLE scan results one per ViewPager page and lets the user pair the device on the visible
 * page. Results come from the arguments under "scanResults" and fill the adapter in onCreateView,
 * and onResume wires that adapter to the pager and indicator. onPageSelected keeps index in step
 * with the visible page and fills name, address and RSSI. The pairing button passes the device at
 * index to the host DevicePairingActivity.
 */
package com.zennolor.audioconnect.gaia.ui

import android.bluetooth.le.ScanResult
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.util.TransitionHelper

class DeviceSelectFragment : Fragment(), ViewPager.OnPageChangeListener {

    companion object {
        fun getInstance(): DeviceSelectFragment {
            return DeviceSelectFragment()
        }
    }

    /**
     * Rebuilt from the arguments on every onCreateView.
     */
    private lateinit var adapter: DeviceListPagerAdapter

    /**
     * Position of the visible page; reset to 0 on each resume.
     */
    private var index: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val scanResults = arguments?.getParcelableArrayList<ScanResult>("scanResults")
        adapter = DeviceListPagerAdapter(requireContext())
        // Missing arguments give an empty list.
        adapter.setScanResult(scanResults ?: ArrayList())
        return inflater.inflate(R.layout.fragment_device_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.textViewHowToUseGuide).setOnClickListener {
            TransitionHelper.showWebGuideLinkByLocale(activity!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // onPageSelected is called by hand for page 0, since adding the listener does not report
        // the page already showing.
        index = 0

        requireView().findViewById<ViewPager>(R.id.viewPagerSearchedDevices).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.viewPagerSearchedDevices).addOnPageChangeListener(this)
        requireView().findViewById<ViewPagerIndicator>(R.id.pagerIndicatorSearchedDevices).setCount(adapter.count)
        requireView().findViewById<ViewPagerIndicator>(R.id.pagerIndicatorSearchedDevices).visibility =
                if (adapter.count <= 1) View.INVISIBLE else View.VISIBLE
        onPageSelected(index)

        requireView().findViewById<Button>(R.id.buttonDoPairing).setOnClickListener {
            // A null device makes the click do nothing, and the cast requires the host to be
            // DevicePairingActivity.
            adapter.getDevice(index)?.let { (activity as DevicePairingActivity).onClickPairingButton(it) }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        index = position

        requireView().findViewById<ViewPagerIndicator>(R.id.pagerIndicatorSearchedDevices).setCurrentPosition(position)

        val result = adapter.getResult(position)!!
        val device = result.device

        requireView().findViewById<TextView>(R.id.textViewName).text = DeviceIdentity.getAliasName(device.name)
        requireView().findViewById<TextView>(R.id.textViewAddress).text = device.address
        // RSSI is shown as, for example, -60 becoming "-60dBm".
        requireView().findViewById<TextView>(R.id.textViewRssi).text = "${result.rssi}dBm"
    }
}
