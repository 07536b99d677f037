/*
 * Lets the user choose the device's audio prompt language from four radio buttons. On resume it
 * sets up the action bar and then binds the radio group both ways to
 * DeviceModel.configuration.audioPromptLanguage. Observed changes check the matching button, and
 * user checks send the tagged raw value to DeviceModel.setAudioPromptLanguage. The subscription
 * goes into a CompositeDisposable that onPause clears, so the binding lasts only while the
 * fragment is resumed.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.AudioPromptLanguage
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TypedValueHelper

import io.reactivex.disposables.CompositeDisposable

class VoiceLanguageFragment : Fragment() {

    companion object {
        fun getInstance(): VoiceLanguageFragment {
            return VoiceLanguageFragment()
        }
    }

    /**
     * clear() in onPause disposes current subscriptions but leaves this container usable, so the
     * same instance serves every resume.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gaia_voice_language, container, false)
    }

    // Each radio button's tag holds the raw value of its language.
    private fun findRadioButtonId(language: AudioPromptLanguage): Int? {
        // Buttons are tried in the order Jp, En, De, Fr, and the first whose tag equals
        // language.rawValue wins. view must already exist, which holds from onResume onward.
        listOf(
            view!!.findViewById<RadioButton>(R.id.radioButtonLanguageJp),
            view!!.findViewById<RadioButton>(R.id.radioButtonLanguageEn),
            view!!.findViewById<RadioButton>(R.id.radioButtonLanguageDe),
            view!!.findViewById<RadioButton>(R.id.radioButtonLanguageFr))
            .forEach {
                // A missing or non-numeric tag throws here.
                val value = (it.tag as String).toInt()
                if (value == language.rawValue) {
                    return it.id
                }
            }
        return null
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.let {
            val ctx = context!!
            it.elevation = TypedValueHelper.floatValue(ctx, 4f)
            it.show()
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setCustomView(R.xml.custom_actionbar)

            activity?.let {
                val subtitle = it.findViewById<TextView>(R.id.tvTitle)
                subtitle?.setText(R.string.title_voice_language)
                subtitle?.setTextSize(18f)
            }

            // This overrides the elevation set above with 4 dp converted to pixels. For example,
            // at density 2.0 the result is 8 px.
            it.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
            // Unlike the intro screen, this screen offers up navigation.
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        view!!.findViewById<RadioGroup>(R.id.radioGroupVoiceLanguage).let { radioGroup ->
            val audioPromptLanguage = DeviceModel.configuration.audioPromptLanguage
            // The listener is removed before the programmatic checks below; otherwise
            // RadioGroup.check would fire it and send the current value back to the device.
            radioGroup.setOnCheckedChangeListener(null)

            // Once the listener below is installed, a check made here that changes the selection
            // also reaches it and passes the same language to DeviceModel.setAudioPromptLanguage.
            audioPromptLanguage.observe(disposables) { value ->
                findRadioButtonId(value)?.let {
                    radioGroup.check(it)
                }
            }
            // This syncs the group with the current value right away. If no button's tag matches,
            // the group is cleared instead.
            findRadioButtonId(audioPromptLanguage.value)?.let {
                radioGroup.check(it)
            } ?: run {
                radioGroup.clearCheck()
            }

            // Installed last, so only checks made after the initial sync reach DeviceModel.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val checkedRadioButton = radioGroup.findViewById<RadioButton>(checkedId)
                val value = (checkedRadioButton.tag as String).toInt()
                // If from returns null for an unknown raw value, nothing is sent to the device.
                AudioPromptLanguage.from(value)?.let {
                    DeviceModel.setAudioPromptLanguage(it)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping the observer here keeps it from touching the radio group after the fragment
        // leaves the resumed state.
        disposables.clear()
    }
}
