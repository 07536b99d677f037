/*
 * Edits the connected device's nickname. On each resume it sets a custom action bar title, fills
 * the field from DeviceIdentity and attaches click, IME-done and text-change handlers. The menu's
 * done item is visible only while the text is non-blank. A save, from IME done or the menu item,
 * goes through DeviceModel.setDeviceNickName and then hides the keyboard and the done item.
 * hideKeyboard makes the field non-focusable and showKeyboard makes it focusable again.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TypedValueHelper

class DeviceNameFragment : Fragment() {

    companion object {
        fun getInstance(): DeviceNameFragment = DeviceNameFragment()
    }

    /**
     * Null until onCreateOptionsMenu runs; every use is null-safe, so text events before that
     * change nothing.
     */
    internal var doneItem: MenuItem? = null

    /**
     * Kept so the next onResume can remove the previous watcher before adding a new one, instead
     * of stacking one more per resume.
     */
    private var nickNameWatcher: TextWatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is never called and doneItem stays null.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_gaia_settings_device_name, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_device_name_actions, menu)

        // Starts hidden; it appears only after the user taps or edits the field and the text is
        // non-blank.
        doneItem = menu.findItem(R.id.fragment_device_name_menu_done).apply { isVisible = false }
    }

    override fun onResume() {
        super.onResume()

        //Configure action bar
        (activity as? AppCompatActivity)?.let { parent ->
            parent.supportActionBar?.let { actionBar ->
                actionBar.elevation = TypedValueHelper.floatValue(context!!, 4f)
                actionBar.show()
                // Assigning displayOptions clears every other flag, which is why home-as-up is
                // turned on again below.
                actionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                actionBar.setCustomView(R.xml.custom_actionbar)
                // The title view belongs to the activity's custom action bar view, so it is looked
                // up through the activity and not in this fragment's view.
                val mTitleTextView = activity?.findViewById<TextView>(R.id.tvTitle)
                mTitleTextView?.setText(R.string.title_setting_device_name)
                mTitleTextView?.textSize = 18f
                actionBar.setElevation(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        resources.displayMetrics
                    )
                )
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
        }


        view!!.findViewById<EditText>(R.id.editTextDeviceNickName).let { editText ->
            val identity = DeviceIdentity.identity!!
            // Refilled from the identity on every resume, so any unsaved edit is lost.
            editText.setText(identity.nickName)
            editText.setOnClickListener {
                // Tapping shows done at once for an existing non-blank name, without needing an
                // edit.
                doneItem?.isVisible = !editText.text.isBlank()
                showKeyboard()
            }
            editText.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE && v.text.isNotBlank()) {
                    hideKeyboard()
                    DeviceModel.setDeviceNickName(v.text.toString())
                    doneItem?.isVisible = false
                    return@setOnEditorActionListener true
                }
                false
            }
            // Removes the watcher from the previous resume, if any.
            nickNameWatcher?.let { editText.removeTextChangedListener(it) }
            val watcher = object : TextWatcher{
                override fun afterTextChanged(s: Editable) {doneItem?.isVisible = !s.isBlank()}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }
            editText.addTextChangedListener(watcher)
            nickNameWatcher = watcher
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard so it does not stay open after the fragment leaves the screen.
        hideKeyboard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Returns to the previous back-stack entry; the item still falls through to super
                // below.
                fragmentManager?.popBackStack()
            }
            R.id.fragment_device_name_menu_done -> {
                onClickDone()
            }
        }
        // Both handled items still return super's result rather than true.
        return super.onOptionsItemSelected(item)
    }

    private fun onClickDone() {
        view!!.findViewById<EditText>(R.id.editTextDeviceNickName).let {
            val text = it.text
            // A blank or whitespace-only name is ignored, and the done item stays as it is.
            if (!text.isBlank()) {
                DeviceModel.setDeviceNickName(text.toString())
                hideKeyboard()
                doneItem?.isVisible = false
            }
        }
    }

    internal fun showKeyboard() {
        view!!.findViewById<EditText>(R.id.editTextDeviceNickName)?.let {
            // Focusability is restored here because hideKeyboard removes it.
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, 0)
        }
    }

    private fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Without focusability the field cannot regain focus and reopen the keyboard by itself; a
        // tap still runs the click listener, which calls showKeyboard.
        view!!.findViewById<EditText>(R.id.editTextDeviceNickName).let {
            it.isFocusable = false
            it.isFocusableInTouchMode = false
            it.clearFocus()
        }
    }
}
