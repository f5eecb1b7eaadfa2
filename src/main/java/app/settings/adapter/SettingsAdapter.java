package app.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import push.PushManager;
import app.utility.AppConfig;
import tw.com.bravevo.ntoneapp.R;
import tw.com.bravevo.ntoneapp.ScanActivity;
import tw.com.bravevo.ntoneapp.ui.NTPinActivity;
import tw.com.bravevo.ntoneapp.widget.SwitchButton;

import permission.PermissionCallback;
import permission.PermissionUtil;

public class SettingsAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    /**
     * Values 1, 2 and 3 select the row setup in getView; any other value leaves every row with
     * only its subject text set.
     */
    private int mode;

    public SettingsAdapter(Context context, String[] items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }



    private boolean hasCameraPermission(Context context) {
        return PermissionUtil.isGranted(context, android.Manifest.permission.CAMERA);
    }

    /**
     * 二维码图标点击：启动扫码
     */
    private void onScanClick(View view){
        startScan(context);
    }
    /**
     * Opens ScanActivity with request code 1 straight away when the camera is already granted;
     * otherwise the scan screen opens only from onGranted, and only when isAdopt is true. The
     * context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public void startScan(final Context context) {
        if (hasCameraPermission(context)) {
            ScanActivity.start((Activity) context, 1);
        } else {
            PermissionUtil.with((Activity) context)
                    .permission(android.Manifest.permission.CAMERA)
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissionsDenied, boolean isNeverAsk) {
                            // isNeverAsk means the system will not prompt again, so the app's
                            // permission settings are opened for the user to grant it by hand;
                            // otherwise only a failure toast is shown.
                            if (isNeverAsk) {
                                Toast.makeText(context, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                PermissionUtil.openPermissionSettings(context, permissionsDenied);
                            } else {
                                Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission, boolean isAdopt) {
                            // When isAdopt is false, only a partial-grant toast is shown and
                            // scanning does not start.
                            if (isAdopt) {
                                ScanActivity.start((Activity)  context, 1);
                            } else {
                                Toast.makeText(context, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows; getItem and getView index items without a null check
        // and rely on this count.
        if (items != null)
            return items.length;
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, which avoids repeating the
        // findViewById lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Positions with no case below keep whatever visibility, summary and listeners the
        // recycled row had before.
        viewHolder.subject.setText(items[position]);
        // 账号信息
        if (mode == 1) {
            switch (position) {
                case 0:
                    viewHolder.toggle.setVisibility(View.GONE);
                    viewHolder.arrow.setVisibility(View.GONE);
                    viewHolder.qrCode.setVisibility(View.VISIBLE);
                    String websiteUrl = AppConfig.getWebsiteUrl(context);
                    viewHolder.summary.setText(websiteUrl);
                    // The view argument is ignored; the click always goes through startScan with
                    // the adapter's own context.
                    viewHolder.qrCode.setOnClickListener(view ->  onScanClick(view));
                    break;
                case 1:
                    viewHolder.toggle.setVisibility(View.GONE);
                    viewHolder.arrow.setVisibility(View.GONE);
                    viewHolder.qrCode.setVisibility(View.GONE);
                    String ldapUrl = AppConfig.getLdapUrl(context);
                    viewHolder.summary.setText(ldapUrl);
                    break;
                default:
                    break;
            }
        }
        // 推送与 PIN 码开关
        else if (mode == 2) {
            switch (position) {
                case 0:
                    viewHolder.toggle.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setVisibility(View.GONE);
                    // The switch is set from the stored flag before its listener is replaced.
                    if (AppConfig.isInfoNoticeEnabled(context)) {
                        viewHolder.toggle.toggleOn();
                    } else {
                        viewHolder.toggle.toggleOff();
                    }
                    viewHolder.toggle.setOnToggleChanged(new SwitchButton.OnToggleListener() {
                        @Override
                        public void onToggle(boolean on) {
                            // Saves the flag, then starts or stops push using the application
                            // context rather than the Activity.
                            AppConfig.setInfoNoticeEnabled(context, on);
                            if(on){
                                PushManager.startPush(context.getApplicationContext());
                            }else{
                                PushManager.stopPush(context.getApplicationContext());
                            }
                        }
                    });
                    break;
                case 1:
                    viewHolder.toggle.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setVisibility(View.GONE);
                    // Unlike the notice flag, the PIN state is read without a context.
                    if (AppConfig.isPinEnabled()) {
                        viewHolder.toggle.toggleOn();
                    } else {
                        viewHolder.toggle.toggleOff();
                    }
                    viewHolder.toggle.setOnToggleChanged(new SwitchButton.OnToggleListener() {
                        @Override
                        public void onToggle(boolean on) {
                            Intent intent = new Intent(context, NTPinActivity.class);
                            // The flag is not written here; the switch opens NTPinActivity with
                            // type 0 when turned on and type 1 when turned off.
                            intent.putExtra("type", on ? 0 : 1);
                            context.startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // 关于应用
        else if (mode == 3) {
            switch (position) {
                case 0:
                    viewHolder.arrow.setVisibility(View.GONE);
                    // For example, a version name of 2.1 is shown as V2.1.
                    viewHolder.summary.setText("V" + AppConfig.getAppVersionName(context));
                    break;
                case 1:
                    viewHolder.arrow.setVisibility(View.GONE);
                    viewHolder.summary.setText(context.getString(R.string.copyright_value));
                    break;
                case 2:
                    viewHolder.arrow.setVisibility(View.GONE);
                    viewHolder.summary.setText(AppConfig.getDeviceId());
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Holds the five child views of one inflated item_settings row so they are looked up once; the
     * sb_new_msg switch serves both switch rows in mode 2.
     */
    static class ViewHolder {
        TextView subject;
        TextView summary;
        ImageView qrCode;
        ImageView arrow;
        SwitchButton toggle;

        public ViewHolder(View view) {
            subject = view.findViewById(R.id.tv_subject);
            summary = view.findViewById(R.id.tv_summary);
            arrow = view.findViewById(R.id.iv_arrow);
            toggle = view.findViewById(R.id.sb_new_msg);
            qrCode = view.findViewById(R.id.iv_qrcode);
        }
    }
}
