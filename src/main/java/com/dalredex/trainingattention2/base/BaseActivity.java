package com.dalredex.trainingattention2.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Subclasses call initialize after setting their layout, because views must exist before
 * ButterKnife binds them.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
        getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity built on this base is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void initialize() {
        ButterKnife.bind(this);
        initViews();
        initData();
    }


    public abstract void initViews();

    public abstract void initData();

}
