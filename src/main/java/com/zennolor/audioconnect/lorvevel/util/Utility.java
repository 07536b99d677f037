package com.zennolor.audioconnect.lorvevel.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;

/**
 * Text helpers of the settings screens.
 */
public class Utility {

    /**
     * Makes text whose first occurrence of linkWord is a link handled by clickableSpan.
     *
     * @param text          the whole text
     * @param linkWord      the part of text that becomes the link
     * @param clickableSpan link behaviour and look
     * @return the text with the link; without linkWord in text, the plain text
     */
    public static SpannableString MakeHasURLLinkWordText(String text, String linkWord, ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(linkWord);
        if (start >= 0 && !linkWord.isEmpty()) {
            spannableString.setSpan(clickableSpan, start, start + linkWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
