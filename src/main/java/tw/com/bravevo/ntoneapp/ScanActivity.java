/*
 * Uses the old Camera API between onResume and onPause: the preview is drawn on the sv_preview
 * surface, and every frame is passed to onPreviewFrame. Each frame's luminance plane is binarized
 * and given to a QR reader; the first frame that decodes sets RESULT_OK with the text and finishes
 * the screen. Frames without a readable code throw ReaderException and are ignored, so scanning
 * goes on until a code is found or the screen is left.
 */
package tw.com.bravevo.ntoneapp;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import base.BaseActivity;
import logging.LogUtil;

/**
 * Scans a QR code with the camera and hands its text back as the "url" result extra.
 */
@SuppressWarnings("deprecation")
public class ScanActivity extends BaseActivity implements Camera.PreviewCallback {
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Open only while the screen is resumed; null after onPause.
     */
    private Camera camera;

    /**
     * The caller receives the result in onActivityResult under this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() takes the first back-facing camera and is reopened on every resume.
        camera = Camera.open();
        // A failed setPreviewDisplay is only logged; the callback is still set and the preview
        // still starts.
        try {
            camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.sv_preview)).getHolder());
        } catch (IOException e) {
            LogUtil.error("Camera preview failed", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is removed before release so no frame reaches a released camera; releasing
        // lets other apps open the camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is the crop, width by height, not mirrored; this reads the Y plane at
        // the start of the preview data, the default NV21 layout.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subclass when no QR code can be read in the frame.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("url", text));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        }
    }
}
