/*
 * Concrete load-more footer that maps the layout and the three view ids to library resources.
 * Because its end view id is a real resource, convert does toggle the end view.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;

public final class SimpleLoadMoreView
        extends LoadMoreView
{
    @Override
    public int getLayoutId()
    {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadEndViewId()
    {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId()
    {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId()
    {
        return R.id.load_more_loading_view;
    }
}
