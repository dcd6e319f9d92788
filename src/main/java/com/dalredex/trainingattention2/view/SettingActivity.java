/*
 * Settings screen: shows the installed version, offers the privacy row only under one locale, and
 * sends taps to the about, privacy and user screens or back out of the activity. onCreate sets the
 * layout before initialize(), and the bound view fields that initViews and initData use come from
 * that layout.
 */
package com.dalredex.trainingattention2.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseActivity;
import com.dalredex.trainingattention2.base.MyApplication;

import java.util.Locale;

public class SettingActivity extends BaseActivity {
    @Override
    public void initViews() {
        try {
            PackageManager pm = getPackageManager();
            // Flags 0 asks for this app's basic package info, so a versionName of 1.2 becomes the
            // text v1.2.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = "v" + pi.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps whatever the layout gave it.
            e.printStackTrace();
        }

        // The privacy entry is only shown for the Chinese locale
        if (MyApplication.getLocale() == Locale.CHINA) {
            // The row is only ever switched to VISIBLE, so under any other locale it keeps its
            // layout visibility.
            rlPrivacy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        rlUpdate.setOnClickListener(v -> {
        });

        rlAboutUs.setOnClickListener(v -> startActivity(new Intent(this, AboutUsActivity.class)));

        ivBack.setOnClickListener(v -> finish());

        tvUser.setOnClickListener(v ->
        {
            // The user link passes 2 and the privacy link passes 1; PrivacyActivity tells the two
            // apart only by this number.
            PrivacyActivity.start(this, 2);
        });

        tvPrivacy.setOnClickListener(v ->
        {
            PrivacyActivity.start(SettingActivity.this, 1);
        });
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_privacy)
    RelativeLayout rlPrivacy;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类的onCreate方法
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        // 加载指定的布局
        setContentView(R.layout.activity_setting);
        // 初始化操作
        initialize();
    }
}
