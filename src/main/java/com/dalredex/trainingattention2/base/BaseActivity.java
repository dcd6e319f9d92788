/*
 * Base for the app's activities. Each one is locked to portrait on create. Subclasses call
 * initialize after setting their content view, which binds views with ButterKnife and then runs
 * initViews and initData.
 */
package com.dalredex.trainingattention2.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Styles the window before setContentView: mode 1 gives a white status bar with dark icons.
     */
    public void setScreenMode(int mode) {
        if (mode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void initialize() {
        // Binding comes first so that view fields are set before initViews reads them.
        ButterKnife.bind(this);
        initViews();
        initData();
    }


    public abstract void initViews();

    public abstract void initData();

}
