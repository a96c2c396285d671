/*
 * Shows the signed-in user's account screen and sends account changes to the server. onCreate
 * fills the email, user name, subscription status and three notification switches from the
 * UserInfo carried by the launching intent. Toggling a switch sends all three alert flags at once.
 * Password change, logout and unregister each start from a dialog. The logout and unregister paths
 * run a Retrofit call behind a progress dialog, then clear the stored connected flag, sign out of
 * Facebook and finish with RESULT_OK. Analytics screen, start, stop and event reports are sent
 * along the way.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.utils.Utils;

import retrofit.RetrofitError;

public class AccountActivity extends AppCompatActivity implements  CompoundButton.OnCheckedChangeListener
{
    /**
     * A non-cancelable spinner shown while logout or unregister requests run. It is created at the
     * end of onCreate, so those paths rely on onCreate having completed.
     */
    ProgressDialog mProgressDialog;
    /**
     * Account data read from the launching intent. Later lines in onCreate dereference it without
     * a null check, so the intent must carry user info.
     */
    private UserInfo mUserInfo;

    @BindView(R.id.account_butt_unregister)
    TextView mTxtUnregister;
    @BindView(R.id.account_switch_notif_msg)
    Switch mSwitchNotifMsg;
    @BindView(R.id.account_switch_notif_flash)
    Switch mSwitchNotifFlash;
    @BindView(R.id.account_switch_notif_visit)
    Switch mSwitchNotifVisit;
    @BindView(R.id.account_txt_mail)
    TextView mTxtMail;
    @BindView(R.id.account_txt_user_name)
    TextView mTxtPseudo;
    @BindView(R.id.account_txt_pwd)
    TextView mTxtPwd;
    @BindView(R.id.account_butt_logout)
    TextView mTxtLogout;
    @BindView(R.id.account_layout_in_app_billing)
    RelativeLayout mLayoutInApBilling;
    @BindView(R.id.account_txt_subscription_stauts)
    TextView subStatus;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * The app-wide analytics tracker, fetched in sendScreenImageName.
     */
    private Tracker mTracker;


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Every @BindView field is null until this call.
        ButterKnife.bind(this);

        sendScreenImageName();

        mUserInfo = MLUtils.getIntentUserInfo(getIntent());

        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.title_account));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onBackPressed();
            }
        });


        mTxtMail.setText(mUserInfo.getEmail());
        mTxtPseudo.setText(mUserInfo.getUsername());


        // When getGender() returns 1, both the billing row and its label are hidden. Otherwise, an
        // unexpired subscription shows its end date formatted with the pattern dd MMM yyyy HH:mm
        // after the subscription_end_to text. An expired one leaves subStatus with whatever text
        // the layout gives it.
        if (mUserInfo.getGender() == 1)
        {
            findViewById(R.id.account_layout_in_app_billing).setVisibility(View.GONE);
            findViewById(R.id.account_layout_in_app_billing_label).setVisibility(View.GONE);
        } else if (!mUserInfo.getIsExpired())
        {
            String dateExpiration = Utils.getDateCurrentTimeZone(mUserInfo.getAboEndDate(), "dd MMM yyyy HH:mm");
            subStatus.setText(getString(R.string.subscription_end_to) + " "  + dateExpiration);
        }


        // Initial states are set before the listener is attached. Otherwise filling the three
        // switches from mUserInfo would fire onCheckedChanged and send update requests the user
        // never made.
        mSwitchNotifMsg.setChecked(mUserInfo.getAlertMessage());
        mSwitchNotifFlash.setChecked(mUserInfo.getAlertFlash());
        mSwitchNotifVisit.setChecked(mUserInfo.getAlertVisit());

        mSwitchNotifMsg.setOnCheckedChangeListener(this);
        mSwitchNotifFlash.setOnCheckedChangeListener(this);
        mSwitchNotifVisit.setOnCheckedChangeListener(this);


        // A null message leaves only the progress indicator visible. Being non-cancelable, the
        // dialog stays up until a request callback dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Stores the app tracker in mTracker, then reports one screen view under a fixed screen name.
     */
    private void sendScreenImageName()
    {
        // Get tracker.
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        // Set screen name.
        mTracker.setScreenName("SETTING_ACCOUNT");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override protected void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees this screen as active only
        // while it is started.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override protected void onResume()
    {
        super.onResume();
        // A global flag in Constants that is set here and cleared in onPause. It is true only
        // while this screen is in the foreground.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override protected void onPause()
    {
        super.onPause();
        Constants.APP_IN_FORGROUND = false;
    }

    @Override protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Opens the in-app billing screen. The click is wired only when the billing row was left
     * visible in onCreate.
     */
    @OnClick(R.id.account_layout_in_app_billing) public void onInAppBilling()
    {
        Intent intent = new Intent(this, InAppBillingActivity.class);
        startActivity(intent);
    }


    /**
     * The password dialog is offered only without a current, unexpired Facebook access token. With
     * a valid token the click does nothing.
     */
    @OnClick({R.id.account_layout_pwd, R.id.account_txt_pwd}) public void onPwdClicked()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired())
        {
            View popUpLayout = View.inflate(this, R.layout.popup_pwd, null);
            final EditText editPwd = (EditText) popUpLayout.findViewById(R.id.popUpMdp);
            final EditText editConfirm = (EditText) popUpLayout.findViewById(R.id.popUpMdpConfirm);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.ask_new_pass));
            // Add the buttons
            builder.setView(popUpLayout).setPositiveButton(getString(R.string.validate), null).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            // The button can only be fetched once the dialog exists on screen, so the custom
            // listener is attached inside onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override public void onShow(final DialogInterface dialogIn)
                {
                    // Custom listener so the dialog stays open while the input is invalid
                    Button positiveButton = ((AlertDialog) dialogIn).getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {

                            // Input is accepted only when both fields are non-empty and equal. For
                            // example, abc and abc sends abc to updatePwd and closes the dialog.
                            // abc and abd, or any empty field, leaves the dialog open for the
                            // checks below to mark.
                            if (!editPwd.getText().toString().isEmpty() && !editConfirm.getText().toString().isEmpty() && editPwd.getText().toString().equals(editConfirm.getText().toString()))
                            {
                                updatePwd(editConfirm.getText().toString());
                                dialog.dismiss();
                            }

                            // These checks run even after a successful submit, but on valid input
                            // none of them matches. With both fields empty only the hints turn
                            // red, because the two empty texts are equal.
                            if (editPwd.getText().toString().isEmpty())
                            {
                                editPwd.setHintTextColor(Color.RED);
                            }

                            if (editConfirm.getText().toString().isEmpty())
                            {
                                editConfirm.setHintTextColor(Color.RED);
                            }

                            if (!editPwd.getText().toString().equals(editConfirm.getText().toString()))
                            {
                                editPwd.setTextColor(Color.RED);
                                editConfirm.setTextColor(Color.RED);
                            }
                        }
                    });
                }
            });

            dialog.show();

        }
    }

    /**
     * Only asks for confirmation. The request itself starts from the dialog's OK button in
     * showAlertPopUPLogOut.
     */
    @OnClick(R.id.account_butt_logout) public void logOut()
    {
        showAlertPopUPLogOut();
    }

    /**
     * Only asks for confirmation. unregisterUser runs when OK is pressed in the dialog.
     */
    @OnClick(R.id.account_butt_unregister) public void unregister()
    {
        showAlertUnregister();
    }

    private void showAlertPopUPLogOut()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(R.string.ask_logout).setTitle(R.string.logout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                // The confirmation dialog is cancelled first, then logOutUser shows the progress
                // dialog and sends the request.
                logOutUser();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showAlertUnregister()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(R.string.ask_unregister).setTitle(R.string.unregister);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                unregisterUser();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Records an UNREGISTER event, then calls the unregister endpoint with a client built on the
     * user-info Gson converter. On success it clears the connected flag, signs out of Facebook and
     * returns RESULT_OK with a log-out flag. On failure it shows a toast and closes the screen
     * without setting a result.
     */
    private void unregisterUser()
    {
        Tracker t = ((AppMain) getApplication()).getTracker(AppMain.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("UNREGISTER").setLabel("UNREGISTER").build());

        mProgressDialog.show();
        RestClient client = new RestClient(this, Converters.getUserInfoGsonConverter());
        client.getApiService().unregister(new retrofit.Callback<JsonObject>()
        {
            @Override public void success(JsonObject json, retrofit.client.Response response)
            {
                mProgressDialog.dismiss();
                // Persist the disconnected state
                new AppPrefs(AccountActivity.this).setConnected(false);
                Bundle data = new Bundle();
                data.putBoolean("USER_LOG_OUT ", true);
                Intent intent = new Intent();
                intent.putExtras(data);

                callFacebookLogout(AccountActivity.this);
                // setResult has to come before finish so the result is delivered to the activity
                // that started this one.
                setResult(RESULT_OK, intent);
                AccountActivity.this.finish();
            }

            @Override public void failure(RetrofitError error)
            {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                AccountActivity.this.finish();
            }
        });
    }


    /**
     * Follows the same sequence as unregisterUser, but against the logout endpoint with a default
     * client. On failure the screen stays open with a message dialog, so the user can try again.
     */
    private void logOutUser()
    {
        Tracker t = ((AppMain) getApplication()).getTracker(AppMain.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("LOGOUT").setLabel("LOGOUT").build());

        mProgressDialog.show();
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().logout(new retrofit.Callback<JsonObject>()
        {
            @Override public void success(JsonObject json, retrofit.client.Response response)
            {
                mProgressDialog.dismiss();
                // Persist the disconnected state
                new AppPrefs(AccountActivity.this).setConnected(false);
                Bundle data = new Bundle();
                data.putBoolean("USER_LOG_OUT ", true);
                Intent intent = new Intent();
                intent.putExtras(data);

                callFacebookLogout(AccountActivity.this);
                setResult(RESULT_OK, intent);
                AccountActivity.this.finish();
            }

            @Override public void failure(RetrofitError error)
            {
                mProgressDialog.dismiss();
                MLDialog.dialogShowMessage(AccountActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    /**
     * Signs out through the Facebook SDK's LoginManager, which also clears the current access
     * token checked in onPwdClicked.
     */
    public static void callFacebookLogout(Context context)
    {
        LoginManager.getInstance().logOut();
    }

    /**
     * The endpoint always receives all three flags, so each toggle resends the current state of
     * the other two switches. Success needs no action. Failure only shows a message, and the
     * switch keeps its new position.
     */
    private void updateNotifAlerts(boolean alertMsg, boolean alertFlash, boolean alertVisit)
    {
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().updateAlert(alertMsg, alertFlash, alertVisit ,new retrofit.Callback<JsonObject>()
        {
            @Override public void success(JsonObject json, retrofit.client.Response response)
            {
            }

            @Override public void failure(RetrofitError error)
            {
                MLDialog.dialogShowMessage(AccountActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }


    /**
     * The value sent to the server is the one returned by Utils.passwordMd5, not the raw text. On
     * success the same hashed value is saved in AppPrefs and a confirmation toast is shown. On
     * failure nothing is stored.
     */
    private void updatePwd(final String pwd)
    {
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().updatePassword(Utils.passwordMd5(pwd), new retrofit.Callback<JsonObject>()
        {
            @Override public void success(JsonObject json, retrofit.client.Response response)
            {
                new AppPrefs(AccountActivity.this).setuserConnectedPwd(Utils.passwordMd5(pwd));
                showConfirmDialog();
            }

            @Override public void failure(RetrofitError error)
            {
                MLDialog.dialogShowMessage(AccountActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }


    /**
     * Shows a short Toast built from the popup_confirm layout with the read icon, centred
     * vertically. No dialog is created.
     */
    private void showConfirmDialog()
    {

        View popUpLayout = View.inflate(this, R.layout.popup_confirm, null);
        ((ImageView) popUpLayout.findViewById(R.id.toast_img)).setImageResource(R.drawable.icon_read);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popUpLayout);
        toast.show();
    }

    /**
     * isChecked gives the toggled switch's new state, and the other two states are read from their
     * views. For example, turning flash off while message and visit are on sends true, false,
     * true. Ids other than the three switches fall through the switch and send nothing.
     */
    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        switch (compoundButton.getId())
        {
            case R.id.account_switch_notif_msg:
                updateNotifAlerts(isChecked, mSwitchNotifFlash.isChecked(), mSwitchNotifVisit.isChecked());
                break;
            case R.id.account_switch_notif_flash:
                updateNotifAlerts(mSwitchNotifMsg.isChecked(), isChecked, mSwitchNotifVisit.isChecked());
                break;
            case R.id.account_switch_notif_visit:
                updateNotifAlerts(mSwitchNotifMsg.isChecked(), mSwitchNotifFlash.isChecked(), isChecked);
                break;
        }
    }
}
