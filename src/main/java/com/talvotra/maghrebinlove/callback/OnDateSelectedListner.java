package com.talvotra.maghrebinlove.callback;

/**
 * Callback triggered when a user select a date.
 */
public interface OnDateSelectedListner {
    /**
     * Receives the position of the chosen date, as reported by the caller.
     */
    void onDateSelected(int pos);
}
