/*
 * Runs the login screen. onCreate binds views, sets the custom font, reports a screen view to
 * Google Analytics and builds a Rebound spring whose updates shrink and lift the logo and shift
 * the content layout. The login tap validates both fields, and then connectUser sends the user
 * name, the Utils.passwordMd5 value and the device id through RestClient, with a progress dialog
 * shown until the callback. A reply with data stores login state and the Set-Cookie value and
 * opens HomeActivity. An unregistered-account error stores the cookie and offers reactivation
 * through dialogReactivation and reactivateAccount.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.account.NewPwdActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.FontUtils;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Log in activity.
 */
public class ConnectionActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener, SpringListener {

    @BindView(R.id.connect_butt_close) ImageButton mButtClose;
    @BindView(R.id.connect_username_text_input_layout) TextInputLayout mInputUserName;
    @BindView(R.id.connect_pwd_text_input_layout) TextInputLayout mInputPwd;
    @BindView(R.id.connect_edit_user_name) EditText mEditUserName;
    @BindView(R.id.connect_edit_pwd) EditText mEditPwd;
    @BindView(R.id.connect_butt_login) Button mButtLogIn;
    @BindView(R.id.connect_butt_register) TextView mButtRegister;
    @BindView(R.id.connect_butt_pwd) TextView mButtPwd;

    @BindView(R.id.connect_icon_logo) ImageView mImageToAnimate;
    @BindView(R.id.content) RelativeLayout mLayoutContent;
    /**
     * Saved in onClick just before the logo is moved up, so the next onClick can send it back to
     * this Y.
     */
    private float mOrigY;

    /**
     * Toggled by every onClick; it chooses whether the next press moves the logo up or back.
     */
    private boolean mMovedUp = false;

    /**
     * Built once in onCreate and reused for both the connect and the reactivation requests.
     */
    ProgressDialog mProgressDialog;

    private Spring mSpring;
    private SpringSystem mSpringSystem;

    /**
     * Rebound spring constants; higher tension pulls faster toward the end value and the damper
     * value slows oscillation around it.
     */
    private static double TENSION = 800.0;
    private static double DAMPER = 20.0;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so no field grabs the keyboard on
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_connection);

        // Must run after setContentView and before any bound field is used, as the FontUtils calls
        // below are.
        ButterKnife.bind(this);

        FontUtils.setCustomFont(mEditUserName, getAssets());
        FontUtils.setCustomFont(mEditPwd, getAssets());
        FontUtils.setCustomFont(mButtLogIn, getAssets());
        FontUtils.setCustomFont(mButtRegister, getAssets());
        FontUtils.setCustomFont(mButtPwd, getAssets());

        sendScreenImageName();

        mEditPwd.setOnFocusChangeListener(this);
        mEditUserName.setOnFocusChangeListener(this);

        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();

        // Without this listener onSpringUpdate would never be called, and the spring would change
        // values without moving any view.
        mSpring.addListener(this);

        SpringConfig config = new SpringConfig(TENSION, DAMPER);
        mSpring.setSpringConfig(config);

        // Not cancelable, so the user cannot dismiss it while a request runs; each success and
        // failure callback dismisses it first.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);

    }

    /**
     * Gets the application-wide tracker and records one screen view each time the activity is
     * created.
     */
    private void sendScreenImageName() {
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("LOGIN_FORM");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Analytics sees when the screen becomes
        // visible and hidden.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @OnClick(R.id.connect_butt_close)
    public void close(View view) {
        finish();
    }

    @OnClick(R.id.connect_butt_register)
    public void register(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The shared-element scene transition is used only from Lollipop on; older devices start
        // RegisterActivity plainly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.connect_butt_pwd)
    public void pwd(View view) {
        Intent intent = new Intent(this, NewPwdActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Move the image up, or back to its original position, with a spring animation.
     */
    @Override
    public void onClick(View v) {
        if (mMovedUp) {
            // Second press: the spring animates back to the Y captured on the previous press.
            mSpring.setEndValue(mOrigY);
        } else {
            // First press: the current Y is captured before the spring sends the logo 300 pixels
            // above it.
            mOrigY = mImageToAnimate.getY();
            mSpring.setEndValue(mOrigY - 300);
        }
        mMovedUp = !mMovedUp;
    }

    /**
     * This is called each frame of the animation. It scales the Image by the current spring value and
     * translates the Image and content view. The scale is inverted by subtracting from 1.
     */
    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        // The spring value drives both scale and position. For example, value 1 gives scale 1 -
        // 0.5 = 0.5, logo Y 1 and content Y 301; value 0 gives full size with the content at Y
        // 300.
        float scale = 1f - (value * 0.5f);
        mImageToAnimate.setScaleX(scale);
        mImageToAnimate.setScaleY(scale);
        mImageToAnimate.setY(value);
        // Keeps the content layout 300 pixels below the value used as the logo's Y, so both move
        // together.
        mLayoutContent.setY(300 + value);
    }

    /**
     * Not used - Required for implementation of SpringListener.
     */
    @Override
    public void onSpringAtRest(Spring spring) {
    }

    /**
     * Not used - Required for implementation of SpringListener.
     */
    @Override
    public void onSpringActivate(Spring spring) {
    }

    /**
     * Not used - Required for implementation of SpringListener.
     */
    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == mEditPwd || view == mEditUserName) {
            // Only gaining focus starts the animation toward 1; losing focus does not move the
            // spring back.
            if (hasFocus)
                mSpring.setEndValue(1);
        }
    }

    @OnClick(R.id.connect_butt_login)
    public void onLogin() {
        if (checkForm()) {
            // Password login sends an empty token string.
            String token =  "";
            String pseudo = mEditUserName.getText().toString();
            // The Utils.passwordMd5 result, not the typed text, is what gets sent and later saved
            // by AppPrefs.setuserConnectedPwd.
            String pwd = Utils.passwordMd5(mEditPwd.getText().toString());
            String deviceId = Utils.getDeviceId(getApplicationContext());
            connectUser(token, pseudo, pwd, deviceId);
        }
    }

    /**
     * Check the form for log in.
     *
     * @return false if the form is wrong, True if it is good.
     */
    private boolean checkForm() {
        boolean isValid = true;
        String pseudo = mEditUserName.getText().toString();
        // Fewer than 4 characters fails, so "abc" sets the error and "abcd" clears it; the length
        // test also covers the empty case.
        if (pseudo.isEmpty() || pseudo.length() < 4) {
            mEditUserName.setError(getString(R.string.error_message_username));
            isValid = false;
        } else {
            mEditUserName.setError(null);
        }
        String pwd = mEditPwd.getText().toString();
        if (pwd.isEmpty() || pwd.length() < 4) {
            mEditPwd.setError(getString(R.string.error_message_password));
            isValid = false;
        } else {
            mEditPwd.setError(null);
        }
        // Both fields are always checked before returning, so an error shows on each bad field at
        // once.
        return isValid;
    }

    /**
     * Connect the user with the WS connectUser by passing his token, userName, pwd and device ID.
     */
    private void connectUser(String token, final String userName, final String pwd, String deviceId) {
        // Shown before the request starts; both callbacks dismiss it as their first step.
        mProgressDialog.show();
        // The userInfoGsonConverter passed here is what lets the success callback cast the
        // response data to UserInfo.
        RestClient restClient = new RestClient(ConnectionActivity.this, Converters.userInfoGsonConverter());
        restClient.getApiService().connectUser(token, userName, pwd, deviceId,
                // execute a callback response with Retrofit
                new Callback<WsResponse>() {
                    @Override
                    public void success(WsResponse data, Response response) {
                        // Banned and connection-error codes show the same message. The
                        // unregistered code stores the cookie and asks about reactivation. Any
                        // other code shows nothing here.
                        mProgressDialog.dismiss();
                        // if there is an error
                        if (data.getError() != null) {
                            // if the user is banned
                            if (data.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_BANNED)) {
                                // show a message for connection error
                                String message = getString(R.string.error_connection);
                                MLDialog.dialogShowMessage(ConnectionActivity.this, message, getString(R.string.ok));
                            } else
                                // if the user is unregister
                                if (data.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_UNREGISTER)) {
                                    // get the cookie to save it
                                    String cookiesList = getCookieString(response);
                                    // save the cookie
                                    RestClient.setCookies(ConnectionActivity.this, cookiesList);
                                    // propose him to reactivate his account
                                    dialogReactivation();
                                } else if (data.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                                    // show a message for the connection error
                                    String message = getString(R.string.error_connection);
                                    MLDialog.dialogShowMessage(ConnectionActivity.this, message, getString(R.string.ok));
                                }
                        }
                        // if the connection is good
                        if (data.getData() != null) {
                            // Only a reply with data counts as logged in: the connected flag, the
                            // password value and the user name are saved for later use.
                            AppPrefs appPrefs = new AppPrefs(ConnectionActivity.this);
                            appPrefs.setConnected(true);
                            appPrefs.setuserConnectedPwd(pwd);
                            appPrefs.setuserConnectedId(userName);
                            UserInfo userInfo = (UserInfo) data.getData();
                            // The session cookie from this reply is stored in RestClient before
                            // HomeActivity starts.
                            String cookiesList = getCookieString(response);
                            RestClient.setCookies(ConnectionActivity.this, cookiesList);
                            MLUtils.launchActivityWithUserInfo(ConnectionActivity.this, HomeActivity.class, userInfo);
                            // Finishing removes the login screen, so pressing back from the home
                            // screen does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Retrofit calls failure for network or HTTP errors; the user sees the
                        // generic connection message.
                        mProgressDialog.dismiss();
                        MLDialog.dialogShowMessage(ConnectionActivity.this, getString(R.string.error_connection), getString(R.string.ok));
                    }
                });
    }

    /**
     * Reactivate the account of the user and launch the home page
     */
    private void reactivateAccount() {
        // Reuses the same progress dialog and converter setup as connectUser.
        mProgressDialog.show();
        RestClient restClient = new RestClient(ConnectionActivity.this, Converters.userInfoGsonConverter());
        restClient.getApiService().reactivation(
                // execute a callback response with retrofit
                new Callback<WsResponse>() {
                    @Override
                    public void success(WsResponse data, Response response) {
                        mProgressDialog.dismiss();
                        // if there is an error
                        if (data.getError() != null) {
                            // Any error code other than the connection error logs out of the
                            // Facebook LoginManager without showing a message; the connection
                            // error shows the message instead.
                            if (!data.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                                LoginManager.getInstance().logOut();

                            } else {
                                MLDialog.dialogShowMessage(ConnectionActivity.this, getString(R.string.error_connection), getString(R.string.ok));
                            }
                        }
                        // if the request is a success
                        else if (data.getData() != null) {
                            // A reply without an error but with data reactivates the account:
                            // HomeActivity opens with the returned UserInfo and this screen
                            // finishes.
                            UserInfo userInfo = (UserInfo) data.getData();
                            MLUtils.launchActivityWithUserInfo(ConnectionActivity.this, HomeActivity.class, userInfo);
                            finish();
                        }

                    }

                    // if there is an error
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        mProgressDialog.dismiss();
                        MLDialog.dialogShowMessage(ConnectionActivity.this, getString(R.string.error_connection), getString(R.string.ok));
                    }
                });
    }

    /**
     * show a dialog if the account is deactivated to propose to
     * reactivate it
     */
    public void dialogReactivation() {
        // Only reached from the unregistered-account branch of connectUser, after that reply's
        // cookie was stored with RestClient.setCookies.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_unregister));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // The dialog is closed before the reactivation request shows the progress dialog.
                dialog.cancel();
                reactivateAccount();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        // Cancelable, so tapping outside or pressing back closes it with no request, the same as
        // the cancel button.
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Get the string value of the header cookie.
     *
     * @return the first Set-Cookie header value, or null if there is none
     */
    private String getCookieString(Response response) {
        // Stays null if the response has no Set-Cookie header, and that null is what gets passed
        // on to RestClient.setCookies.
        String cookiesList = null;
        for (Header header : response.getHeaders()) {
            if (header.getName() != null) {
                // The match is exact and case-sensitive, so a header spelled "set-cookie" is not
                // found; headers with a null name are skipped above.
                if (header.getName().equals("Set-Cookie")) {
                    cookiesList = header.getValue();
                    return cookiesList;
                }
            }
        }
        return cookiesList;
    }
}
