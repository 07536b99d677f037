/*
 * Builds an app-information settings screen from a preference XML resource. It shows the app name
 * and a version text as summaries, and wires two entries so that one opens a licence screen inside
 * the settings container and the other opens a web guide. The preferences must be loaded before
 * refresh looks them up by key. Each time the fragment resumes, it restyles the host activity's
 * action bar with a custom title and an up button.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import android.util.TypedValue
import android.widget.TextView
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.util.TransitionHelper

/**
 *  Screen to show information about this app.
 */
class AppInfoFragment : PreferenceFragmentCompat()
{
    /**
     * getInstance builds a new fragment on every call; nothing is cached or reused.
     */
    companion object
    {
        /**
         * Creates an AppInfoFragment instance for access of the value.
         *
         * @return an AppInfoFragment instance.
         */
        fun getInstance() : AppInfoFragment
        {
            return AppInfoFragment()
        }
    }

    /**
     * @inheritDoc
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
    {
        // The resource has to be added before refresh runs, because refresh looks up every entry
        // by key and throws an exception if any of the four keys is missing from it.
        addPreferencesFromResource(R.xml.pref_gaia_app_info)
        setHasOptionsMenu(true)
        refresh()
    }

    override fun onResume()
    {
        super.onResume()

        // If the host is not an AppCompatActivity or has no support action bar, the whole block is
        // skipped and the bar keeps its previous look.
        val activity = activity as? AppCompatActivity
        activity?.let {
            it.supportActionBar?.let { actionBar ->
                actionBar.show()
                actionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                actionBar.setCustomView(R.xml.custom_actionbar)
                // The title is looked up in the activity's view tree, not in this fragment's
                // views; if no tvTitle is found, the safe calls skip both title lines.
                val title: TextView? = this.activity?.findViewById(R.id.tvTitle)
                title?.setText(R.string.title_app_info)
                title?.textSize = 18f
                // Converts 4 dp to pixels for the current screen; at a display density of 2.0 this
                // gives 8 px.
                actionBar.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
        }
    }

    /**
     * It sets the style to each item based on the name to display.
     */
    private fun refresh()
    {
        findPreference<Preference>(getString(R.string.pref_key_app_info_app_name))!!.let { item ->
            item.isIconSpaceReserved = false
            item.summary = getString(R.string.app_name)
        }
        (findPreference<Preference>(getString(R.string.pref_key_app_info_version)) as Preference).let { item ->
            item.isIconSpaceReserved = false
            item.summary = "2.3.1"
        }
        (findPreference<Preference>(getString(R.string.pref_key_app_info_license_info)) as Preference).let { item ->
            item.isIconSpaceReserved = false
            // The listener's return value tells the preference whether the click was handled.
            item.setOnPreferenceClickListener {
                gotoLicenceFragment()
            }
        }
        (findPreference<Preference>(getString(R.string.pref_key_app_info_guide)) as Preference).let { item ->
            item.isIconSpaceReserved = false
            item.setOnPreferenceClickListener {
                gotoWebGuideLink()
            }
        }
    }

    /**
     * Replace current fragment to [LicenceFragment].
     *
     * @return "true" if the processing has been performed.
     */
    private fun gotoLicenceFragment() : Boolean
    {
        // With no fragment manager, nothing is replaced and false reports the click as not
        // handled.
        val fragmentManager = fragmentManager ?: return false
        // The four fade animators cover enter, exit, pop-enter and pop-exit. Adding the
        // transaction to the back stack lets Back pop the licence screen and return here.
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out)
            .addToBackStack(null)
            .replace(R.id.fragment_settings_container, LicenceFragment.getInstance())
            .commit()
        return true
    }

    /**
     * Open the web page to show user guide.
     *
     * @return always "true"
     */
    private fun gotoWebGuideLink() : Boolean
    {
        // activity!! requires the fragment to be attached when the guide entry is tapped.
        TransitionHelper.showWebGuideLinkByModelId( activity!! )
        return true
    }
}
