/*
 * Holds the paging footer's state and turns it into the visibility of three child views in a
 * layout that a subclass supplies; the adapter sets the state and calls bindFooter each time the
 * footer row binds.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

public abstract class LoadMoreFooter {

    public static final int STATE_LOADING = 3;

    public static final int STATE_ERROR = 2;

    public static final int STATE_WAITING = 1;

    public static final int STATE_DEFAULT = 0;
    private int state = STATE_DEFAULT;

    /**
     * Each of the three ids must name a view in the footer layout, because setViewHidden calls
     * setVisibility on what it finds; DEFAULT and WAITING look the same, and an unknown state
     * leaves visibility as it was.
     */
    public void bindFooter(BaseViewHolder holder) {
        switch (state) {
            case STATE_LOADING: {
                holder.setViewHidden(getDefaultViewId(), true);
                holder.setViewHidden(getLoadingViewId(), false);
                holder.setViewHidden(getErrorViewId(), true);
                break;
            }
            case STATE_ERROR:
                holder.setViewHidden(getDefaultViewId(), true);
                holder.setViewHidden(getLoadingViewId(), true);
                holder.setViewHidden(getErrorViewId(), false);
                break;
            case STATE_DEFAULT:
            case STATE_WAITING:
                holder.setViewHidden(getDefaultViewId(), false);
                holder.setViewHidden(getLoadingViewId(), true);
                holder.setViewHidden(getErrorViewId(), true);
                break;

        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract int getFooterLayoutId();

    public abstract int getErrorViewId();

    public abstract int getDefaultViewId();

    public abstract int getLoadingViewId();
}
