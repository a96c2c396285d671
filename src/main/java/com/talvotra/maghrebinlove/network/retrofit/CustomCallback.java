/*
 * Turns a Retrofit failure into a WsError, taken from the error response body or, when none
 * parses, built from the exception message, and passes it to the abstract overload.
 */
package com.talvotra.maghrebinlove.network.retrofit;

import com.talvotra.maghrebinlove.network.ws.WsError;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class CustomCallback<T> implements Callback<T> {

    @Override
    public void failure(RetrofitError error) {
        WsError restError = (WsError) error.getBodyAs(WsError.class);
        if (restError != null)
            failure(restError);
        else {
            failure(new WsError(error.getMessage()));
        }
    }

    public abstract void failure(WsError error);
}
