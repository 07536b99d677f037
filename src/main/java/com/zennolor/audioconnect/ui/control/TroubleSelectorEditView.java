package com.zennolor.audioconnect.ui.control;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Trouble selector answer with a free-text field under the radio button; the entered text fills
 * the target URI (a format string). Focusing the field selects the answer.
 */
public class TroubleSelectorEditView extends BaseTroubleSelectorView {
    private final EditText editText;

    public TroubleSelectorEditView(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !getRadioButton().isChecked()) {
                select();
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }
}
