/*
 * Stand-in for the phone's camera (no camera is here): what the camera sees is an image that a
 * test or the start example shows it. Each analyzer bound through the CameraX stand-in gets the
 * image as a YUV 4:2:0 frame (luminance from the pixels, neutral colour planes).
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraScene
{
    private static final List<ImageAnalysis> BOUND = new ArrayList<>();
    private static Bitmap scene;

    private CameraScene()
    {
    }

    /** Points the camera at an image; each bound analyzer gets a frame of it. */
    public static synchronized void show(Bitmap image)
    {
        scene = image;
        for (ImageAnalysis analysis : BOUND)
        {
            analysis.deliver(frame(image));
        }
    }

    public static synchronized void bind(ImageAnalysis analysis)
    {
        BOUND.add(analysis);
        if (scene != null)
        {
            analysis.deliver(frame(scene));
        }
    }

    public static synchronized void unbindAll()
    {
        BOUND.clear();
    }

    private static ImageProxy frame(Bitmap bitmap)
    {
        final int w = bitmap.getWidth() & ~1;
        final int h = bitmap.getHeight() & ~1;
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++)
        {
            for (int col = 0; col < w; col++)
            {
                int p = bitmap.getPixel(col, row);
                y[row * w + col] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
            }
        }
        byte[] chroma = new byte[w * h / 4];
        Arrays.fill(chroma, (byte) 128);
        final Image.Plane[] planes = {plane(y, w), plane(chroma, w / 2), plane(chroma.clone(), w / 2)};
        final Image image = new Image()
        {
            @Override
            public int getFormat()
            {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth()
            {
                return w;
            }

            @Override
            public int getHeight()
            {
                return h;
            }

            @Override
            public long getTimestamp()
            {
                return System.nanoTime();
            }

            public int getTransform()
            {
                return 0;
            }

            public int getScalingMode()
            {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes()
            {
                return planes;
            }

            @Override
            public void close()
            {
            }
        };
        return new ImageProxy()
        {
            @Override
            public Image getImage()
            {
                return image;
            }

            // Closing does nothing here, and show hands every bound analyzer a new frame whether
            // or not it closed the last one, unlike CameraX, where an analyzer gets its next frame
            // only after it closes the one it holds.
            @Override
            public void close()
            {
            }
        };
    }

    private static Image.Plane plane(final byte[] data, final int rowStride)
    {
        return new Image.Plane()
        {
            @Override
            public int getRowStride()
            {
                return rowStride;
            }

            @Override
            public int getPixelStride()
            {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer()
            {
                return ByteBuffer.wrap(data);
            }
        };
    }
}
