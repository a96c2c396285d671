package com.talvotra.maghrebinlove.callback;

import android.view.View;

/**
 * Callback triggered when a user select a profil
 * (or one of the options).
 */
public interface OnProfilSelectedListner {
    void onProfilSelected(int position);
    void onOption1Selected(int pos);
    void onOption2Selected(int pos);
    /**
     * Unlike the other options, option 3 hands over the clicked View instead of a position.
     */
    void onOption3Selected(View view);
}
