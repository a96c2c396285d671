package com.talvotra.maghrebinlove.callback;

/**
 * Callback triggered when a user delete a photo
 * (or set it as favorite).
 */
public interface OnPhotoDeleteListner {
    /**
     * Both callbacks receive the position of the photo acted on.
     */
    void onPhotoDeleted(int pos);
    void onPhotoFavorite(int pos);
}
