/*
 * Lets the user pick the model colour with three radio buttons whose string tags hold raw colour
 * values, kept in step with DeviceModel.configuration.modelColor. On resume it styles the action
 * bar, detaches the change listener, subscribes to colour updates and checks the current value,
 * then attaches the listener again. That listener stores the chosen colour in DeviceModel and
 * sends a matching device colour to DeviceManager for the stored device address. onPause clears
 * the subscription.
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
import com.zennolor.audioconnect.data.Constants
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.ModelColor
import com.zennolor.audioconnect.gaia.util.TypedValueHelper
import com.zennolor.audioconnect.manager.DeviceManager

import io.reactivex.disposables.CompositeDisposable

class ModelColorFragment : Fragment() {

    companion object {
        fun getInstance(): ModelColorFragment {
            return ModelColorFragment()
        }
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_model_color, container, false)

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.let {
            it.elevation = TypedValueHelper.floatValue(context!!, 4f)
            it.show()
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setCustomView(R.xml.custom_actionbar)
            activity?.findViewById<TextView>(R.id.tvTitle)?.let {
                it.setText(R.string.title_model_color)
                it.setTextSize(18f)
            }
            it.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        val rg = view!!.findViewById<RadioGroup>(R.id.radioGroupModelColor)
        // The listener is removed so that checking the stored colour below is not taken as a user
        // choice and written back; it is attached again at the end.
        rg.setOnCheckedChangeListener(null)
        val modelColor = DeviceModel.configuration.modelColor
        // Colour changes made elsewhere move the check; a value with no matching button leaves the
        // current check alone. Once the listener below is attached, each such check also runs it.
        modelColor.observe(disposables) {
            findRadioButtonId(it)?.let { id -> rg.check(id) }
        }
        // When the value is null or matches no tag, clearCheck leaves no button selected.
        val initialId = findRadioButtonId(modelColor.value)
        if (initialId != null) {
            rg.check(initialId)
        } else {
            rg.clearCheck()
        }

        rg.setOnCheckedChangeListener { _, checkedId ->
            val checked = rg.findViewById<RadioButton>(checkedId)
            // The checked button's tag string is parsed as an integer and mapped with
            // ModelColor.from.
            val selectedModelColor = ModelColor.from(Integer.parseInt(checked?.tag as String))
            DeviceModel.setModelColor(selectedModelColor)

            // K_BLACK maps to BLACK and T_BROWN to BROWN; any other colour is sent as UNSET.
            when (selectedModelColor) {
                ModelColor.K_BLACK -> {
                    DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value, Constants.DeviceColor.BLACK)
                }
                ModelColor.T_BROWN -> {
                    DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value, Constants.DeviceColor.BROWN)
                }
                else -> {
                    DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value, Constants.DeviceColor.UNSET)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    /**
     * Parses each button's tag as an integer and compares it with modelColor.rawValue, in the
     * order unset, black, brown, and returns the first matching id. It returns null when
     * modelColor is null or no tag matches; for example, a rawValue equal to the brown button's
     * tag gives radioButtonColorBrown's id.
     */
    fun findRadioButtonId(modelColor: ModelColor?): Int? {
        listOf(
                view!!.findViewById<RadioButton>(R.id.radioButtonColorUnset),
                view!!.findViewById<RadioButton>(R.id.radioButtonColorBlack),
                view!!.findViewById<RadioButton>(R.id.radioButtonColorBrown)).forEach { rb ->
            if (Integer.parseInt(rb?.tag as String) == modelColor?.rawValue) {
                return rb.id
            }
        }
        return null
    }
}
