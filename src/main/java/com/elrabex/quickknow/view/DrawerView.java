/*
 * Builds the left sliding menu for an activity and handles taps on its entries. The constructor
 * starts an UpgradeTask that fetches version info off the main thread and stores it in vc, which
 * the settings entry later passes to SettingsActivity. initSlidingMenu must be called to attach
 * the menu; it opens the UsingStyle preferences, then wires the night-mode toggle and the entry
 * rows, whose clicks all arrive in onClick. The home flag chooses between a login entry and the
 * signed-in favorites and messages entries, and is also forwarded to the settings screen.
 */
package com.elrabex.quickknow.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elrabex.quickknow.R;
import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.entity.update.VersionContentItem;
import com.elrabex.quickknow.https.CustomHttpClient;
import com.elrabex.quickknow.ui.AboutActivity;
import com.elrabex.quickknow.ui.FavoriteActivity;
import com.elrabex.quickknow.ui.FeedbackActivity;
import com.elrabex.quickknow.ui.PushMegActivity;
import com.elrabex.quickknow.ui.QRCodeActivity;
import com.elrabex.quickknow.ui.SettingsActivity;
import com.elrabex.quickknow.ui.UserLoginUidActivity;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 左划菜单栏
 */
public class DrawerView implements View.OnClickListener {

    public TextView newMeg;

    SlidingMenu slidingMenu;

    private boolean ishome;

    private final Activity activity;

    private SharedPreferences sharedPreferences;

    private ToggleButton night_mode_btn;

    private TextView night_mode_text;

    private LinearLayout login_btn;
    private RelativeLayout setting_btn;
    private RelativeLayout feedback_btn;
    private RelativeLayout indus_btn;
    private RelativeLayout favor_btn;
    private ImageView favor_line;
    private RelativeLayout message_btn;
    private RelativeLayout qrcode_btn;

    private ImageView meg_line;

    /**
     * Latest version info; it starts as a fresh item and is replaced on the main thread when an
     * UpgradeTask finishes, so anything reading it earlier sees only the initial values.
     */
    private VersionContentItem vc = new VersionContentItem();

    public DrawerView(Activity activity) {
        this.activity = activity;
        // The check starts at construction, before the menu exists, so its result may arrive
        // before or after the menu is shown.
        UpgradeTask upgradeTask = new UpgradeTask(activity);
        upgradeTask.execute(activity.getApplication());
    }

    /**
     * Creates a left-side menu attached to the whole window that can only be dragged open from the
     * screen margin, and inflates the drawer layout into it; initparam must run before initView
     * because initView reads the preferences it opens and looks up views inside the inflated menu.
     */
    public SlidingMenu initSlidingMenu(boolean ishome) {
        this.ishome = ishome;
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35F);
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.left_drawer_fragment);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        initparam();
        initView();
        return slidingMenu;
    }

    private void initparam() {
        // The night-mode choice lives in the private UsingStyle file under the key isNight; the
        // toggle listener writes it back there.
        sharedPreferences = activity.getSharedPreferences("UsingStyle",
                Context.MODE_PRIVATE);

    }

    private void judgeIsUpdate() {
        try {

            String versionInfo = CustomHttpClient.getFromWebByHttpClient(
                    activity, RUrls.VERSION_UPGRADE_URL, null);

            ObjectMapper mObjectMapper = new ObjectMapper();
            vc = mObjectMapper.readValue(versionInfo,
                    new TypeReference<VersionContentItem>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        int newVersionCode = vc.getVersionCode();

        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null; // 获取packageinfo
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int oldVersionCode = pi.versionCode; // 获取版本号

        if (oldVersionCode < newVersionCode) {
            vc.setUpgrade(true);

        } else {

            vc.setUpgrade(false);
        }

    }

    @SuppressLint("NewApi")
    private void initView() {

        // 夜间模式
        night_mode_btn = (ToggleButton) slidingMenu.findViewById(R.id.night_mode_btn);
        night_mode_text = (TextView) slidingMenu.findViewById(R.id.night_mode_text);
        // The listener is registered before the stored state is restored, so setChecked below also
        // goes through it when the value changes, rewriting the label and saving the same value
        // again.
        night_mode_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
                } else {
                    night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
                }
                editor.putBoolean("isNight", isChecked);
                editor.commit();
            }
        });

        boolean isNight = sharedPreferences.getBoolean("isNight", false);

        if (isNight) {
            night_mode_btn.setChecked(true);
        } else {
            night_mode_btn.setChecked(false);
        }

        // setChecked fires no change event when the value does not change, for example an
        // unchecked toggle restored to false, so the label is set here directly to cover that
        // case.
        if (night_mode_btn.isChecked()) {
            night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
        } else {
            night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
        }

        // 系统设置
        setting_btn = (RelativeLayout) slidingMenu.findViewById(R.id.setting_btn);
        setting_btn.setOnClickListener(this);

        // 意见反馈

        feedback_btn = (RelativeLayout) slidingMenu.findViewById(R.id.feedback_btn);
        feedback_btn.setOnClickListener(this);

        // 关于产品页面
        indus_btn = (RelativeLayout) slidingMenu.findViewById(R.id.indus_btn);
        indus_btn.setOnClickListener(this);

        //用户绑定注册
        login_btn = (LinearLayout) slidingMenu.findViewById(R.id.login_btn);

        // 收藏与消息
        favor_btn = (RelativeLayout) slidingMenu.findViewById(R.id.favorite_btn);
        favor_line = (ImageView) slidingMenu.findViewById(R.id.favorite_line);
        message_btn = (RelativeLayout) slidingMenu.findViewById(R.id.message_btn);
        meg_line = (ImageView) slidingMenu.findViewById(R.id.messge_line);
        // Outside the home screen, the header shows a user icon and the uid saved under
        // Configs.SharedName, or an empty string when none is stored; the favorites and messages
        // rows respond, and the login row gets no listener. On the home screen only the login row
        // responds, and the favorites and messages rows, with their divider lines, are removed
        // from the layout.
        if (!ishome) {
            SharedPreferences share = activity.
                    getSharedPreferences(Configs.SharedName, Context.MODE_PRIVATE);
            ImageView image = (ImageView) slidingMenu.findViewById(R.id.qzone_btn);
            TextView textview = (TextView) slidingMenu.findViewById(R.id.user_text);
            Drawable d = activity.getResources().getDrawable(R.drawable.default_user_dynamic);
            image.setImageDrawable(d);
            textview.setText(share.getString("uid", ""));
            favor_btn.setOnClickListener(this);
            message_btn.setOnClickListener(this);
        } else {
            login_btn.setOnClickListener(this);
            favor_btn.setVisibility(View.GONE);
            favor_line.setVisibility(View.GONE);
            message_btn.setVisibility(View.GONE);
            meg_line.setVisibility(View.GONE);
        }

        // 二维码扫描
        qrcode_btn = (RelativeLayout) slidingMenu.findViewById(R.id.qrcode_btn);
        qrcode_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every entry opens its screen with the same slide-in-from-right transition; the two
        // started with a request code report back through the host activity's onActivityResult.
        switch (v.getId()) {
            case R.id.login_btn://账号绑定
                activity.startActivity(new Intent(activity, UserLoginUidActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.favorite_btn://最爱
                activity.startActivity(new Intent(activity, FavoriteActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.message_btn://消息
                Intent psg = new Intent(activity, PushMegActivity.class);
                // Request code 2 marks the messages screen's result in the host activity.
                activity.startActivityForResult(psg, 2);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.setting_btn:
                // A version code of -9999 starts a fresh background check, but the extras below
                // still read the current vc, because the new task replaces vc only in
                // onPostExecute, after this screen has already been started.
                if (vc.getVersionCode() == -9999) {
                    UpgradeTask upgradeTask = new UpgradeTask(activity);
                    upgradeTask.execute(activity.getApplication());
                }
                Intent intent = new Intent();
                intent.setClass(activity, SettingsActivity.class);
                intent.putExtra("isupade", vc.isUpgrade());
                intent.putExtra("versionNum", vc.getVersionName());
                intent.putExtra("ishome", ishome);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.feedback_btn://意见反馈
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.qrcode_btn://二维码扫描
                Intent openCameraIntent = new Intent(activity,
                        QRCodeActivity.class);
                // Request code 0 lets the host activity tell the scan result apart from the
                // messages result, which uses 2.
                activity.startActivityForResult(openCameraIntent, 0);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.indus_btn://关于page
                activity.startActivity(new Intent(activity, AboutActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches version info on a background thread using the Application passed to execute,
     * compares version codes to decide whether an upgrade is available, and hands the item back on
     * the main thread. It keeps the activity it was built with, but doInBackground works only from
     * params[0].
     */
    private class UpgradeTask extends AsyncTask<Application, Integer, VersionContentItem> {

        Activity mactivity = null;

        public UpgradeTask() {
            super();
        }

        public UpgradeTask(Activity activity) {

            this.mactivity = activity;
        }

        @Override
        protected VersionContentItem doInBackground(Application... params) {

            VersionContentItem versionContentItem = null;

            try {
                String versionInfo = CustomHttpClient
                        .getVersion(RUrls.VERSION_UPGRADE_URL);

                ObjectMapper mObjectMapper = new ObjectMapper();
                versionContentItem = mObjectMapper.readValue(versionInfo,
                        new TypeReference<VersionContentItem>() {
                        });
            } catch (Exception e) {
                // Any network or parse failure is only logged and leaves the item null.
                e.printStackTrace();
            }
            int newVersionCode = 0;
            // A missing item counts as version code 0.
            if (versionContentItem == null) {
                newVersionCode = 0;
            } else {
                newVersionCode = versionContentItem.getVersionCode();
            }

            PackageManager pm = params[0].getPackageManager();
            PackageInfo pi = null; // 获取packageinfo
            try {
                pi = pm.getPackageInfo(params[0].getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int oldVersionCode = pi.versionCode; // 获取版本号

            // Example: an installed code of 5 and a server code of 6 mark the item as an upgrade.
            // Codes of 6 and 6, or a missing item with an installed code of 0 or more, go to the
            // else branch, which creates an empty item when needed so the result is non-null with
            // upgrade false.
            if (oldVersionCode < newVersionCode) {
                versionContentItem.setUpgrade(true);

            } else {
                if (versionContentItem == null) {
                    versionContentItem = new VersionContentItem();
                }
                versionContentItem.setUpgrade(false);
            }

            return versionContentItem;
        }

        @Override
        protected void onPostExecute(VersionContentItem result) {
            super.onPostExecute(result);
            // Runs on the main thread, the same thread on which onClick reads vc.
            vc = result;
        }
    }

}
