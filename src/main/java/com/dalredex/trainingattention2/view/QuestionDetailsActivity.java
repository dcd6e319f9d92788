package com.dalredex.trainingattention2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseActivity;

/**
 * Shows one frequent question and its answer.
 */
public class QuestionDetailsActivity extends BaseActivity {

    public static void start(Context context, FrequentQuestionActivity.QuestionBean bean) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("question", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        setContentView(R.layout.activity_text);
        initialize();
    }

    @Override
    public void initViews() {
        FrequentQuestionActivity.QuestionBean bean = getIntent().getParcelableExtra("question");
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(bean.getDescription());
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
