package com.talvotra.maghrebinlove.callback;

/**
 * Callback triggered when the pager is clicked.
 */
public interface OnPagerClicked {
    /**
     * Carries no arguments, so implementers must look up any needed state themselves.
     */
    void pagerClicked();
}
