/*
 * Backs the "My" tab. Four text rows each start an activity with no extras. The show-all switch is
 * loaded from PrefsUtils when the view is built and written back to it on every change.
 */
package com.dalredex.trainingattention2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.util.PrefsUtils;

/**
 * "My" tab: entries to the records, the frequent questions, the settings and the tutorial, and
 * the switch that makes the records screen show the EEG files too.
 */
public class MyFragment extends BaseFragment {
    private View view;
    private Switch swShowAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        swShowAll = view.findViewById(R.id.sw_show_all);
        init();
        return view;
    }

    @Override
    public void initViews() {
        // The switch shows the saved setting when the view is built.
        swShowAll.setChecked(PrefsUtils.isShowAllMy(getContext()));
    }

    @Override
    public void initObservers() {

    }

    @Override
    public void initListeners() {
        view.findViewById(R.id.tv_records).setOnClickListener(v -> open(FileActivity.class));
        view.findViewById(R.id.tv_questions).setOnClickListener(v -> open(FrequentQuestionActivity.class));
        view.findViewById(R.id.tv_setting).setOnClickListener(v -> open(SettingActivity.class));
        view.findViewById(R.id.tv_teaching).setOnClickListener(v -> open(TeachingActivity.class));
        // Every toggle is saved at once, with no confirm step.
        swShowAll.setOnCheckedChangeListener((button, checked) -> PrefsUtils.setShowAllMy(getContext(), checked));
    }

    @Override
    public void initData() {

    }

    /**
     * Starts the screen by class alone, with no extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
    }
}
