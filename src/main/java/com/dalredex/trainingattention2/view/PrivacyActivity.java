package com.dalredex.trainingattention2.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;

/**
 * Shows one agreement: type 1 the privacy policy, type 2 the user agreement.
 * The text page of AboutUsActivity, with other texts.
 */
public class PrivacyActivity extends AboutUsActivity {

    /**
     * type selects the text: 1 for the privacy policy, any other value for the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // A missing extra defaults to 1, so the privacy policy is shown.
        boolean privacy = getIntent().getIntExtra("type", 1) == 1;
        ((TextView) findViewById(R.id.tv_title)).setText(privacy ? R.string.privacy_policy : R.string.user_agreement);
        ((TextView) findViewById(R.id.tv_content)).setText(privacy ? R.string.privacy_policy_text : R.string.user_agreement_text);
    }
}
