package com.talvotra.maghrebinlove.callback;

/**
 * Callback triggered when a user select a message
 * (or click on option one IB).
 */
public interface OnMessageSelectedListner {
    /**
     * In ChatFragment, position indexes the displayed message list directly.
     */
    void onMessageSelected(int position);
    void onOption1Selected(int pos);
}
