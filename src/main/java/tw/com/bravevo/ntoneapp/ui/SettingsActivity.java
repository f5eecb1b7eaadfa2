/*
 * Settings screen built from three list sections, where section one edits the website or LDAP URL
 * through an input dialog and the fourth row of section three asks to confirm logout. Both the
 * on-screen back button and the system back key first send the user to login when a website URL is
 * stored but no password is. The activity subscribes to EventBus in onCreate and unsubscribes in
 * onDestroy, so an UpdateEvent, such as the one posted after a scan result, redraws section one.
 * Section two is redrawn in onRestart.
 */
package tw.com.bravevo.ntoneapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import event.UpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;

import dialog.InputDialog;

import app.utility.AppConfig;
import app.utility.Prefs;
import utils.UrlUtils;

import org.greenrobot.eventbus.ThreadMode;

import tw.com.bravevo.ntoneapp.AppController;
import tw.com.bravevo.ntoneapp.LoginActivity;
import tw.com.bravevo.ntoneapp.R;

import session.LoginSession;

import toast.ToastUtil;

import dialog.MessageDialog;

import app.settings.adapter.SettingsAdapter;

public class SettingsActivity extends BaseActivity {
    ListView sectionOneList;
    ListView sectionTwoList;
    ListView sectionThreeList;

    /**
     * Adapters are kept as fields so the URL dialog, the event handler and onRestart can call
     * notifyDataSetChanged on them after setup.
     */
    private SettingsAdapter sectionOneAdapter;
    private SettingsAdapter sectionTwoAdapter;
    private SettingsAdapter sectionThreeAdapter;

    /**
     * Login is opened only when both conditions hold: for example, a saved URL with an empty
     * password redirects, while an empty URL never does.
     */
    private void redirectToLoginIfPasswordMissing() {
        if (!TextUtils.isEmpty(AppConfig.getWebsiteUrl(this))
                && TextUtils.isEmpty(AppConfig.getPassword(this))) {
            LoginActivity.start(this);
        }
    }

    private void onBackButtonClick(View v) {
        exitScreen();
    }

    private void onSectionOneItemClick(AdapterView<?> parent, View view, int position, long id) {
        onSectionOneItemSelected(position);
    }

    private void onSectionThreeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows in section three react only on Lollipop or later; on older versions, taps are
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onSectionThreeItemSelected(position);
        }
    }

    private void onLogoutConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        logout();
    }

    /**
     * Position 0 checks the URL and dismisses the dialog only when it is valid, so an invalid
     * entry leaves the dialog open with a toast. Position 1 stores the LDAP URL unchecked. The
     * section-one redraw runs in every case.
     */
    private void applyServerUrl(int position, String newUrl, InputDialog dialog) {
        if (position == 0) {
            if (UrlUtils.isValid(newUrl)) {
                AppConfig.setWebsiteUrl(this, newUrl);
                dialog.dismiss();
            } else {
                ToastUtil.showShort(R.string.please_input_correct_url);
            }
        } else if (position == 1) {
            AppConfig.setLdapUrl(this, newUrl);
        }
        sectionOneAdapter.notifyDataSetChanged();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Clears the session and blanks the stored account and password before closing the activities
     * tracked by AppController and opening login. This screen then finishes itself.
     */
    private void logout() {
        LoginSession.clear(this);
        Prefs.getInstance().putString("account", "");
        Prefs.getInstance().putString("password", "");
        AppController.getInstance().finishAll();
        LoginActivity.start(this);
        finish();
    }

    private void showLogoutDialog() {
        MessageDialog dialog = new MessageDialog(this);
        // The dialog cannot be cancelled, so it closes only through its two buttons.
        dialog.setCancel(false).setMessage(getString(R.string.exit_msg))
                .setButtons(getString(R.string.sure), getString(R.string.cancel))
                .show();
        // The first callback confirms logout, and the second only closes the dialog.
        dialog.setOnButtonClickListener(() -> onLogoutConfirmed(dialog), dialog::dismiss);
    }

    private void showServerUrlDialog(final int position, String title, String url) {
        new InputDialog(this, title, url, (newUrl, dialog) -> applyServerUrl(position, newUrl, dialog)).show();
    }

    /**
     * Delivered on the main thread because it touches the list adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateEvent event) {
        sectionOneAdapter.notifyDataSetChanged();
    }

    void exitScreen() {
        // The redirect check runs before finish, and finish happens whether or not login was
        // opened.
        redirectToLoginIfPasswordMissing();

        finish();
    }

    public void onSectionOneItemSelected(int position) {
        // Position 0 maps to the website URL and position 1 to the LDAP URL. Any other position
        // returns early without opening a dialog.
        String description = null;
        String currentUrl = "";

        if (position == 0) {
            description = getString(R.string.website_url_title);
            currentUrl = AppConfig.getWebsiteUrl(this);
        } else if (position == 1) {
            description = getString(R.string.ldap_url_title);
            currentUrl = AppConfig.getLdapUrl(this);
        } else {
            return;
        }

        showServerUrlDialog(position, description, currentUrl);
    }

    public void onSectionThreeItemSelected(int position) {
        // Index 3 is the fourth entry of the section-three array, the logout row.
        if (position == 3) {
            showLogoutDialog();
        }
    }

    @Override
    public void onBackPressed() {
        redirectToLoginIfPasswordMissing();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        sectionOneList = findViewById(R.id.lv_section_one);
        sectionTwoList = findViewById(R.id.lv_section_two);
        sectionThreeList = findViewById(R.id.lv_section_three);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackButtonClick(v));

        String[] sectionOne = {getString(R.string.website_url_title)};

        String[] sectionTwo = {getString(R.string.info_notice_title), getString(R.string.set_passcode)};

        String[] settingThree = {getString(R.string.version), getString(R.string.copyright), getString(R.string.device_id), getString(R.string.logout)};
        // The last argument passes each adapter its section number, 1 to 3.
        sectionOneAdapter = new SettingsAdapter(this, sectionOne, 1);
        sectionTwoAdapter = new SettingsAdapter(this, sectionTwo, 2);
        sectionThreeAdapter = new SettingsAdapter(this, settingThree, 3);

        sectionOneList.setAdapter(sectionOneAdapter);
        sectionTwoList.setAdapter(sectionTwoAdapter);
        sectionThreeList.setAdapter(sectionThreeAdapter);

        // Only sections one and three get click listeners here.
        sectionOneList.setOnItemClickListener((parent, view, position, id) -> onSectionOneItemClick(parent, view, position, id));
        sectionThreeList.setOnItemClickListener((parent, view, position, id) -> onSectionThreeItemClick(parent, view, position, id));

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if the activity is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The website-URL row scans with request code 1: the code becomes the website URL.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppConfig.setWebsiteUrl(this, data.getStringExtra("url"));
            // Posting the event makes the Event subscriber redraw section one with the new URL.
            EventBus.getDefault().post(new UpdateEvent());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws section two each time the activity returns after being stopped.
        sectionTwoAdapter.notifyDataSetChanged();
    }
}
