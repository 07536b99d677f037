/*
 * Robolectric shadow of Toast: a toast made without text (its text set afterwards, as the
 * platform allows) is made with an empty text; Robolectric's own shadow refuses a null text.
 * Registered in src/test/resources/robolectric.properties.
 */
package standin;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowToastWithoutText extends ShadowToast
{
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration)
    {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
