/*
 * Reads a shared equalizer setting from a QR code, taken either from live back-camera frames or
 * from a gallery image, and applies it through the DeviceMmi held by DeviceManager. Camera frames
 * go through analyzeImage on the main thread, which converts each YUV frame to NV21 and runs a
 * Play services barcode detector on it. Gallery images are downsampled and decoded with ZXing on a
 * single-thread executor, and the text is posted back to the UI thread. Both paths pass the text
 * to analyzeQRcodeString, which checks the tags, the model and eight signed hex gains, stores the
 * gains in parsedEqGains and then opens a success or error dialog. Camera binding is stopped
 * whenever one of these dialogs opens, and the dialog buttons restart it or apply the gains.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomShareScanQRcodeFragment extends Fragment {

    private ProcessCameraProvider cameraProvider;
    private PreviewView previewView;
    private BarcodeDetector barcodeDetector;
    private ImageButton pickImageButton;
    /**
     * Request code that onActivityResult matches to recognise the result of the gallery picker.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code that onRequestPermissionsResult matches for the camera permission prompt.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    private TextView textCameraError;
    private TextView linkCameraError;
    private ImageView imageScanFrame;
    private TextView textScanCode;
    private ImageView imageTextScan;
    /**
     * Result dialog currently shown; dismissQRcodeResultDialog dismisses it and clears the field.
     */
    private AlertDialog readQRcodeResultDialog = null;
    /**
     * The prefix and both tags must all appear in the QR text, and the MODEL and EQ_DATA values
     * each run up to the next ';'.
     */
    private static final String QR_CODE_STRING_PREFIX = "TECHNICS_AUDIO_CONNECT:";
    private static final String QR_CODE_STRING_MODEL = "MODEL:";
    private static final String QR_CODE_STRING_EQDATA = "EQ_DATA:";
    /**
     * Set in onViewCreated from FEATURE_CAMERA_ANY; when false, checkCameraStatus shows the
     * no-camera message and startCamera returns without binding.
     */
    private boolean hasCameraDevice = false;
    /**
     * Keeps startCamera from binding again; set true only after bindToLifecycle succeeds in the
     * async listener and cleared by stopCamera.
     */
    private boolean isCameraRunning = false;
    /**
     * Records which path produced the current parse, so the success dialog increments the matching
     * DataStore counter.
     */
    private boolean isReadQrcodeFromCamera = false;
    /**
     * Gains from the last successful parse; the success dialog's positive button sends them to the
     * device.
     */
    private float[] parsedEqGains = null;
    /**
     * Largest accepted magnitude per band: 0x0A (10) and 0xF6 (-10) pass, while 0x0B (11) and 0xF5
     * (-11) are rejected.
     */
    private int EqGainsMax = 10;
    private Handler mHandler;
    private AlertDialog mProgressDialog;
    /**
     * Milliseconds the saving dialog stays up before the host activity is finished.
     */
    private int PROGRESS_DIALOG_TIMER = 4000;
    /**
     * Runs gallery decodes off the UI thread one at a time; onDestroyView shuts it down and nulls
     * it, and onViewCreated recreates it if it is null.
     */
    private ExecutorService qrDecodeExecutor = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_custom_share_scan_qrcode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        previewView = view.findViewById(R.id.previewView);
        pickImageButton = view.findViewById(R.id.pickImageFile);
        textCameraError = view.findViewById(R.id.textCameraError);
        linkCameraError = view.findViewById(R.id.linkCameraError);
        imageScanFrame = view.findViewById(R.id.scanFrameOverlay);
        textScanCode = view.findViewById(R.id.textScanCode);
        imageTextScan = view.findViewById(R.id.scanTextBaseOverlay);

        // The camera feature is checked once here; without a camera, neither the permission prompt
        // nor the detector is set up.
        hasCameraDevice = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if(hasCameraDevice){
            // If the permission is missing, the request result arrives in
            // onRequestPermissionsResult, which starts the camera or shows the permission error.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }

            // The detector is built only when a camera exists; analyzeImage uses it, and
            // onDestroyView releases it if it is non-null.
            barcodeDetector = new BarcodeDetector.Builder(requireContext())
                    .setBarcodeFormats(Barcode.QR_CODE)
                    .build();

            // A non-operational detector is only logged; frames are still passed to it.
            if (!barcodeDetector.isOperational()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: barcodeDetector is not found");
            }
        }

        // The camera is unbound before the picker opens, so no frame can open a result dialog
        // while an image is being chosen.
        pickImageButton.setOnClickListener(v ->{
            stopCamera();
            openImagePicker();
        });
        // Main-looper handler that posts the progress-dialog dismissal back from the worker thread
        // in the success dialog.
        mHandler = new Handler(Looper.getMainLooper());
        if (qrDecodeExecutor == null) {
            qrDecodeExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        // Refreshes the error views first, for example after permission was granted in system
        // settings; startCamera then rechecks and binds only if the camera is not already running.
        super.onResume();
        checkCameraStatus();
        startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onRequestPermissionsResult:");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as from a cancelled prompt, is treated as a denial and shows
            // the permission error with its settings link.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                checkCameraStatus();
            }
        }
    }

    /**
     * Sets the overlay views for one of three states and returns true only when a camera exists
     * and the camera permission is granted.
     */
    private boolean checkCameraStatus(){
        if(!hasCameraDevice){
            textCameraError.setVisibility(View.VISIBLE);
            textCameraError.setText(R.string.id_03066);
            linkCameraError.setVisibility(View.GONE);
            imageScanFrame.setVisibility(View.GONE);
            textScanCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45));
            imageTextScan.setVisibility(View.GONE);
            return false;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            textCameraError.setVisibility(View.GONE);
            linkCameraError.setVisibility(View.GONE);
            imageScanFrame.setVisibility(View.VISIBLE);
            textScanCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.qr_scan_letter_color));
            imageTextScan.setVisibility(View.VISIBLE);
            return true;
        }

        // A camera is present but permission is denied: the underlined link opens this package's
        // app-details settings screen.
        textCameraError.setVisibility(View.VISIBLE);
        textCameraError.setText(R.string.id_03064);
        linkCameraError.setVisibility(View.VISIBLE);
        imageScanFrame.setVisibility(View.GONE);
        textScanCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45));
        imageTextScan.setVisibility(View.GONE);
        linkCameraError.setPaintFlags(linkCameraError.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkCameraError.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(intent);
        });
        return false;
    }

    /**
     * Does nothing unless checkCameraStatus passes, and binds only when isCameraRunning is false.
     */
    private void startCamera() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startCamera:");
        if(!checkCameraStatus()){
            return;
        }

        if (!isCameraRunning) {
            // The provider arrives asynchronously, and the listener runs on the main executor, so
            // the views and fields it touches are used on the UI thread.
            ListenableFuture<ProcessCameraProvider> cameraFuture =
                    ProcessCameraProvider.getInstance(requireContext());
            cameraFuture.addListener(() -> {
                try {
                    cameraProvider = cameraFuture.get();
                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());

                    // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so
                    // slow detection on the main thread never builds a backlog.
                    ImageAnalysis analysis =
                            new ImageAnalysis.Builder()
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .build();

                    // The analyzer runs on the main executor, so detection and the dialogs it
                    // opens run on the UI thread.
                    analysis.setAnalyzer(ContextCompat.getMainExecutor(requireContext()), this::analyzeImage);

                    CameraSelector selector = CameraSelector.DEFAULT_BACK_CAMERA;

                    // Unbinding all use cases first replaces any earlier binding instead of adding
                    // a second one.
                    cameraProvider.unbindAll();
                    // Bound to this fragment as the LifecycleOwner, so CameraX starts and stops
                    // the camera with the fragment's lifecycle.
                    cameraProvider.bindToLifecycle(this, selector, preview, analysis);
                    isCameraRunning = true;
                } catch (ExecutionException | InterruptedException e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startCamera: CameraProvider error");
                }
            }, ContextCompat.getMainExecutor(requireContext()));
        }
    }

    /**
     * Does nothing before the provider future has first resolved, and in that case isCameraRunning
     * is left unchanged.
     */
    private void stopCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            isCameraRunning = false;
        }
    }

    // Camera: QR decode
    private void analyzeImage(@NonNull ImageProxy image) {
        // getImage can return null; image.close is reached in every case, because CameraX does not
        // deliver another frame until the current one is closed.
        Image mediaImage = image.getImage();
        if (mediaImage != null) {
            byte[] nv21 = yuv420ToNv21(mediaImage);

            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(nv21),
                            mediaImage.getWidth(),
                            mediaImage.getHeight(),
                            ImageFormat.NV21)
                    .build();

            SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
            // Only the first detected barcode is used; frames with no code are ignored.
            if (barcodes.size() > 0) {
                String qrText = barcodes.valueAt(0).rawValue;
                // Set before parsing so a success on this path is counted as a camera read.
                isReadQrcodeFromCamera = true;
                if(analyzeQRcodeString(qrText)){
                    showQRcodeResultDialogSuccess();
                } else {
                    showQRcodeResultDialogErrorDIA171();
                }
            }
        }
        image.close();
    }

    /**
     * Copies each plane's buffer whole, in the order Y then V then U, so the array length is the
     * sum of the three remaining byte counts and no row or pixel strides are read.
     */
    private byte[] yuv420ToNv21(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        int ySize = yBuffer.remaining();
        int uSize = uBuffer.remaining();
        int vSize = vBuffer.remaining();

        byte[] nv21 = new byte[ySize + uSize + vSize];
        yBuffer.get(nv21, 0, ySize);

        // NV21: VU order
        vBuffer.get(nv21, ySize, vSize);
        uBuffer.get(nv21, ySize + vSize, uSize);

        return nv21;
    }

    /**
     * After this, results from a decode still in flight are posted only if isAdded() still holds.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCamera();
        if(barcodeDetector != null) barcodeDetector.release();
        if (qrDecodeExecutor != null) {
            qrDecodeExecutor.shutdownNow();
            qrDecodeExecutor = null;
        }
    }

    // Gallery: QR decode
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "画像を選択"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI does nothing here; the camera is bound again
        // by onResume.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if(data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                decodeQrCodeAsync(imageUri);
            }
        }
    }
    /**
     * On the executor it downsamples to about 500 px, reads ARGB pixels and decodes them with
     * HybridBinarizer and MultiFormatReader; any exception, such as no code found or an unreadable
     * stream, leaves the text null. On the UI thread a null text shows the DIA172 error, and
     * otherwise the text is parsed into the success or DIA171 dialog.
     */
    private void decodeQrCodeAsync(Uri uri) {
        qrDecodeExecutor.submit(() -> {
            String text = null;
            try {
                Bitmap bitmap = decodeSampledBitmapFromUri(uri, 500, 500);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One int per pixel; for example a 1000x750 bitmap needs 750000 entries.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap bitmapZxing = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                text = reader.decode(bitmapZxing).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = text;

            // Skips posting once the fragment is detached, because requireActivity would throw at
            // that point.
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    if(result != null) {
                        // Marks the gallery as the source so the success dialog increments the
                        // image counter.
                        isReadQrcodeFromCamera = false;
                        if(analyzeQRcodeString(result)){
                            showQRcodeResultDialogSuccess();
                        } else {
                            showQRcodeResultDialogErrorDIA171();
                        }
                    } else {
                        showQRcodeResultDialogErrorDIA172();
                    }
                });
            }
        });
    }

    /**
     * Opens the URI twice, first only for bounds and then for the real decode, because the first
     * stream has already been consumed.
     */
    private Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) throws IOException {

        ContentResolver resolver = requireContext().getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight for calculateInSampleSize.
        options.inJustDecodeBounds = true;

        // 画像サイズだけ取得
        try (InputStream is = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        // 実際にデコード
        try (InputStream is = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at least the requested
     * size. For a 4000x3000 image and 500x500, the halves are 2000 and 1500; the factor goes 1 to
     * 2 to 4, then 1500/4 = 375 < 500 stops the loop, so 4 is returned and the result is about
     * 1000x750. Images no larger than the request on both sides return 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // QR format Check
    private boolean analyzeQRcodeString(String qrText) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: " + qrText);
        // The model in the code must equal the tag name Constants derives from the current
        // device's model id.
        DeviceMmiConstants deviceMmiConstants = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        String fotaTagName = Constants.getFotaTagName(deviceMmiConstants);

        // Only checks that the tags are present; their order and position in the text are not
        // checked.
        if(qrText == null
                || !qrText.contains(QR_CODE_STRING_PREFIX)
                || !qrText.contains(QR_CODE_STRING_MODEL)
                || !qrText.contains(QR_CODE_STRING_EQDATA)){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: Some tags were not found");
            return false;
        }

        // Takes the text from the first MODEL: up to the next ';' and trims it, so "MODEL: X1 ;"
        // yields "X1".
        int modelStart = qrText.indexOf(QR_CODE_STRING_MODEL) + QR_CODE_STRING_MODEL.length();
        int modelEnd = qrText.indexOf(";", modelStart);
        if(modelStart < 0 || modelEnd < 0 || modelEnd <= modelStart){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: MODEL tag was not correct");
            return false;
        }
        String modelName = qrText.substring(modelStart, modelEnd).trim();
        // The match is exact and case-sensitive.
        if(!modelName.equals(fotaTagName)){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: MODEL was not same");
            return false;
        }

        int eqStart = qrText.indexOf(QR_CODE_STRING_EQDATA) + QR_CODE_STRING_EQDATA.length();
        int eqEnd = qrText.indexOf(";", eqStart);
        if(eqStart < 0 || eqEnd < 0 || eqEnd <= eqStart){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: EQ_DATA tag was not correct");
            return false;
        }
        String hexEqString = qrText.substring(eqStart, eqEnd).trim();
        // 16 hex characters give eight bytes, one per band.
        if(hexEqString.length() != 16){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: EQ_DATA length error");
            return false;
        }

        float eqGains[] = new float[8];
        for(int i = 0; i < 8; i++){
            int start = 2 * i;
            // Band i reads characters 2i and 2i+1; for example band 3 uses characters 6 and 7.
            String hex = hexEqString.substring(start, start + 2);
            int value;
            try {
                value = Integer.parseInt(hex, 16);
            } catch (NumberFormatException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: EQ_DATA value error");
                return false;
            }
            // Reads the byte as two's complement: "F6" is 246, which becomes -10, while "0A" stays
            // 10.
            if (value >= 0x80) value -= 0x100;
            if(Math.abs(value) > EqGainsMax){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " analyzeQRcodeString: EQ_DATA value error");
                return false;
            }
            eqGains[i] = value;
        }
        // Assigned only after all eight bands pass, so a failed parse leaves the previous gains in
        // place.
        parsedEqGains = eqGains;
        return true;
    }

    /**
     * The message depends on the current sound mode: CUSTOM2 and CUSTOM3 each have their own
     * string, and any other mode uses the default.
     */
    private void showQRcodeResultDialogSuccess(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showQRcodeResultDialogSuccess:");
        // Unbinds the camera so further frames cannot open more dialogs while this one is shown.
        stopCamera();
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        DeviceMmiConstants deviceMmiSoundmode = deviceMmi.getSoundMode().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showQRcodeResultDialogSuccess : " + deviceMmiSoundmode);
        String message = getString(R.string.id_02840);
        if(deviceMmiSoundmode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2){
            message = getString(R.string.id_02841);
        } else if(deviceMmiSoundmode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3){
            message = getString(R.string.id_02842);
        }
        message = message + "\n\n" + getString(R.string.id_03071);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Applies the gains, fixes the sound mode and counts the source, then shows the saving
        // dialog. A worker thread sleeps for PROGRESS_DIALOG_TIMER and posts through mHandler to
        // dismiss that dialog and finish the host activity.
        builder.setPositiveButton(getString(R.string.id_00022), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deviceMmi.setRealtimePeq(parsedEqGains);
                deviceMmi.fixSoundmode();
                DataStore dataStore = new DataStore(getContext());
                if(isReadQrcodeFromCamera){
                    dataStore.incrementNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_CAMERA);
                } else {
                    dataStore.incrementNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_IMAGE);
                }
                dialog.dismiss();
                mProgressDialog = new AlertDialog.Builder(getActivity(), R.style.ProgressDialogStyle)
                        .setView(R.layout.dialog_saving)
                        .setCancelable(false)
                        .create();
                mProgressDialog.show();

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(PROGRESS_DIALOG_TIMER);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.post(new Runnable(){
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                // getActivity is null if the fragment was detached during the
                                // wait, and then nothing happens; if finishing throws, scanning
                                // restarts instead.
                                if(getActivity() != null) {
                                    try {
                                        if(getActivity() instanceof MainActivityZui){
                                            ((MainActivityZui) getActivity()).finish();
                                        } else {
                                            (getActivity()).finish();
                                        }
                                    } catch (Exception e) {
                                        startCamera();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        // Cancelling leaves parsedEqGains unapplied and resumes scanning.
        builder.setNegativeButton(getString(R.string.id_00023), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startCamera();
            }
        });
        readQRcodeResultDialog = builder.create();
        readQRcodeResultDialog.show();
    }

    /**
     * Shown when decoded text fails the format, model or gain-range checks.
     */
    private void showQRcodeResultDialogErrorDIA171(){
        showQRcodeResultDialogError(getString(R.string.id_03074) + getString(R.string.id_03075));
    }

    /**
     * Shown when no QR text could be decoded from the picked image.
     */
    private void showQRcodeResultDialogErrorDIA172(){
        showQRcodeResultDialogError(getString(R.string.id_03127) + getString(R.string.id_03076));
    }

    /**
     * Stops the camera, and its single button closes the dialog and restarts scanning.
     */
    private void showQRcodeResultDialogError(String message){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showQRcodeResultDialogError:");
        stopCamera();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissQRcodeResultDialog();
                startCamera();
            }
        });
        readQRcodeResultDialog = builder.create();
        readQRcodeResultDialog.show();
    }

    private void dismissQRcodeResultDialog(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissQRcodeResultDialog:");
        if(readQRcodeResultDialog != null) {
            readQRcodeResultDialog.dismiss();
            readQRcodeResultDialog = null;
        }
    }

}
