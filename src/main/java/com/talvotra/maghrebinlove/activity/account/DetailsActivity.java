/*
 * Profile details editor for the signed-in user. `onCreate` reads the user from the intent, binds
 * views, loads the first picture into the header, and builds one SettingsModel row per detail,
 * which AccountAdapter shows in the RecyclerView. A date request from a row opens
 * DatePickerFragment, and the chosen date updates that row and the user's birthday. Results from
 * the photo screen and from a position pick come back through `onActivityResult`: a picked
 * location is sent to the server at once, and photo changes are copied into the user. Back does
 * not leave directly. It posts all detail fields, then finishes with RESULT_OK and the user as
 * JSON, or with RESULT_CANCELED if the request fails.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.photo.PhotoActivity;
import com.talvotra.maghrebinlove.adapter.AccountAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.callback.OnDateSelectedListner;
import com.talvotra.maghrebinlove.fragment.dialog.DatePickerFragment;
import com.talvotra.maghrebinlove.model.SettingsModel;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailsActivity extends AppCompatActivity implements OnDateSelectedListner, DatePickerFragment.OnDatePickerListener {

    @BindView(R.id.account_recyvler)
    RecyclerView mRecyclerView;
    @BindView(R.id.anim_toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolBar;
    @BindView(R.id.act_details_butt_photo)
    FloatingActionButton mButtPhoto;
    @BindView(R.id.header)
    ImageView mImgHeader;

    /**
     * Row order is fixed by `initListSettings`, and `onActivityResult` writes the picked city into
     * index 0, so the location row must stay first.
     */
    private ArrayList<SettingsModel> mListSettings;

    /**
     * The user being edited; date picks, photo results and server replies update it, and
     * `updateUserDetails` sends its fields on back.
     */
    private UserInfo mUserInfo;

    /**
     * Created non-cancelable in onCreate; every request callback dismisses it.
     */
    private ProgressDialog mProgressDialog;

    private Tracker mTracker;

    private LinearLayoutManager mLayoutManager;
    private AccountAdapter mAdapter;

    /**
     * Row index from the last date request, kept so that the picker's reply, which carries no
     * position, updates the right row.
     */
    private int lastDatePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_user);

        // Sends an analytics screen view using the application's tracker; it touches no views, so
        // it can run before binding.
        sendScreenImageName();
        ButterKnife.bind(this);

        mUserInfo = MLUtils.getIntentUserInfo(getIntent());

        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));



        setSupportActionBar(toolbar);
        // Shows an up arrow; the navigation listener below routes it to `onBackPressed`, so it
        // also saves before leaving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolBar.setTitle(getString(R.string.title_account));
        // A transparent expanded title hides the text while the toolbar is expanded, so the title
        // is only seen once it collapses.
        collapsingToolBar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));



        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter is built, because it fills `mListSettings`, which the
        // adapter receives.
        initListSettings();

        // The activity is passed twice; it implements OnDateSelectedListner, through which rows
        // can report `onDateSelected(position)`.
        mAdapter = new AccountAdapter(mListSettings,mUserInfo,this,this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);

    }


    private void sendScreenImageName() {
        //Send Data Analytics

        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SETTING_LOCATION");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with `reportActivityStop` in onStop, so analytics sees this screen's visible
        // span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A shared static flag that is true only while this screen is resumed and is cleared in
        // onPause.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constants.APP_IN_FORGROUND = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @OnClick(R.id.act_details_butt_photo)
    public void onPhotoClick() {
        Intent i = new Intent(this, PhotoActivity.class);
        // The user goes out as JSON under "USER_INFO", the same key `updateUserDetails` uses for
        // its result.
        i.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        // The shared-element transition is used only on Lollipop and later.
        // REQUEST_UPDATE_USER_DETAILS is matched in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(i, Constants.REQUEST_UPDATE_USER_DETAILS, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivityForResult(i, Constants.REQUEST_UPDATE_USER_DETAILS);
        }
    }

    private void initListSettings() {

        // The header image is loaded only when the user has at least one picture; the first
        // picture's name is appended to the image base URL.
        if (mUserInfo.getPictures() != null && mUserInfo.getPictures().size() != 0) {
            Resources res = getResources();

            String pic = res.getString(R.string.url_ws_img) + mUserInfo.getPictures().get(0).getName();

            Picasso.with(DetailsActivity.this)
                    .load(pic)
                    .placeholder(R.drawable.nopicturebw)
                    .into(mImgHeader);
        }


        mListSettings = new ArrayList<>();
        Resources res= getResources();

        // Each row starts with the unknown string and is overwritten only when the user holds a
        // value for it.
        SettingsModel settingPosition = new SettingsModel(getString(R.string.detail_location), getString(R.string.unknow), -1);
        if (mUserInfo.getCity() != null && !mUserInfo.getCity().isEmpty()) {
            settingPosition.setValue(mUserInfo.getCity());
        }
        mListSettings.add(settingPosition);

        SettingsModel settingAge = new SettingsModel(getString(R.string.detail_age), getString(R.string.unknow), -1);
        // Zero means unset for age, size and the coded fields below; for example, age 30 shows "30
        // ans" and size 175 shows "175 cm".
        if (mUserInfo.getAge() != 0) {
            settingAge.setValue(mUserInfo.getAge() + " ans");
        }
        mListSettings.add(settingAge);

        SettingsModel settingSize = new SettingsModel(getString(R.string.detail_size), getString(R.string.unknow), -1);
        if (mUserInfo.getSize() != 0) {
            settingSize.setValue(mUserInfo.getSize() + " cm");
        }
        mListSettings.add(settingSize);

        SettingsModel settingFit= new SettingsModel(getString(R.string.detail_fit), getString(R.string.unknow), -1);
        if (mUserInfo.getFit() != 0) {
            // The stored code indexes the resource array directly, e.g. fit 2 shows entry 2; entry
            // 0 is never shown here because 0 means unset.
            String status[] = res.getStringArray(R.array.details_fit);
            settingFit.setValue(status[mUserInfo.getFit()]);
        }
        mListSettings.add(settingFit);

        SettingsModel settingOrigin= new SettingsModel(getString(R.string.detail_origine), getString(R.string.unknow), -1);
        if (mUserInfo.getOrigin() != 0) {
            String status[] = res.getStringArray(R.array.details_origin);
            settingOrigin.setValue(status[mUserInfo.getOrigin()]);
        }
        mListSettings.add(settingOrigin);


        SettingsModel settingStatus = new SettingsModel(getString(R.string.detail_status), getString(R.string.unknow), -1);
        if (mUserInfo.getIsMarried() != 0) {
            String status[] = res.getStringArray(R.array.details_status);
            settingStatus.setValue(status[mUserInfo.getIsMarried()]);
        }
        mListSettings.add(settingStatus);

        SettingsModel settingChild= new SettingsModel(getString(R.string.detail_children), getString(R.string.unknow), -1);
        if (mUserInfo.getHasChild() != 0) {
            String children[] = res.getStringArray(R.array.details_children);
            settingChild.setValue(children[mUserInfo.getHasChild()]);
        }
        mListSettings.add(settingChild);

        SettingsModel settingFaith= new SettingsModel(getString(R.string.detail_pratiquant), getString(R.string.unknow), -1);
        if (mUserInfo.getIsPratikan() != 0) {
            String faiths[] = res.getStringArray(R.array.details_faith);
            settingFaith.setValue(faiths[mUserInfo.getIsPratikan()]);
        }
        mListSettings.add(settingFaith);

        SettingsModel settingGoal= new SettingsModel(getString(R.string.objectif), getString(R.string.unknow), -1);
        // Goal 0 is a real value (love), as ProfilActivity shows it.
        if (mUserInfo.getGoal() >= 0 && mUserInfo.getGoal() < 3) {
            String goal[] = res.getStringArray(R.array.details_goal);
            settingGoal.setValue(goal[mUserInfo.getGoal()]);
        }
        mListSettings.add(settingGoal);

    }

    @Override
    public void onBackPressed() {
        // Saves the details first; the request callback finishes the activity
        updateUserDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A location result is used only when it carries a city; without one, the row and server
        // stay unchanged.
        if (requestCode == Constants.REQUEST_PICK_POSITION && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String city = extras.getString("POSITION_CITY");
                if (city != null) {
                    mListSettings.get(0).setValue(city);
                    mAdapter.notifyDataSetChanged();

                    String country = extras.getString("POSITION_COUNTRY");
                    float lat = extras.getFloat("LAT");
                    float lng = extras.getFloat("POSITION_LONG");

                    // The location goes to the server immediately rather than with the other
                    // details on back.
                    updateLocation(city, country, lat, lng);
                }
            }
        }

        // Takes what the photo screen changed into the user that the rows edit, whatever the result code.
        if (requestCode == Constants.REQUEST_UPDATE_USER_DETAILS) {
            UserInfo photoUser = MLUtils.getIntentUserInfo(data);
            // Only the pictures and photo privacy are copied, so details already edited on this
            // screen are kept.
            mUserInfo.setPictures(photoUser.getPictures());
            mUserInfo.setPhoto_private(photoUser.getPhoto_private());


        }

    }


    private void updateLocation(String city, String country, float lat, float lng) {

        // The UserInfo converter lets `getData()` in the callback be cast to UserInfo.
        RestClient restClient = new RestClient(this, Converters.userInfoGsonConverter());

        restClient.getApiService().updateLocation(city, country, lat, lng, new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                mProgressDialog.dismiss();
                // An error response is reported in a dialog, but the data check below still runs
                // on the same response.
                if (wsResponse.getError() != null) {
                    String errMsg = "";
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_BANNED)) {
                        errMsg = getString(R.string.error_title_username);
                    } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_USER_UNREGISTER)) {
                        errMsg = getString(R.string.error_title_username);
                    }
                    MLDialog.dialogShowMessage(DetailsActivity.this, errMsg, getString(R.string.ok));

                }

                // The server's city goes into the user that the rows edit, so a later details save
                // keeps both.
                if (wsResponse.getData() != null) {
                    mUserInfo.setCity(((UserInfo) wsResponse.getData()).getCity());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                // A failed location update closes the screen with RESULT_CANCELED without sending
                // the other detail edits.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    /**
     * Sends every editable detail from `mUserInfo` in one call; the city is not part of it because
     * `updateLocation` sends it separately.
     */
    private void updateUserDetails() {
        RestClient restClient = new RestClient(this, Converters.userInfoGsonConverter());

        restClient.getApiService().updateUserDetails(
                mUserInfo.getBirthday(),
                mUserInfo.getOrigin(),
                mUserInfo.getSize(),
                mUserInfo.getFit(),
                mUserInfo.getIsMarried(),
                mUserInfo.getIsPratikan(),
                mUserInfo.getHasChild(),
                mUserInfo.getGoal(),
                new Callback<WsResponse>() {
                    @Override
                    public void success(WsResponse wsResponse, Response response) {
                        mProgressDialog.dismiss();
                        if (wsResponse.getData() != null) {
                            // When the server returns a user, that copy replaces the local one;
                            // otherwise the locally edited user is returned.
                            mUserInfo = (UserInfo) wsResponse.getData();
                        }

                        Bundle data = new Bundle();
                        data.putString("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));


                        Intent intent = new Intent();
                        intent.putExtras(data);


                        // The caller receives the user as JSON under "USER_INFO" in the result
                        // intent.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mProgressDialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

    }
    /**
     * Shows DatePickerFragment; the chosen date comes back through the three-argument
     * `onDateSelected`.
     */
    public void showTimePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onDateSelected(int position) {
        // The row position is stored before the picker opens, because the date reply does not say
        // which row asked.
        lastDatePosition = position;
        showTimePickerDialog();

    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // The month is taken as 1-based and shifted for GregorianCalendar's 0-based months; e.g.
        // 15, 3, 1990 gives midnight on 15 March 1990 in the device's time zone.
        Calendar calendar = new GregorianCalendar(year, month-1, day);

        // Birthday is kept in epoch seconds, with milliseconds truncated, and is sent in that form
        // by `updateUserDetails`.
        long birthday = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
        // The row shows the date unpadded as day/month/year, e.g. "5/3/1990".
        mListSettings.get(lastDatePosition).setValue(day+"/"+month+"/"+year);
        mUserInfo.setBirthday(birthday);
        mAdapter.notifyDataSetChanged();
    }
}
