/*
 * Reads a QuestionBean from the "question" extra and puts its title and description into the
 * inherited text page.
 */
package com.dalredex.trainingattention2.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;

/**
 * Shows one frequent question and its answer.
 * The text page of AboutUsActivity, with other texts.
 */
public class QuestionDetailsActivity extends AboutUsActivity {

    /**
     * Launching through start puts the bean under the same key that initViews reads back.
     */
    public static void start(Context context, FrequentQuestionActivity.QuestionBean bean) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("question", bean);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The extra is required; title and description are read from it directly.
        FrequentQuestionActivity.QuestionBean bean = getIntent().getParcelableExtra("question");
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(bean.getDescription());
    }
}
