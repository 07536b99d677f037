/*
 * Builds a QR code that encodes the connected device's model name and the gains of its active
 * custom equaliser, shows it, and lets the user share a picture of it. onCreateView reads the
 * device snapshot and asks buildEqDataFromCurrentGains for a hex string. It then assembles the
 * payload from the string constants, encodes it with ZXing and turns the matrix into a bitmap with
 * createQRBitmap. The share button runs shareImage, which counts the share and renders
 * ccodeContainer through captureViewBitmap. shareImage then writes that render as a PNG in the
 * cache and hands a FileProvider URI to a send chooser.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CustomShareMakeQRcodeFragment extends Fragment {
    private ImageView qrImageView;
    private ImageButton shareButton;
    private TextView textModelName;
    /**
     * Its drawn content becomes the shared image, so the picture holds whatever this container
     * shows, not only the bare QR bitmap.
     */
    private View ccodeContainer;

    /**
     * The payload is this prefix, then MODEL:name;, then EQ_DATA:hex, then the terminator. For
     * model M and gains 3 and -2 it ends MODEL:M;EQ_DATA:03FE;;.
     */
    private static final String QR_CODE_STRING_PREFIX = "TECHNICS_AUDIO_CONNECT:";
    private static final String QR_CODE_STRING_MODEL = "MODEL:";
    private static final String QR_CODE_STRING_EQDATA = "EQ_DATA:";
    private static final String QR_CODE_STRING_TERMINATER = ";;";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        View root;
        DeviceMmi deviceMmi;
        root = inflater.inflate(R.layout.fragment_custom_share_make_qrcode, container, false);
        qrImageView = root.findViewById(R.id.qrImageView);
        textModelName = root.findViewById(R.id.textModelName);
        shareButton = root.findViewById(R.id.shareButton);
        ccodeContainer = root.findViewById(R.id.ccodeContainer);

        shareButton.setOnClickListener(v -> shareImage());

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no device the QR image and model name stay empty, while the share button is still
        // wired.
        if (deviceMmi != null) {
            String modelName = Constants.getFotaTagName(deviceMmi.getModelId().getValue());
            textModelName.setText(modelName);
            // Any failure while building gains or encoding is only printed, leaving the image view
            // blank.
            try {
                String eqData = buildEqDataFromCurrentGains();
                String text = QR_CODE_STRING_PREFIX
                        + QR_CODE_STRING_MODEL + modelName + ';'
                        + QR_CODE_STRING_EQDATA + eqData
                        + QR_CODE_STRING_TERMINATER;
                Map hashMap = new HashMap();
                // Level M lets a reader recover roughly 15% of damaged codewords. UTF-8 keeps
                // non-ASCII model names intact, and a margin of 1 leaves a thin quiet zone around
                // the code.
                hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                hashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hashMap.put(EncodeHintType.MARGIN, 1);
                // ZXing scales the modules by a whole factor to fill at least 500 by 500 pixels.
                BitMatrix encode = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500, hashMap);
                Bitmap createBitmap = createQRBitmap(encode);

                qrImageView.setImageBitmap(createBitmap);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    /**
     * Reads the gains of whichever of the three custom sound modes is active; for any other sound
     * mode it falls back to the first custom mode's gains.
     */
    private String buildEqDataFromCurrentGains() {
        float[] fGain;
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        DeviceMmiConstants soundMode = deviceMmi.getSoundMode().getValue();
        if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM){
            fGain = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue();
        } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2){
            fGain = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue();
        } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3){
            fGain = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue();
        } else {
            fGain = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue();
        }
        StringBuilder s = new StringBuilder();
        // each gain is clamped to a signed byte and written as two hex digits
        for(int i=0 ; i< fGain.length ; i++) {
            // The cast truncates toward zero, so -2.7 becomes -2 before the range checks.
            int n = (int)fGain[i];
            if (n > 127) n = 127;
            if (n < -128) n = -128;
            // Negative values become their two's complement byte: -2 gives 254, written FE.
            if (n < 0) n += 256;
            String h = Integer.toHexString(n).toUpperCase();
            // Values below 16 need a leading zero, so 5 becomes 05.
            if (h.length() == 1) h = "0" + h;
            s.append(h);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " buildEqDataFromCurrentGains: SoundMode = " + soundMode );
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " buildEqDataFromCurrentGains: gainSting = " + s.toString() );
        return s.toString();
    }

    /**
     * Copies the matrix pixel by pixel, drawing set modules black and the rest white, into a
     * bitmap of the matrix's own size.
     */
    private Bitmap createQRBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        return bitmap;
    }
    private void shareImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " shareImage:");
        DataStore dataStore = new DataStore(getContext());
        // The counter is bumped before the image is built, so it counts taps even if writing or
        // sharing later fails.
        dataStore.incrementNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_SHARE);

        Bitmap bitmap = captureViewBitmap(ccodeContainer);
        try {
            // FileProvider.getUriForFile throws when its configured paths do not cover this cache
            // subfolder.
            File cacheDir = new File(getContext().getCacheDir(), "images");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A fixed name means each share overwrites the previous image.
            File file = new File(cacheDir, "shared_image.png");
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

            Uri bitmapUri= FileProvider.getUriForFile(
                    getContext(),
                    getActivity().getPackageName() + ".fileprovider",
                    file);

            if (bitmapUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the chosen app open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the view's current size. A view not yet laid out is measured unconstrained to its
     * natural size, with each side forced to at least 1 because Bitmap.createBitmap rejects zero
     * sizes.
     */
    private Bitmap captureViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        if (width <= 0 || height <= 0) {
            // measure and layout
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            width = Math.max(view.getMeasuredWidth(), 1);
            height = Math.max(view.getMeasuredHeight(), 1);
            view.layout(0, 0, width, height);
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first keeps transparent parts of the view white in the saved PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
