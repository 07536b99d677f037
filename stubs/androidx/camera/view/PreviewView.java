/* Stand-in for CameraX (not served): the preview view; the stand-in camera draws nothing in it. */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout
{
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider()
    {
    };

    public PreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider()
    {
        return surfaceProvider;
    }
}
