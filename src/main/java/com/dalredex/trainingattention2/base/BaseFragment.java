package com.dalredex.trainingattention2.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

/**
 * 基类Fragment，抽取一些公用方法
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Cleared in d1, so getContext returns null after that call.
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
    public void d1() {
        super.d1();
        context = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Only observers and views are set up here; listeners and data must be started by the
     * subclass.
     */
    public void init() {
        initObservers();
        initViews();
    }

    public abstract void initObservers();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

}
