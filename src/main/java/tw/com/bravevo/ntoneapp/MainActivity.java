/*
 * Shows the site's pages in an X5WebView with a toolbar (back, forward, refresh, home, settings,
 * QR scan) and ties that view to login, location, push token and runtime permissions. onCreate
 * binds the views, checks stored login state (which may call the auth service and then load the
 * saved or home URL), attaches the web clients and JavaScript bridge, starts the SDKs and the AMap
 * location client, registers a local message receiver and fetches the FCM token. Web client
 * callbacks into onWebPageStarted and onWebPageFinished set toolbar state, toggle FLAG_SECURE from
 * a server-supplied domain list, and send the user back to login on listed paths. The getLocation
 * bridge handler and the location listener share the jsCallback field, and login or network
 * failures all end in logout and LoginActivity.
 */
package tw.com.bravevo.ntoneapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.api.ServiceFactory;
import app.webview.FileChooserChromeClient;

import session.LoginSession;

import location.LocationHelper;

import login.LoginMethod;

import logging.LogUtil;

import bridge.JsCallback;
import bridge.JsHandler;
import bridge.ProgressListener;

import base.BaseActivity;

import web.DownloadHandler;
import web.WebClientHandler;

import page.PageState;

import app.utility.AppConfig;
import app.utility.DomainMatcher;
import app.utility.LocationFormatter;
import app.utility.Prefs;

import startup.SdkInitializer;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.com.bravevo.ntoneapp.ui.SettingsActivity;
import tw.com.bravevo.ntoneapp.view.X5WebView;
import tw.com.bravevo.ntoneapp.widget.WebProgress;

import permission.PermissionCallback;
import permission.PermissionUtil;

import dialog.MessageDialog;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in bindViews, so every method that touches webView relies on bindViews having run
     * first in onCreate.
     */
    X5WebView webView;
    WebProgress webProgress;
    /**
     * Kept as a field so onActivityResult can pass file chooser results back to the same chrome
     * client that launched the picker.
     */
    private FileChooserChromeClient chromeHandler;

    ImageButton btnBack;
    ImageButton btnForward;
    ImageButton btnRefresh;
    ImageButton btnSetting;
    ImageButton btnQRCode;
    ImageButton btnHome;
    /**
     * Optional "url" extra from the starting intent; loadSavedUrl loads it after a successful
     * login and falls back to the home page when it is empty.
     */
    private String startUrl;
    /**
     * Read from the "login_method" parcelable extra; AZURE skips the credential check in
     * checkLoginState and switches the home page in loadHomeUrl.
     */
    private LoginMethod loginMethod;

    /**
     * Written by the getLocation bridge handler and read by locationListener, so a location result
     * always goes to the most recent JavaScript caller.
     */
    JsCallback jsCallback;

    /**
     * Static so other classes can tell whether this activity is visible; onResume sets it to true
     * and onPause sets it to false.
     */
    public static boolean isForeground = false;

    private ProgressDialog loadingDialog;
    private MessageReceiver messageReceiver;

    /**
     * Shared by the chrome client and the X5 web view client. Only progress updates and the
     * finished event affect the UI: they fill and then hide the progress bar.
     */
    private final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onError(int code) {

        }

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public void onProgressChanged(int progress) {
            webProgress.setWebProgress(progress);
        }

        @Override
        public void onFinished() {
            webProgress.hide();
        }
    };
    private AMapLocationClient locationClient = null;
    /**
     * Receives results started by startLocating. It first dismisses the loading indicator that
     * startLocating showed. A missing-permission error opens the settings prompt and sends nothing
     * to JavaScript; any other result, including other error codes, is formatted, logged, shown in
     * a dialog and replied to the page.
     */
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation locationResult) {
            LocationHelper.dismissLoading();
            if (locationResult.getErrorCode() == AMapLocationClient.ERROR_NO_PERMISSION) {
                showLocationPermissionDialog();
            } else {
                String result = LocationFormatter.format(locationResult);
                LogUtil.info(result);
                showLocationData(result);
                jsCallback.reply(result);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Wires the downloads, chrome client, web client and bridge to this activity; the progress
        // listener is set on both the chrome client and the built-in X5 client, so either can
        // drive the bar.
        this.webView.setDownloadListener(new DownloadHandler(this));
        this.chromeHandler = new FileChooserChromeClient(this.webView, this);
        this.chromeHandler.setProgressListener(this.progressListener);
        this.chromeHandler.setFileChooserEnabled(true);
        this.webView.setWebChromeClient(this.chromeHandler);
        this.webView.getX5WebViewClient().setProgressListener(this.progressListener);
        this.webView.setWebViewClient(new WebClientHandler(this.webView, this));
        this.webView.setShowCustomVideo(false);
        // Replaces the whole user agent string, so pages see this fixed value rather than the
        // default WebView agent.
        this.webView.getSettings().setUserAgentString("OneAPP");
        this.initWebViewBridge();
    }

    private void startScan() {
        Intent intent = new Intent(this, ScanActivity.class);
        // Request code 101 is matched in onActivityResult, which loads the "url" the scanner
        // returns.
        startActivityForResult(intent, 101);
    }

    private void verifyCredentials(String account, String password) {
        // Passes true as the last argument, which is what lets loadSavedUrl actually load a page
        // after the server answers "1".
        requestLoginStatus(account, password, true);
    }

    /**
     * Maps each missing permission to its display label for the pre-Android-13 path;
     * onRequestPermissionsResult reads the labels back to build its message. Entries are added and
     * never removed.
     */
    private Map<String, String> deniedPermissions = new HashMap<>();

    private static void exitApp(DialogInterface d, int w) {
        System.exit(0);
    }

    /**
     * Opens the system app-details screen for this package and then ends the process, so the user
     * comes back to a fresh start after changing permissions.
     */
    private void openAppSettings(DialogInterface d, int w) {
        Intent mIntent = new Intent();
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        mIntent.setData(uri);
        startActivity(mIntent);
        System.exit(0);
    }

    /**
     * Uses finish rather than System.exit, so only this activity closes when the user confirms the
     * back-key exit dialog.
     */
    private void onExitConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        this.finish();
    }

    private static void onExitCancelled(MessageDialog dialog) {
        dialog.dismiss();
    }

    private void onLocationSetupConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        PermissionUtil.openPermissionSettings(this);
    }

    private static void onLocationSetupCancelled(MessageDialog dialog) {
        dialog.dismiss();
    }

    private static void dismissDialogListener(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The page is chosen by login method: base website URL plus the Azure AD login page for AZURE,
     * otherwise the mobile home page. Cookies for that URL are synced before loading so the
     * session goes with the request.
     */
    private void loadHomeUrl() {
        String url;
        if (this.loginMethod == LoginMethod.AZURE) {
            url = AppConfig.getWebsiteUrl(this) + "NUP_Login_AzureAD.aspx";
            Log.d("MainActivity", "Main URL-->" + url);
        } else {
            url = AppConfig.getWebsiteUrl(this) + "Mobile_MyPAGE.aspx";
            Log.d("MainActivity", "Main URL-->" + url);
        }
        AppConfig.syncCookies(this, url);
        this.webView.loadUrl(url);
    }

    /**
     * Runs asynchronously. On success the token is stored through AppConfig.setDeviceToken, where
     * the getDeviceToken bridge handler and requestLoginStatus read it. On failure the error is
     * only logged and the old stored token stays as it was.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.error("Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        LogUtil.info("FCM Registration token: " + token);
                        AppConfig.setDeviceToken(token);
                    }
                });
    }

    private void onLoginFail() {
        showMessage(getString(R.string.login_fail));
        returnToLogin();
    }

    /**
     * Does nothing unless the flag is true and LoginSession reports a logged-in user. In that case
     * it loads startUrl with synced cookies when present, otherwise the home page.
     */
    private void loadSavedUrl(boolean showDialog) {
        if (showDialog && LoginSession.isLoggedIn()) {
            if (!TextUtils.isEmpty(startUrl)) {
                AppConfig.syncCookies(this, startUrl);
                this.webView.loadUrl(startUrl);
            } else {
                loadHomeUrl();
            }
        }
    }

    /**
     * Clears the session and the stored account and password, finishes every activity tracked by
     * AppController, and starts LoginActivity. Each failure path in this class reaches login
     * through here.
     */
    private void logout() {
        LoginSession.clear(this);
        Prefs prefs = Prefs.getInstance();
        prefs.putString("account", "");
        prefs.putString("password", "");
        AppController.getInstance().finishAll();
        LoginActivity.start(this);
        finish();
    }

    private void initSdk() {
        SdkInitializer.init(this);
    }

    /**
     * On Android 13 and later, camera and location go through PermissionUtil with toast feedback.
     * From Android 6 to 12, each missing permission is recorded with its label in
     * deniedPermissions and requested in one system call with request code 1, whose result reaches
     * onRequestPermissionsResult. Runs on every onStart.
     */
    private void requestStartupPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.with(this).permission("android.permission.CAMERA")
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAskAgainFlag) {
                            // When the user chose never to ask again, only the settings screen can
                            // grant the permission, so the denied list is passed there.
                            if (isNeverAskAgainFlag) {
                                Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                PermissionUtil.openPermissionSettings(MainActivity.this, deniedList);
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(List<String> granteList, boolean isAllGrantedFlag) {
                            if (!isAllGrantedFlag) {
                                Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map<String, String> permissionMap = new HashMap<>();
            permissionMap.put(Manifest.permission.CAMERA, "相机");
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "相册");
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
            permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
            permissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
            // Only permissions not yet granted are added, so the system request below asks just
            // for what is still missing.
            for (String permission : permissionMap.keySet()) {
                if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    this.deniedPermissions.put(permission, Objects.requireNonNull(permissionMap.get(permission)));
                }
            }
            if (!this.deniedPermissions.isEmpty()) {
                String[] permissions = deniedPermissions.keySet().toArray(new String[0]);
                this.requestPermissions(permissions, 1);
            }
        }
    }

    /**
     * Only acts on Android 13 and later, where posting notifications needs a runtime grant. It
     * returns early when already granted. A full grant triggers another token fetch on top of the
     * one in onCreate.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.isGranted(this, "android.permission.POST_NOTIFICATIONS")) {
                return;
            }
            PermissionUtil.with(this).permission("android.permission.POST_NOTIFICATIONS")
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAskAgainFlag) {
                            if (isNeverAskAgainFlag) {
                                Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                PermissionUtil.openPermissionSettings(MainActivity.this, deniedList);
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(List<String> granteList, boolean isAllGrantedFlag) {
                            if (isAllGrantedFlag) {
                                fetchFcmToken();
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the current window flags before changing them, so FLAG_SECURE is added or cleared only
     * when its state really changes and a repeat call just logs.
     */
    private void setSecureFlag(boolean flag) {
        if (flag) {
            if ((this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                Log.d("MainActivity", "flag already set secure");
            }
        } else {
            if ((this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                Log.d("MainActivity", "flag already set unsecure");
            }
        }
    }

    private void showExitDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setCancel(false).setMessage(getString(R.string.exit_msg)).setButtons(getString(R.string.sure), getString(R.string.cancel)).show();
        // Confirm finishes the activity; cancel only closes the dialog.
        dialog.setOnButtonClickListener(() -> onExitConfirmed(dialog), () -> onExitCancelled(dialog));
    }

    private void showLocationPermissionDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setCancel(false)
                .setMessage(getString(R.string.location_permission_prompt))
                .setButtons(getString(R.string.setup), getString(R.string.cancel))
                .show();
        // Confirm opens the app's permission settings; cancel only closes the dialog.
        dialog.setOnButtonClickListener(() -> onLocationSetupConfirmed(dialog), () -> onLocationSetupCancelled(dialog));
    }

    private void showLocationData(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("定位数据");
        builder.setMessage("定位数据" + result);
        builder.setPositiveButton("确定", MainActivity::dismissDialogListener);
        builder.show();
    }

    private void returnToLogin() {
        logout();
    }

    private void openSettings() {
        SettingsActivity.start(this);
    }

    /**
     * Needs locationClient, which startLocationService builds in onCreate. The loading indicator
     * shown here is dismissed by locationListener when a result arrives.
     */
    private void startLocating() {
        this.locationClient.startLocation();
        LocationHelper.showLoading(this, "");
    }

    /**
     * Builds the login body from account, password, the stored FCM token and the device id, then
     * posts it asynchronously. Any transport failure or empty body goes to onRequestFailed, which
     * logs the user out. The flag is passed on to loadSavedUrl.
     */
    private void requestLoginStatus(String account, String password, boolean p) {
        String token = AppConfig.getDeviceToken();
        String uuid = AppConfig.getDeviceId();
        String authParam = AppConfig.buildLoginBody(account, password, token, uuid);
        ServiceFactory.createAuthService(this).authenticate(authParam).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable th) {
                MainActivity.this.onRequestFailed();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MainActivity.this.hideLoading();
                String res = response.body();
                // "1": logged in, "2": login failed, "100": open the page without authorization
                if (!TextUtils.isEmpty(res)) {
                    // On success the secure-domain list is fetched after the page load starts, so
                    // onWebPageFinished for the first page may still see the previous list.
                    if (res.equals("1")) {
                        loadSavedUrl(p);
                        fetchSecureDomains();
                    } else if (res.equals("2")) {
                        MainActivity.this.onLoginFail();
                    } else if (res.equals("100")) {
                        // The same body is rebuilt with an empty password and passed as the AkB64
                        // query parameter of the no-auth page, which opens in a separate
                        // WebViewActivity while this activity stays open.
                        String authParams = AppConfig.buildLoginBody(account, "", token, uuid);
                        String targetUrl = AppConfig.getWebsiteUrl(MainActivity.this) + "Mobile_noAuth.aspx?AkB64=" + authParams;

                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("url", targetUrl);
                        MainActivity.this.startActivity(intent);
                    } else {
                        MainActivity.this.onRequestFailed();
                    }
                } else {
                    MainActivity.this.onRequestFailed();
                }
            }
        });
    }

    /**
     * Stores the server's domain list through AppConfig.setBlacklist, which onWebPageFinished
     * reads. A failed call only logs, and a null body leaves the stored list unchanged.
     */
    private void fetchSecureDomains() {
        ServiceFactory.createAltAuthService(this).getNhcList().enqueue(new Callback<List<String>>() {
            @Override
            public void onFailure(Call<List<String>> call, Throwable th) {
                LogUtil.error("Fetching NHC.json failed", th);
            }

            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.body() != null) {
                    AppConfig.setBlacklist(response.body());
                }
            }
        });
    }

    /**
     * Looks up every toolbar view, routes all six button clicks to onClick, and shows the progress
     * bar with the accent and primary-dark colours.
     */
    private void bindViews() {
        webProgress = findViewById(R.id.progress);
        webView = findViewById(R.id.web_view);
        btnQRCode = findViewById(R.id.btnQRCode);
        btnHome = findViewById(R.id.btnHome);
        webProgress.show();
        webProgress.setColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark));

        btnBack = findViewById(R.id.btnBack);
        btnForward = findViewById(R.id.btnForward);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnSetting = findViewById(R.id.btnSetting);

        btnBack.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnQRCode.setOnClickListener(this);
        btnHome.setOnClickListener(this);
    }

    /**
     * Shared failure path for the login call: it closes the spinner from checkLoginState, shows
     * the link-failure text and logs out.
     */
    private void onRequestFailed() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.showMessage(getString(R.string.link_fail));
        this.returnToLogin();
    }

    private void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Uses battery-saving mode. setLocationProtocol is static, so choosing HTTP here applies to
     * every AMap client in the process, not only this option object.
     */
    private AMapLocationClientOption buildLocationRequest() {
        AMapLocationClientOption request = new AMapLocationClientOption();
        request.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        request.L(false);
        request.M(30000L);
        request.N(2000L);
        request.R(true);
        request.V(true);
        request.W(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        request.Z(false);
        request.a0(true);
        request.O(true);
        return request;
    }

    private boolean hasCameraPermission() {
        return PermissionUtil.isGranted(this, "android.permission.CAMERA");
    }

    /**
     * Both the coarse and the fine location permission must be granted; having only one still
     * leads to a permission request.
     */
    private boolean hasLocationPermission() {
        return PermissionUtil.isGranted(this, "android.permission.ACCESS_COARSE_LOCATION") && PermissionUtil.isGranted(this, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * The AMap privacy calls run before the client is constructed. Any exception from these steps
     * is rethrown unchecked, so onCreate fails instead of continuing with a null locationClient
     * that startLocating and onDestroy would use.
     */
    private void startLocationService() {
        try {
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            this.locationClient = new AMapLocationClient(this);
            this.locationClient.setLocationOption(buildLocationRequest());
            this.locationClient.setLocationListener(this.locationListener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Picks the start path from stored settings. With no website URL it opens settings and
     * finishes. AZURE loads the home page directly. Stored account and password show a spinner and
     * check the credentials on a new thread. Anything else logs out to the login screen.
     */
    private void checkLoginState() {
        String url = AppConfig.getWebsiteUrl(this);
        String account = AppConfig.getAccount(this);
        String password = AppConfig.getPassword(this);
        if (TextUtils.isEmpty(url)) {
            openSettings();
            finish();
        } else if (loginMethod == LoginMethod.AZURE) {
            this.loadHomeUrl();
        } else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            this.loadingDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true, false);
            this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            (new Thread(() -> verifyCredentials(account, password))).start();
        } else {
            returnToLogin();
        }

    }

    public void openUrlInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Called by the web client when a page finishes. A domain list containing "ALL" marks every
     * page secure. Otherwise FLAG_SECURE is set only when DomainMatcher finds at least one listed
     * word in the URL. With no stored list, the flag is left as it was. It then syncs back/forward
     * enablement with history, closes the spinner and stops the refresh animation.
     */
    public void onWebPageFinished(PageState pageState, String url) {
        Log.d("MainActivity", "___调用onPageFinished()" + url);
        List<String> secureDomains = AppConfig.getBlacklist();
        if (secureDomains != null) {
            Set<String> domainSet = new HashSet<>(secureDomains);
            if (domainSet.contains("ALL")) {
                setSecureFlag(true);
            } else {
                DomainMatcher matcher = new DomainMatcher(domainSet);
                boolean containsDomain = matcher.findWords(url).size() > 0;
                setSecureFlag(containsDomain);
            }
        }
        if (pageState.canGoBack()) {
            this.btnBack.setEnabled(true);
        } else {
            this.btnBack.setEnabled(false);
        }

        if (pageState.canGoForward()) {
            this.btnForward.setEnabled(true);
        } else {
            this.btnForward.setEnabled(false);
        }
        this.hideLoading();
        this.btnRefresh.clearAnimation();
    }

    /**
     * Called by the web client when a page starts. The URL's path is compared without regard to
     * case against each entry of AppConfig.getAllowedPaths, and every match calls returnToLogin,
     * which logs the user out. A malformed URL is caught as MalformedURLException, a subtype of
     * IOException, and only printed.
     */
    public void onWebPageStarted(PageState pageState, String url) {
        Log.d("MainActivity", "___调用onPageStarted()" + url);
        try {
            URL myUrl = new URL(url);
            String path = myUrl.getPath();

            Set<String> paramList = AppConfig.getAllowedPaths();
            for (String items : paramList) {
                if (items.toLowerCase().equals(path.toLowerCase())) {
                    returnToLogin();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is parsed as given, so it must already carry its scheme for ACTION_CALL to
     * resolve. Without the CALL_PHONE grant nothing happens and no prompt is shown.
     */
    public void dialPhone(String uniNumber) {
        Log.i("MainActivity", "__onPhoneTo(): " + uniNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uniNumber));
        // 检查权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * Handles only the local broadcast action registered below and shows its "message" extra, plus
     * "extras" when non-empty, as a toast.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("tw.com.bravevo.ntoneapp.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String message = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + message + "\n");
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    showToast(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive. The
     * receiver is kept in a field so onDestroy can unregister the same instance.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("tw.com.bravevo.ntoneapp.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    public void setHttpAuth(String user, String passwd, String host, String realm) {
        Log.d("MainActivity", "___调用setHttpAuthUsernamePassword()");
        this.webView.setHttpAuthUsernamePassword(user, passwd, host, realm);
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scans at once when the camera is already allowed. Otherwise it asks for the camera and scans
     * only when every requested permission is granted; the result comes back through request code
     * 101.
     */
    public void scanQrCode() {
        if (hasCameraPermission()) {
            startScan();
        } else {
            PermissionUtil.with(this).permission("android.permission.CAMERA")
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAskAgainFlag) {
                            if (isNeverAskAgainFlag) {
                                Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                PermissionUtil.openPermissionSettings(MainActivity.this, deniedList);
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(List<String> granteList, boolean isAllGrantedFlag) {
                            if (isAllGrantedFlag) {
                                startScan();
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @JavascriptInterface
    public void initWebViewBridge() {
        this.webView.registerHandler("getDeviceToken", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                String token = AppConfig.getDeviceToken();
                String msg = "";
                if (!TextUtils.isEmpty(token)) {
                    // For a token of abc the reply is
                    // {"code":0,"msg":"","result":{"token":"abc"}}. An empty or missing token
                    // replies with code -1 and an empty result.
                    msg = "{\"code\":0,\"msg\":\"\",\"result\":{\"token\":" + "\"" + token
                            + "\"" + "}}";
                } else {
                    msg = "{\"code\":-1,\"msg\":\"获取极光 token 失败\",\"result\":\"\"}";
                }
                callback.reply(msg);
            }
        });

        this.webView.registerHandler("getLocation", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                LogUtil.debug("-> getLocation", data);
                // Saved before any permission prompt, so the reply from locationListener reaches
                // this caller even when locating starts later from onGranted.
                jsCallback = callback;
                if (hasLocationPermission()) {
                    startLocating();
                } else {
                    PermissionUtil.with(MainActivity.this).permission("android.permission.ACCESS_COARSE_LOCATION").permission("android.permission.ACCESS_FINE_LOCATION").request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean isNeverAskAgainFlag) {
                            if (isNeverAskAgainFlag) {
                                Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                PermissionUtil.openPermissionSettings(MainActivity.this, deniedList);
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(List<String> granteList, boolean isAllGrantedFlag) {
                            if (isAllGrantedFlag) {
                                startLocating();
                            } else {
                                Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileChooserChromeClient.FILE_CHOOSER_RESULT_CODE) {
            chromeHandler.handleUploadMessageResult(data, resultCode);
        } else if (requestCode == FileChooserChromeClient.FILE_CHOOSER_REQUEST_CODE) {
            chromeHandler.handleUploadMessageArrayResult(data, resultCode);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("url");
            AppConfig.syncCookies(this, url);
            this.webView.loadUrl(url);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                this.webView.goBack();
                break;
            case R.id.btnForward:
                this.webView.goForward();
                break;
            case R.id.btnRefresh:
                // The rotation started here keeps running until onWebPageFinished clears the
                // animation on this button.
                RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate_refresh_drawable_default);
                anim.setInterpolator(new LinearInterpolator());
                this.btnRefresh.startAnimation(anim);
                this.webView.reload();
                break;
            case R.id.btnSetting:
                openSettings();
                break;
            case R.id.btnQRCode:
                scanQrCode();
                break;
            case R.id.btnHome:
                loadHomeUrl();
                break;
        }
    }

    /**
     * Order matters: views must be bound before checkLoginState, which may load a page into
     * webView. startLocationService must run before any getLocation bridge call or onDestroy,
     * because both use locationClient.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("MainActivity", "___调用onCreate()");

        this.startUrl = this.getIntent().getStringExtra("url");
        this.loginMethod = this.getIntent().getParcelableExtra("login_method");
        this.bindViews();
        this.checkLoginState();
        this.setupWebView();

        this.initSdk();
        this.startLocationService();

        registerMessageReceiver();
        fetchFcmToken();
    }

    @Override
    protected void onDestroy() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        this.webView.release(true);
        this.locationClient.stopLocation();
        LocationHelper.dismissLoading();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> notGrantedList = new LinkedList<>();
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                notGrantedList.add(permissions[i]);
        }
        if (!notGrantedList.isEmpty()) {
            StringBuilder notGranted = new StringBuilder();
            for (String per : notGrantedList) {
                notGranted.append(deniedPermissions.get(per)).append("、");
            }
            notGranted.deleteCharAt(notGranted.length() - 1);
            String msg = "未授予必要权限: " + notGranted.toString() + "，请前往设置页面开启权限";
            new AlertDialog.Builder(this).setMessage(msg).setNegativeButton("取消", MainActivity::exitApp).setPositiveButton("设置", this::openAppSettings).setCancelable(false).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivity", "___调用onRestart()___***");
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MainActivity", "___调用onStart()");
        requestStartupPermissions();
        requestNotificationPermission();
    }
}
