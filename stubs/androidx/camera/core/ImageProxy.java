/* Stand-in for CameraX (not served): one frame handed to an analyzer. */
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable
{
    Image getImage();

    @Override
    void close();
}
