package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import logging.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import la.g_2;
import la.h_2;

import na.b0_2;
import na.d0_2;
import na.g0_2;
import na.h0_2;

import logging.ConsoleLog;

import tw.com.bravevo.ntoneapp.R;

import bridge.ProgressListener;

public class FileChooserChromeClient extends of.c_2 {
    public static int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * The host Activity must route results for this request code to
     * handleUploadMessageArrayResult.
     */
    public static int FILE_CHOOSER_REQUEST_CODE = 2;

    private final Context context;
    private b0_2<Uri> uploadMessage;
    private b0_2<Uri[]> uploadMessageArray;
    /**
     * Holds the file: URI string of the last camera target, used when the picker returns OK with
     * no data.
     */
    private String cameraImagePath;

    private ProgressListener progressListener;
    private boolean progressNotified = false;

    public FileChooserChromeClient(h0_2 webView, Context context) {
        super(context, webView);
        this.context = context;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp is to the second, and createTempFile adds random digits so names stay
        // unique within one second.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    private void openFileChooser(b0_2<Uri[]> resultMsg, d0_2.a_2 params) {
        LogUtil.debug("--> openFileChooserImplForAndroid5() : " + resultMsg);
        // startActivityForResult needs an Activity. With any other context no chooser opens and
        // resultMsg is answered with null.
        if (context == null || !(context instanceof Activity)) {
            resultMsg.onReceiveValue(null);
            return;
        }
        Activity activity = (Activity)context;

        // Only one callback may be pending, so an earlier one is answered with null before it is
        // replaced.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = resultMsg;

        // camera app
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Offer the camera only when some app can handle the capture intent.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                LogUtil.error("Image file creation failed", ex);
            }
            // Without a target file the camera entry is dropped, because cameraImagePath could not
            // point at the photo.
            if (photoFile != null) {
                // The file: scheme is kept so that Uri.parse later rebuilds the same file URI.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        // file app
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, but only openable content, so a stream can be read.
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        if(takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        // The content picker is the chooser's main intent and the camera, if any, is an extra
        // initial entry.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.file_chooser_prompt));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        activity.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    public void setFileChooserEnabled(boolean enabled) {
        x(enabled);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * A result that is not OK or has no intent delivers null, and the callback is cleared so it
     * answers once.
     */
    public void handleUploadMessageResult(Intent intent, int resultCode) {
        LogUtil.debug("--> uploadMessage: " + resultCode);
        if (uploadMessage == null) {
            return;
        }
        Uri imageUri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            imageUri = intent.getData();
        }
        uploadMessage.onReceiveValue(imageUri);
        uploadMessage = null;
    }

    public void handleUploadMessageArrayResult(Intent intent, int resultCode) {
        LogUtil.debug("--> uploadMessageForAndroid5: " + resultCode);
        LogUtil.debug("--> uploadMessageForAndroid5: " + uploadMessageArray);
        if (uploadMessageArray == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // A multiple selection arrives as ClipData with no data URI.
            if (intent == null || intent.getData() == null) {
                // If there is not data, then we may have taken a photo
                ClipData clipData = intent != null ? intent.getClipData() : null;
                if (clipData != null) {
                    int count = clipData.getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
            }
            // A single pick arrives as the data URI.
            if (results == null && intent != null && intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            }
            // The result is OK but has no URI, so the camera is taken to have written to
            // cameraImagePath. For example, null data and null ClipData give a single file: URI.
            if (results == null && cameraImagePath != null) {
                results = new Uri[]{Uri.parse(cameraImagePath)};
            }
        }
        // This is null when cancelled or when nothing was found. Clearing it afterwards means each
        // callback is answered only once.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public Bitmap a() {
        return super.a();
    }

    @Override
    public void p(h0_2 webView, int newProgress) {
        super.p(webView, newProgress);

        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);

            // Any value over 95, such as 96 or 100, counts as loaded. progressNotified is never
            // cleared, so onFinished fires at most once per client.
            if (newProgress > 95) {
                if (!progressNotified) {
                    progressListener.onFinished();
                    progressNotified = true;
                }
            }
        }
    }

    @Override
    public void r(h0_2 webView, String title) {
        super.r(webView, title);
        // Titles indicating a failed page are reported as an error
        if (title.contains("404") || title.contains("网页无法打开")) {
            if (progressListener != null) {
                progressListener.onError(1002);
            }

        } else {
            if (progressListener != null) {
                progressListener.onReceivedTitle(title);
            }
        }
        ConsoleLog.log("-------onReceivedTitle-------" + title + "----" + webView.getUrl());
    }

    @Override
    public boolean e(la.b_2 consoleMessage) {
        String message= consoleMessage.b();
        consoleMessage.a();
        ConsoleLog.log("-------onConsoleMessage-------" + message + "----" + consoleMessage.c());
        return super.e(consoleMessage);
    }
    @Override
    public boolean w(h0_2 webView, b0_2<Uri[]> filePathCallback, d0_2.a_2 fileChooserParams) {
        ConsoleLog.log("-------onShowFileChooser-------");
        openFileChooser(filePathCallback, fileChooserParams);
        // Returning true claims the request, so the callback must later be answered through
        // handleUploadMessageArrayResult.
        return true;
    }

    @Override
    public boolean o() {
        boolean result = super.o();

        ConsoleLog.log("-------onJsTimeout----js是否超时---" + result);
        return result;
    }

    @Override
    public boolean f(h0_2 webview, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.f(webview,isDialog,isUserGesture,resultMsg);
    }

    @Override
    public boolean k(h0_2 webView, String url, String message, h_2 result) {
        return super.k(webView, url, message, result);
    }

    @Override
    public boolean l(h0_2 webView, String url, String message, h_2 result) {
        return super.l(webView, url, message, result);
    }

    @Override
    public boolean m(h0_2 webView, String url, String message, h_2 result) {
        return super.m(webView, url, message, result);
    }


    @Override
    public boolean n(h0_2 webView, String url, String message, String defaultValue, g_2 result) {
        return super.n(webView, url, message, defaultValue, result);
    }

    @Override
    public void d(h0_2 webView) {
        super.d(webView);
    }

    @Override
    public void s(h0_2 webView, String url, boolean precomposed) {
        super.s(webView, url, precomposed);
    }

    @Override
    public void g(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, g0_2 quotaUpdater) {
        super.g(url, databaseIdentifier, currentQuota, estimatedSize, totalQuota, quotaUpdater);
    }

    @Override
    public void q(h0_2 webView, Bitmap icon) {
        super.q(webView, icon);
    }

    @Override
    public void t(h0_2 window) {
        super.t(window);
    }

    @Override
    public void c(b0_2<String[]> originsCallback) {
        super.c(originsCallback);
    }

    @Override
    public void i(String origin, la.c_2 callback) {
        super.i(origin, callback);

        // Android 6.0+ 需要主动申请位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取位置权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED){
                if (context instanceof Activity) {
                    // The grant result goes to the Activity's onRequestPermissionsResult under
                    // request code 100.
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }
            }
        }
    }
}
