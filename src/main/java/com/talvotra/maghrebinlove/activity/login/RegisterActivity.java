/*
 * Runs the sign-up screen: the user picks a gender, birth date, origin and position, types a
 * username, e-mail and password, then taps validate. checkFormRegister marks each missing or bad
 * field and scrolls to the problem. If every check passes, registerUser posts the form, and on
 * success connectUser logs in with the same name and hashed password. A login reply carrying data
 * saves the session cookie and credentials, opens the home screen and finishes this activity. The
 * picker callbacks fill the private fields that registerUser sends.
 */
package com.talvotra.maghrebinlove.activity.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.home.HomeActivity;
import com.talvotra.maghrebinlove.activity.position.PositionActivity;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.fragment.dialog.DatePickerFragment;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.AppPrefs;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Implements the date picker's listener so the chosen date comes back through onDateSelected.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerFragment.OnDatePickerListener {


    /**
     * Fields are package-private so the view binder can assign them; they stay null until
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.register_img_female)
    ImageView mImgFemale;

    @BindView(R.id.register_img_male)
    ImageView mImgMale;

    @BindView(R.id.register_txt_female)
    TextView mTxtFemale;

    @BindView(R.id.register_txt_male)
    TextView mTxtMale;

    @BindView(R.id.register_edit_birthdate)
    TextView mTxtBirthDate;

    @BindView(R.id.register_edit_origin)
    TextView mTxtOrigin;

    @BindView(R.id.register_edit_position)
    TextView mTxtPosition;

    @BindView(R.id.register_edit_user_name)
    EditText mEditUserName;

    @BindView(R.id.register_edit_mail)
    EditText mEditMail;

    @BindView(R.id.register_edit_pwd)
    EditText mEditPwd;


    @BindView(R.id.register_txt_input_birthdate)
    TextInputLayout mTxtInputBirthdate;

    @BindView(R.id.register_txt_input_origin)
    TextInputLayout mTxtInputOrigin;

    @BindView(R.id.register_txt_input_position)
    TextInputLayout mTxtInputPosition;

    @BindView(R.id.register_txt_input_user_name)
    TextInputLayout mTxtInputUserName;

    @BindView(R.id.register_txt_input_mail)
    TextInputLayout mTxtInputMail;

    @BindView(R.id.register_txt_input_pwd)
    TextInputLayout mTxtInputPwd;


    /**
     * Modal spinner shared by the register and login calls; each callback branch dismisses it.
     */
    ProgressDialog mProgressDialog;

    @BindView(R.id.register_butt_validate)
    Button mButtValidate;

    @BindView(R.id.register_check_cgu)
    TextView mCheckCGU;

    @BindView(R.id.scrollView1)
    ScrollView mScroll;


    /**
     * -1 marks a gender not yet chosen, which checkFormRegister rejects.
     */
    private int mSexe = -1;// 0 male 1 female
    /**
     * Country and coordinates are set only from the position picker's result, and stay null and 0
     * until a position is chosen.
     */
    private String mCountry;
    private float mLat;
    private float mLng;
    /**
     * Index into the details_origin array chosen in showOriginDialog; -1 until the user picks one.
     */
    private int mOriginIndex = -1;
    /**
     * Seconds since the epoch, as computed in onDateSelected; -1 until a date is picked.
     */
    private long mBirthday = -1;// ts


    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, so recreating the activity, for example on rotation, records
        // another screen view.
        sendScreenImageName();
        setContentView(R.layout.activity_register);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.title_register));
        // The back arrow routes through onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        mProgressDialog.setCancelable(false);
    }

    private void sendScreenImageName() {
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SUBSCRIPTION");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports are paired across onStart and onStop, so analytics follows the
        // activity's visibility.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Highlights the female pair and greys the male pair, so only one choice ever looks selected.
     * It also replaces the primary tint that checkFormRegister applies when no gender is set.
     */
    @OnClick({R.id.register_img_female, R.id.register_txt_female})
    public void female() {
        mSexe = 1;
        mImgFemale.setColorFilter(getResources().getColor(R.color.pink));
        mTxtFemale.setTextColor(getResources().getColor(R.color.pink));

        mImgMale.setColorFilter(getResources().getColor(R.color.gray_medium));
        mTxtMale.setTextColor(getResources().getColor(R.color.gray_medium));

    }

    /**
     * Mirror of female(), with the midnight-blue highlight on the male pair.
     */
    @OnClick({R.id.register_img_male, R.id.register_txt_male})
    public void male() {
        mSexe = 0;
        mImgMale.setColorFilter(getResources().getColor(R.color.blue_midnight));
        mTxtMale.setTextColor(getResources().getColor(R.color.blue_midnight));

        mImgFemale.setColorFilter(getResources().getColor(R.color.gray_medium));
        mTxtFemale.setTextColor(getResources().getColor(R.color.gray_medium));
    }

    /**
     * The birth date field opens a date dialog instead of accepting typed text.
     */
    @OnClick(R.id.register_edit_birthdate)
    public void birthdate(){
        showTimePickerDialog();
    }

    @OnClick(R.id.register_edit_origin)
    public void origin(){
        showOriginDialog();
    }

    /**
     * The position is chosen in a separate screen, and its result returns in onActivityResult
     * under REQUEST_PICK_POSITION. The scene transition is used only from Lollipop on.
     */
    @OnClick(R.id.register_edit_position)
    public void position(){
        Intent intent = new Intent(this, PositionActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(intent, Constants.REQUEST_PICK_POSITION, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        }else{
            startActivityForResult(intent, Constants.REQUEST_PICK_POSITION);
        }
    }

    /**
     * Every check runs first so all errors show together; only a fully valid form is sent.
     */
    @OnClick(R.id.register_butt_validate)
    public void validateForm() {

        if(checkFormRegister()) {
            String city = mTxtPosition.getText().toString();
            String pseudo = mEditUserName.getText().toString();
            // The password is hashed before sending, and that same hashed string is later used to
            // log in and stored in preferences.
            String pwd = Utils.passwordMd5(mEditPwd.getText().toString());
            String mail = mEditMail.getText().toString();



            // The position text is sent as the city, together with the country and coordinates
            // from the picker.
            registerUser(mSexe, mBirthday, mOriginIndex, city
                    , mCountry, mLat, mLng, pseudo, mail, pwd, Utils.getDeviceId(this));
        }

    }

    @OnClick(R.id.register_check_cgu)
    public void checkCGU(){
        Intent intent = new Intent(this, CGUActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        else
            startActivity(intent);
    }

    /**
     * The dialog is shown under the tag timePicker; the picked date arrives through
     * onDateSelected.
     */
    public void showTimePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * m is 1-based, hence m-1 for the calendar. For (1990, 3, 15) it builds 15 March 1990 at local
     * midnight, stores its epoch milliseconds truncated to whole seconds, and shows 15/3/1990.
     */
    @Override
    public void onDateSelected(int y, int m, int d) {

        Calendar cal = new GregorianCalendar(y, m-1, d);
        mBirthday = TimeUnit.MILLISECONDS.toSeconds(cal.getTimeInMillis());
        mTxtBirthDate.setText(d+"/"+m+"/"+y);
        mTxtInputBirthdate.setError(null);
    }


    /**
     * Checks every field instead of stopping at the first failure. Empty top fields scroll to the
     * top. Lower fields scroll to the bottom only while nothing earlier failed, so the view stays
     * on the first error. Example: no gender plus a three-letter username scrolls to the top, then
     * skips the bottom scroll because isValid is already false.
     */
    private boolean checkFormRegister() {

        boolean isValid = true;

        // Both gender choices are tinted with the primary colour to show that one must be picked.
        if(mSexe == -1){

            mImgFemale.setColorFilter(getResources().getColor(R.color.primary));
            mTxtFemale.setTextColor(getResources().getColor(R.color.primary));

            mImgMale.setColorFilter(getResources().getColor(R.color.primary));
            mTxtMale.setTextColor(getResources().getColor(R.color.primary));

            mScroll.smoothScrollTo(0, 0);

            isValid = false;
        }

        // Birth date, origin and position are filled only by pickers, so emptiness is the only
        // check. An empty one gets a tinted hint; a filled one has its hint reset to grey.
        if(mTxtBirthDate.getText().toString().isEmpty()){
            mTxtBirthDate.setHintTextColor(getResources().getColor(R.color.primary_translucent));
            mScroll.smoothScrollTo(0, 0);
            isValid = false;
        }else {
            mTxtBirthDate.setHintTextColor(getResources().getColor(R.color.gray_medium));
        }


        if(mTxtOrigin.getText().toString().isEmpty()){
            mTxtOrigin.setHintTextColor(getResources().getColor(R.color.primary_translucent));
            mScroll.smoothScrollTo(0, 0);
            isValid = false;
        }else {
            mTxtOrigin.setHintTextColor(getResources().getColor(R.color.gray_medium));
        }

        if(mTxtPosition.getText().toString().isEmpty()){
            mTxtPosition.setHintTextColor(getResources().getColor(R.color.primary_translucent));
            mScroll.smoothScrollTo(0, 0);
            isValid = false;
        }else {
            mTxtPosition.setHintTextColor(getResources().getColor(R.color.gray_medium));
        }



     // username
        String pseudo = mEditUserName.getText().toString();
        // At least 4 characters are required: "abc" is rejected, "abcd" passes.
        if(pseudo.isEmpty() || pseudo.length() < 4){

            mTxtInputUserName.setError(getString(R.string.error_message_username));
            if(isValid)
                mScroll.fullScroll(ScrollView.FOCUS_DOWN);

            isValid = false;

        }else {
            mTxtInputUserName.setError(null);
        }

    // mail
        String mail = mEditMail.getText().toString();

        // Empty and malformed addresses get different messages; the format is judged by
        // Utils.isEmailValid.
        if (mail.isEmpty()) {
            mTxtInputMail.setError(getString(R.string.error_title_email));
            if(isValid)
                mScroll.fullScroll(ScrollView.FOCUS_DOWN);
            isValid = false;
        } else if (!Utils.isEmailValid(mail)) {
            mTxtInputMail.setError(getString(R.string.error_message_email));
            if(isValid)
                mScroll.fullScroll(ScrollView.FOCUS_DOWN);
            isValid = false;
        }else{
            mTxtInputMail.setError(null);
        }

    // password
        String pwd = mEditPwd.getText().toString();
        // Checked on the raw text before hashing, with the same 4-character minimum as the
        // username.
        if(pwd.isEmpty() || pwd.length() < 4){

            mTxtInputPwd.setError(getString(R.string.error_message_password));
            if(isValid)
                mScroll.fullScroll(ScrollView.FOCUS_DOWN);

            isValid = false;

        }else {
            mTxtInputPwd.setError(null);
        }

        return isValid;
    }

    /**
     * The chosen list position, not its label, is stored in mOriginIndex and later sent by
     * registerUser.
     */
    private void showOriginDialog(){
        final String[] origins = getResources().getStringArray(R.array.details_origin);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(origins, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The final array is captured by the listener so the tapped index maps back to its
                // label.
                mTxtOrigin.setText("" + origins[which]);
                mTxtInputOrigin.setError(null);
                mOriginIndex = which;

            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the position picker is handled; a cancelled pick keeps the earlier
        // values.
        if (requestCode == Constants.REQUEST_PICK_POSITION) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                if(b != null){
                    // Country and coordinates are taken even without a city. The position text,
                    // which the validator checks, is set only when a city is returned.
                    String city = b.getString("POSITION_CITY");
                    mCountry = b.getString("POSITION_COUNTRY");
                    mLat = b.getFloat("LAT");
                    mLng = b.getFloat("POSITION_LONG");

                    if(city != null){
                        mTxtPosition.setText(city);
                        mTxtInputPosition.setError(null);
                    }
                }

            }
        }
    }

    /**
     * Sends the request asynchronously; Retrofit runs the callback on the main thread, so it can
     * update dialogs there.
     */
    private void registerUser(int sexe, long birthday, int origin, String city, String country
            , float lat, float lng, final String pseudo, String mail, final String pwd, String deviceId){

        mProgressDialog.show();

        RestClient rest = new RestClient(this, Converters.userInfoGsonConverter());
        rest.getApiService().registerUser(sexe, birthday, origin, city, country, lat, lng, pseudo, mail, pwd, deviceId, new retrofit.Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {

                mProgressDialog.dismiss();
                // Known error codes map to messages, and any other code leaves the message empty.
                // With no error, the user is logged in at once with the same name and hashed
                // password.
                if(wsResponse.getError() != null){
                    String errMsg = "";
                    if(wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USERNAME_USED)){
                        errMsg = getString(R.string.error_title_username_used);
                    } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_EMAIL_USED)) {
                        errMsg = getString(R.string.error_title_email_used);
                    } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_REFUSED)) {
                        errMsg = getString(R.string.error_title_refused);
                    }
                    MLDialog.dialogShowMessage(RegisterActivity.this, errMsg
                            , getString(R.string.ok));
                }else{
                    connectUser("", pseudo, pwd, Utils.getDeviceId(getApplicationContext()));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                MLDialog.dialogShowMessage(RegisterActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });

    }


    /**
     * The only caller passes an empty token, so login here relies on the name, hashed password and
     * device id.
     */
    private void connectUser(String token, final String pseudo, final String pwd, String deviceId){

        mProgressDialog.show();
        RestClient rest = new RestClient(this, Converters.userInfoGsonConverter(), true);
        rest.getApiService().connectUser(token, pseudo, pwd, deviceId, new retrofit.Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {

                mProgressDialog.dismiss();

                if(wsResponse.getError() != null){
                    // All three listed codes show the same connection-error text; other codes
                    // leave the message empty.
                    String errMsg = "";
                    if(wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_BANNED)){
                        errMsg = getString(R.string.error_connection);
                    }else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_UNREGISTER)) {
                        errMsg = getString(R.string.error_connection);
                    }else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        errMsg = getString(R.string.error_connection);
                    }

                    MLDialog.dialogShowMessage(RegisterActivity.this, errMsg
                            , getString(R.string.ok));
                }

                // This is checked apart from the error, so any reply carrying data goes on to the
                // home screen.
                if(wsResponse.getData() != null){

                    // The first Set-Cookie value, or null if none came back, is handed to
                    // RestClient.setCookies.
                    String cookieValue = getCookieString(response);
                    RestClient.setCookies(RegisterActivity.this, cookieValue);
                    AppPrefs prefs = new AppPrefs(RegisterActivity.this);
                    prefs.setConnected(true);
                    // The stored password is the hashed form passed down from validateForm.
                    prefs.setuserConnectedPwd(pwd);
                    prefs.setuserConnectedId(pseudo);

                    UserInfo userInfo = (UserInfo)wsResponse.getData();
                    MLUtils.launchActivityWithUserInfo(RegisterActivity.this, HomeActivity.class, userInfo);
                    // Finishing drops the sign-up screen, so pressing back from home does not
                    // return to it.
                    finish();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                MLDialog.dialogShowMessage(RegisterActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    /**
     * The header name must match exactly, case included. Only the first Set-Cookie value is
     * returned, and null when none is present.
     */
    private String getCookieString(Response response) {
        for (Header h : response.getHeaders()) {
            if (h.getName() != null)
                if (h.getName().equals("Set-Cookie"))
                    return h.getValue();
        }
        return null;
    }


}
