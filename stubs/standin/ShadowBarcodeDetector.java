/*
 * Robolectric shadow of play-services-vision's BarcodeDetector: its decoder is a native module of
 * Google Play services, which is not here under Robolectric, so QR codes in a frame's luminance
 * plane are decoded with zxing instead (the detector is then operational).
 * Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
 */
package standin;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(BarcodeDetector.class)
public class ShadowBarcodeDetector
{
    @Implementation
    protected boolean isOperational()
    {
        return true;
    }

    @Implementation
    protected SparseArray<Barcode> detect(Frame frame)
    {
        SparseArray<Barcode> found = new SparseArray<>();
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer data = frame.getGrayscaleImageData();
        byte[] luminance = new byte[data.remaining()];
        data.duplicate().get(luminance);
        try
        {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            found.put(0, barcode);
        }
        catch (ReaderException e)
        {
            // No QR code in this frame.
        }
        return found;
    }

    @Implementation
    protected void release()
    {
    }
}
