/*
 * Shows the licence page in a WebView, loading its URL from resources on every resume. When the
 * host is a SettingsActivity, it also restyles that activity's action bar with a custom title
 * view. Under LicenceActivity, which extends AppCompatActivity directly, the cast in setToolbar
 * yields null and the bar stays as that activity set it.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.zennolor.audioconnect.R

class LicenceFragment : Fragment() {

    companion object {
        private const val TAG = "LicenceFragment"
        @JvmStatic
        fun getInstance(): LicenceFragment {
            return LicenceFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_gaia_licence, container, false)

    override fun onResume() {
        super.onResume()
        setToolbar()
        // view!! relies on onCreateView having returned the inflated layout; the page reloads on
        // each resume.
        view!!.findViewById<WebView>(R.id.webViewLicence).apply {
            // A wide viewport with overview mode lays the page out at its own width and zooms out
            // to fit the screen.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            loadUrl(getString(R.string.url_license_info))
        }
    }

    private fun setToolbar() {
        val actBar = (activity as? SettingsActivity)?.supportActionBar
        actBar?.let { actbar ->
            actbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actbar.setCustomView(R.xml.custom_actionbar)
            activity?.findViewById<TextView>(R.id.tvTitle)?.let {
                it.setText(R.string.title_license_info)
                it.setTextSize(18f)
            }
            // Converts 4 dp to pixels; for example, at a density of 2.0 the elevation is 8 px.
            actbar.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
            actbar.setDisplayHomeAsUpEnabled(true)
            actbar.setHomeButtonEnabled(true)
        }
    }

}
