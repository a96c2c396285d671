/*
 * Shows the login screen and signs the user in with a Facebook access token or with saved
 * credentials, then opens the home screen with the returned user. onCreate clears the old
 * session's cookies, binds the views and builds a shared non-cancelable progress dialog. It then
 * calls initFb, which registers the login button callback and at once tries an unexpired token, or
 * else the credentials stored in AppPrefs. Each server call shows that dialog and dismisses it in
 * both success and failure. Success saves the Set-Cookie header through RestClient.setCookies
 * before launching HomeActivity and finishing. An unregistered reply to the token login offers a
 * reactivation dialog, and analytics hits go through the application's tracker.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.account.InfoActivity;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.session.PersistentCookieStore;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.FontUtils;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.utils.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.login_register)
    TextView mButtRegister;
    @BindView(R.id.fb_login_button)
    LoginButton mButtLoginFb;
    /**
     * Created in initFb; onActivityResult forwards every result to it, so it must exist before any
     * result can arrive.
     */
    private CallbackManager callbackManager;
    /**
     * Shared by connectUser, sendFacebookToken and reactivateAccount; non-cancelable so the user
     * cannot dismiss it while a request is pending.
     */
    ProgressDialog mProgressDialog;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //DeCookie Old Session
        CookieManager cookieManager = new CookieManager(new PersistentCookieStore(getApplicationContext()), CookiePolicy.ACCEPT_ALL);
        cookieManager.getCookieStore().removeAll();
        RestClient.setCookies(this, "");
        // Runs before setContentView, which inflates the LoginButton from the layout.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // setStatusBarColor exists only from API 21, and it takes effect only with the
        // draw-system-bar-backgrounds flag set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        setContentView(R.layout.activity_login);
        // Fills mButtRegister and mButtLoginFb and wires the clicks; both fields are null until
        // this runs, and FontUtils and initFb use them.
        ButterKnife.bind(this);
        mProgressDialog = new ProgressDialog(this);
        // A null message shows the spinner with no text.
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);
        FontUtils.setCustomFont(mButtRegister, getAssets());
        // initFb may start a network call at once, which shows mProgressDialog, so the dialog has
        // to be built first.
        initFb();
        sendScreenImageName();
    }

    /**
     * Keeps the app tracker in mTracker and sends one LOGIN screen view each time onCreate runs.
     */
    private void sendScreenImageName() {
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("LOGIN");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the login button's callback fire once the Facebook login screen returns its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.login_register)
    public void connect(View v) {
        Intent intentR = new Intent(this, ConnectionActivity.class);
        // The scene transition is used only from API 21; older devices get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intentR, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intentR);
        }
    }

    @OnClick(R.id.nav_butt_info)
    public void onInfoClick(){
        Intent intent = new Intent(LoginActivity.this, InfoActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 300 is not checked anywhere in this class; the result only reaches
            // callbackManager.
            startActivityForResult(intent, 300, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivityForResult(intent, 300);
        }
    }


    private void initFb() {
        // Asks for public profile, photos and email read permissions when the button starts a
        // login.
        mButtLoginFb.setReadPermissions(Arrays.asList("public_profile", "user_photos", "email"));
        callbackManager = CallbackManager.Factory.create();
        mButtLoginFb.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        sendFacebookToken(loginResult.getAccessToken().getToken());
                        AppMain application = (AppMain) getApplication();
                        Tracker t = application.getTracker(AppMain.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("LOGIN")
                                .setAction("LOGIN_OK")
                                .build());
                    }

                    @Override
                    public void onCancel() {
                        AppMain application = (AppMain) getApplication();
                        Tracker t = application.getTracker(AppMain.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("LOGIN")
                                .setAction("LOGIN_FAIL")
                                .build());

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AppMain application = (AppMain) getApplication();
                        Tracker t = application.getTracker(AppMain.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("LOGIN")
                                .setAction("LOGIN_FAIL")
                                .build());
                    }
                }
        );

        // A still-valid token logs in without a tap; otherwise saved credentials are used only if
        // AppPrefs marks the user as connected, and with neither the screen just waits for input.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if ((accessToken != null) && !accessToken.isExpired()) {
            sendFacebookToken(accessToken.getToken());
        } else {
            //Check if user is connected
            AppPrefs appPrefs = new AppPrefs(this);
            if (appPrefs.isConnected()) {
                // An empty token with user id and password is the credential form of the connect
                // call.
                connectUser("", appPrefs.getUserConnectedId(), appPrefs.getUserConnectedPwd(), Utils.getDeviceId(getApplicationContext()));
            }
        }
    }


    /**
     * Credential login. It opens HomeActivity with the returned UserInfo and sends any error to a
     * connection message.
     */
    private void connectUser(String token, String user, String password, String deviceId) {
        mProgressDialog.show();
        RestClient client = new RestClient(this, Converters.userInfoGsonConverter(), true);
        client.getApiService().connectUser(token, user, password, deviceId, new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
               mProgressDialog.dismiss();
                if (wsResponse.getError() != null) {
                    // Every error code, banned and unregistered included, shows the connection error.
                    MLDialog.dialogShowMessage(LoginActivity.this, getString(R.string.error_connection), getString(R.string.ok));
                }
                // Checked apart from the error test, so whenever data is present the cookie is
                // saved and home opens.
                if (wsResponse.getData() != null) {
                    // getCookieString returns null when the reply has no Set-Cookie header.
                    String strCookies = getCookieString(response);
                    RestClient.setCookies(LoginActivity.this, strCookies);
                    UserInfo userInfo = (UserInfo) wsResponse.getData();
                    MLUtils.launchActivityWithUserInfo(LoginActivity.this, HomeActivity.class, userInfo);
                    // Finishing removes login from the back stack, so Back from home does not
                    // return here.
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                MLDialog.dialogShowMessage(LoginActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }


    /**
     * Token login. Unlike connectUser, the error branch wins over data here because the data test
     * sits in an else-if.
     */
    private void sendFacebookToken(String access_token) {
        mProgressDialog.show();
        RestClient client = new RestClient(this, Converters.userInfoGsonConverter());
        client.getApiService().connectFb(access_token, Utils.getDeviceId(this), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                mProgressDialog.dismiss();

                if (wsResponse.getError() != null) {
                    // Unregistered account: keep the session cookie and offer reactivation
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_UNREGISTER)) {
                        // reactivation() is called with no arguments, so this saved cookie is the
                        // only login state in place before it.
                        String strCookies = getCookieString(response);
                        RestClient.setCookies(LoginActivity.this, strCookies);
                        dialogReactivation();
                    } else if (wsResponse.getError() != null) {
                        // Logging out clears the current token, so the next onCreate does not
                        // resend a token the server refused.
                        LoginManager.getInstance().logOut();
                    }
                } else if (wsResponse.getData() != null) {
                    String strCookies = getCookieString(response);
                    RestClient.setCookies(LoginActivity.this, strCookies);
                    UserInfo userInfo = (UserInfo) wsResponse.getData();
                    MLUtils.launchActivityWithUserInfo(LoginActivity.this, HomeActivity.class, userInfo);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                // Logged at debug level before the generic connection message is shown.
                Log.d("failure",""+error.toString());
                MLDialog.dialogShowMessage(LoginActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    /**
     * Cancelable, so Back or Cancel just closes it and leaves the saved cookie in place with the
     * user still on the login screen. OK runs reactivateAccount.
     */
    public void dialogReactivation() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getString(R.string.alert_unregister));
        builder1.setCancelable(true);
        builder1.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        reactivateAccount();
                    }
                });
        builder1.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * The connection-error code shows a message, any other error logs out of Facebook, and data
     * opens home. No cookie is saved here, so the one stored in sendFacebookToken stays in use.
     */
    private void reactivateAccount() {
        mProgressDialog.show();
        RestClient client = new RestClient(LoginActivity.this, Converters.userInfoGsonConverter());
        client.getApiService().reactivation(new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                mProgressDialog.dismiss();
                if (wsResponse.getError() != null) {
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        MLDialog.dialogShowMessage(LoginActivity.this, getString(R.string.error_connection), getString(R.string.ok));
                    } else if (wsResponse.getError() != null) {
                        LoginManager.getInstance().logOut();
                    }
                } else if (wsResponse.getData() != null) {
                    UserInfo userInfo = (UserInfo) wsResponse.getData();
                    MLUtils.launchActivityWithUserInfo(LoginActivity.this, HomeActivity.class, userInfo);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                MLDialog.dialogShowMessage(LoginActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    private void getFbHashKey() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("com.talvotra.maghrebinlove", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Returns the value of the first header named exactly "Set-Cookie" (case-sensitive) and
     * ignores any later ones. For headers Content-Type, Set-Cookie: a, Set-Cookie: b it returns
     * "a", and with no such header it returns null.
     */
    private String getCookieString(Response res){
        String cookie = null;
        for (Header header : res.getHeaders()) {
            if(header.getName()!= null && header.getName().equals("Set-Cookie")){
                cookie = header.getValue();
                break;
            }
        }
        return cookie;
    }

}
