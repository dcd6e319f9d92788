package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseActivity;

/**
 * About-us page opened from the settings screen; the other plain text pages extend it and set
 * their own texts in initViews.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        // Subclasses inherit this onCreate and layout, so they override only initViews.
        setContentView(R.layout.activity_text);
        initialize();
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_us);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.about_us_text);
    }

    @Override
    public void initData() {
        // The back arrow only finishes, returning to the screen that opened the page.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
