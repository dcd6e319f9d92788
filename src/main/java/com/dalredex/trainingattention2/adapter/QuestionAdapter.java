/*
 * Binds each FrequentQuestionActivity.QuestionBean to a row of the layout passed by the caller,
 * and shows only the question's title in tv_title.
 */
package com.dalredex.trainingattention2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.view.FrequentQuestionActivity;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<FrequentQuestionActivity.QuestionBean, BaseViewHolder> {
    public QuestionAdapter(int layoutResId, List<FrequentQuestionActivity.QuestionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FrequentQuestionActivity.QuestionBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }

}
