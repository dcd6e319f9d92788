package com.dalredex.trainingattention2.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

/**
 * 基类Fragment，抽取一些公用方法
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Cleared in onDestroyView, so getContext returns null after that call.
     */
    private Context context;
    protected Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Views come first, because observers, listeners and data use what initViews creates.
     */
    public void init() {
        initViews();
        initObservers();
        initListeners();
        initData();
    }

    public abstract void initObservers();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

}
