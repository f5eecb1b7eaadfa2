/*
 * Routes a web page's file-input requests to an Android chooser that offers a content picker and,
 * when an app can handle it, a camera capture. It also forwards load progress and page titles to a
 * ProgressListener. onShowFileChooser, gated by setFileChooserEnabled, stores the page's callback
 * in uploadMessageArray and launches the chooser with FILE_CHOOSER_REQUEST_CODE. The hosting
 * Activity must then hand its result to handleUploadMessageArrayResult, which answers and clears
 * that callback. The photo path lives in cameraImagePath between launch and result, and most other
 * overrides simply defer to WebChromeClient.
 */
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
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import logging.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import logging.ConsoleLog;

import tw.com.bravevo.ntoneapp.R;

import bridge.ProgressListener;

public class FileChooserChromeClient extends WebChromeClient {
    public static int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Request code given to startActivityForResult in openFileChooser, so the host can recognise
     * the chooser's result among its own requests.
     */
    public static int FILE_CHOOSER_REQUEST_CODE = 2;

    /**
     * Needs to be an Activity for the chooser to open and for location permission requests; other
     * contexts fall back to answering null or skipping the request.
     */
    private final Context context;
    /**
     * Pending single-Uri callback; handleUploadMessageResult answers it once and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * At most one multi-Uri callback is pending at a time. It is set by openFileChooser and
     * cleared after it is answered.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Holds "file:" plus the absolute path of the last photo file created, ready for Uri.parse. It
     * is not cleared after a result, so it keeps the value from the latest launch.
     */
    private String cameraImagePath;

    private ProgressListener progressListener;
    /**
     * Set once onFinished has fired and never reset.
     */
    private boolean progressNotified = false;
    /**
     * Defaults to false, so file inputs are declined until setFileChooserEnabled(true) is called.
     */
    private boolean fileChooserEnabled;

    public FileChooserChromeClient(WebView webView, Context context) {
        this.context = context;
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss time stamp and "_". createTempFile then inserts
     * random characters before ".jpg", so two calls in the same second still get distinct files.
     * IOException propagates when the file cannot be created in the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    private void openFileChooser(ValueCallback<Uri[]> resultMsg, FileChooserParams params) {
        LogUtil.debug("--> openFileChooserImplForAndroid5() : " + resultMsg);
        // startActivityForResult needs an Activity. With any other context no chooser opens and
        // resultMsg is answered with null.
        if (context == null || !(context instanceof Activity)) {
            resultMsg.onReceiveValue(null);
            return;
        }
        Activity activity = (Activity)context;

        // The earlier page request is answered with null so it is not left waiting forever,
        // because only one request can be tracked.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = resultMsg;

        // camera app
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and then the
        // camera intent is kept without an output file.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                LogUtil.error("Image file creation failed", ex);
            }
            // If file creation failed, the camera entry is dropped rather than launched with no
            // place to write the photo.
            if (photoFile != null) {
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        // file app
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        if(takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // With an empty array, EXTRA_INITIAL_INTENTS is still set but adds no entries beside
            // the picker.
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
        this.fileChooserEnabled = enabled;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Answers the single-Uri callback with the returned data Uri only when the result is RESULT_OK
     * and the intent is non-null, otherwise with null. Clearing the field afterwards makes any
     * repeat call a no-op.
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

    /**
     * On RESULT_OK the sources are tried in order: clip items (used only when there is no data
     * Uri), then the single data Uri, then the camera path. For example, a camera capture that
     * returns RESULT_OK with a null intent yields a one-element array holding
     * Uri.parse(cameraImagePath). A cancel yields null.
     */
    public void handleUploadMessageArrayResult(Intent intent, int resultCode) {
        LogUtil.debug("--> uploadMessageForAndroid5: " + resultCode);
        LogUtil.debug("--> uploadMessageForAndroid5: " + uploadMessageArray);
        if (uploadMessageArray == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null || intent.getData() == null) {
                // If there is not data, then we may have taken a photo
                ClipData clipData = intent != null ? intent.getClipData() : null;
                if (clipData != null) {
                    // The array is sized to the clip's item count, and each item's Uri is copied
                    // into the same index.
                    int count = clipData.getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
            }
            if (results == null && intent != null && intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            }
            if (results == null && cameraImagePath != null) {
                results = new Uri[]{Uri.parse(cameraImagePath)};
            }
        }
        // The callback is cleared after answering so the WebView can open a new chooser and a
        // stray second result changes nothing.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);

        // Nothing is forwarded and progressNotified stays false while no listener is set.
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
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Titles indicating a failed page are reported as an error
        if (title.contains("404") || title.contains("网页无法打开")) {
            // Matching is by substring, so any title containing "404" or the second marker text
            // goes to onError(1002) and is not passed to onReceivedTitle.
            if (progressListener != null) {
                progressListener.onError(1002);
            }

        } else {
            if (progressListener != null) {
                progressListener.onReceivedTitle(title);
            }
        }
        // webView.getUrl() is read at logging time, after the listener has been called.
        ConsoleLog.log("-------onReceivedTitle-------" + title + "----" + webView.getUrl());
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message= consoleMessage.message();
        consoleMessage.messageLevel();
        ConsoleLog.log("-------onConsoleMessage-------" + message + "----" + consoleMessage.lineNumber());
        // Returns the base result, so console handling is unchanged apart from the log line.
        return super.onConsoleMessage(consoleMessage);
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells WebView no chooser will be shown, and filePathCallback is then
        // never invoked.
        if (!fileChooserEnabled) {
            return false;
        }
        ConsoleLog.log("-------onShowFileChooser-------");
        openFileChooser(filePathCallback, fileChooserParams);
        // Returning true commits to invoking filePathCallback exactly once. That call comes either
        // at once from openFileChooser (non-Activity context) or later from
        // handleUploadMessageArrayResult.
        return true;
    }

    @Override
    public boolean onJsTimeout() {
        // The base result is logged and returned unchanged.
        boolean result = super.onJsTimeout();

        ConsoleLog.log("-------onJsTimeout----js是否超时---" + result);
        return result;
    }

    @Override
    public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webview,isDialog,isUserGesture,resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return super.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(webView, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return super.onJsConfirm(webView, url, message, result);
    }


    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public void onRequestFocus(WebView window) {
        super.onRequestFocus(window);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> originsCallback) {
        super.getVisitedHistory(originsCallback);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        // Android 6.0+ 需要主动申请位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取位置权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED){
                // The request goes through ActivityCompat only when the context is an Activity,
                // and the outcome is delivered to that Activity's permission callback with request
                // code 100.
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }
            }
        }
    }
}
