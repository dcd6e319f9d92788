/*
 * Abstract footer for a paged list that stores a numeric load-more status and, in convert, shows
 * at most one of three child views of a bound holder. Subclasses supply the layout and the three
 * view ids. convert only reads the stored status, so setLoadMoreStatus must be called before
 * convert for the holder to show a new state.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView
{
    /**
     * Starts at 1, so a fresh instance hides all three views until the status is changed.
     */
    private int loadMoreStatus = 1;

    private boolean loadMoreEndGone = false;

    /**
     * An end view id of 0 means the layout has no end view, so it is left untouched instead of
     * being passed to setVisible.
     */
    private void toggleEndView(BaseViewHolder holder, boolean visible)
    {
        int endViewId = getLoadEndViewId();
        if (endViewId != 0) {
            holder.setVisible(endViewId, visible);
        }
    }

    private void toggleFailView(BaseViewHolder holder, boolean visible)
    {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    private void toggleLoadingView(BaseViewHolder holder, boolean visible)
    {
        holder.setVisible(getLoadingViewId(), visible);
    }

    // Status 1 hides all views, 2 shows the loading view, 3 the fail view, 4 the end view.
    public void convert(BaseViewHolder holder)
    {
        switch (this.loadMoreStatus)
        {
            // Any status outside 1 to 4 leaves every view as it was.
            default:
                return;
            case 1:
                toggleLoadingView(holder, false);
                toggleFailView(holder, false);
                toggleEndView(holder, false);
                return;
            case 2:
                toggleLoadingView(holder, true);
                toggleFailView(holder, false);
                toggleEndView(holder, false);
                return;
            case 3:
                toggleLoadingView(holder, false);
                toggleFailView(holder, true);
                toggleEndView(holder, false);
                return;
            // Status 4 falls out of the switch into the statements below.
            case 4:
        }
        toggleLoadingView(holder, false);
        toggleFailView(holder, false);
        toggleEndView(holder, true);
    }

    public abstract int getLayoutId();

    public int getLoadMoreStatus()
    {
        return this.loadMoreStatus;
    }

    protected abstract int getLoadEndViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadingViewId();

    /**
     * Reports true whenever there is no end view (id 0); otherwise it returns the flag, which
     * starts false.
     */
    public final boolean isLoadEndMoreGone()
    {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return this.loadMoreEndGone;
    }

    /**
     * Accepts any int; convert changes no views for values other than 1 to 4.
     */
    public void setLoadMoreStatus(int status)
    {
        this.loadMoreStatus = status;
    }
}
