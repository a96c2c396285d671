/*
 * Lets the user set search filters and launches a results screen with them: age and height ranges,
 * three on/off switches, an origin picked from a list and a pseudo. onCreate binds the views,
 * styles the toolbar, reads the caller's user id from the intent and installs listeners through
 * initView. The switches and the origin dialog write into the shared SearchModel as they change.
 * The range labels and the pseudo are read into it only when a validate view is clicked. Lifecycle
 * methods report screen start and stop to Google Analytics and toggle a global foreground flag.
 */
package com.talvotra.maghrebinlove.activity.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.model.SearchModel;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLUtils;

public class SearchActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.act_search_title) TextView txtTitle;

    @BindView(R.id.search_age_min) TextView txtAgeMin;
    @BindView(R.id.search_age_max) TextView txtAgeMax;
    @BindView(R.id.search_size_min) TextView txtSizeMin;
    @BindView(R.id.search_size_max) TextView txtSizeMax;
    @BindView(R.id.search_rangebar_age) RangeBar rangebar;
    @BindView(R.id.search_rangebar_size) RangeBar rangebarSize;

    @BindView(R.id.switch_on_line) Switch switchOnLine;
    @BindView(R.id.switch_picture) Switch switchPicture;
    @BindView(R.id.switch_next_to_me) Switch switchNearMe;

    @BindView(R.id.act_search_origin) TextView txtOrigin;
    @BindView(R.id.act_search_edit_pseudo) EditText editPseudo;

    /**
     * A single search instance built in the constructor. Listeners and onButtValidateClick fill it
     * in step by step before it is passed on.
     */
    private SearchModel mSearch;
    /**
     * Read from the launching intent and forwarded unchanged to the results screen.
     */
    private  int mUserSelfId;

    private Tracker mTracker;

    public SearchActivity() {
        this.mSearch = new SearchModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView, because binding looks up views in the inflated layout; every
        // @BindView field is null until this runs.
        ButterKnife.bind(this);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(getResources().getColor(R.color.green));

        mUserSelfId = MLUtils.getIntentUserId(getIntent());

        txtTitle.setText(getString(R.string.search_title));

        //view toolbar
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after binding because it installs listeners on the bound range bars and switches.
        initView();

        //Anal
        sendScreenImageName();
    }


    /**
     * Names the screen on the application's tracker and sends one screen-view hit each time
     * onCreate runs.
     */
    private void sendScreenImageName() {
        AppMain application =  (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SEARCH");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared static flag that is true while this screen is resumed and set back to false in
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

    private void initView() {

        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            // The first callback is skipped, so the min and max labels keep their initial text
            // until a later change. onButtValidateClick reads that initial text as no bound.
            boolean isFirst = false;

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,  String rightPinValue) {
                if (isFirst) {
                    txtAgeMin.setText(leftPinValue);
                    txtAgeMax.setText(rightPinValue);
                }
                isFirst = true;
            }
        });
        // Age pins run from 18 to 80 in steps of 1, giving 63 positions.
        rangebar.setTickInterval(1);
        rangebar.setTickStart(18);
        rangebar.setTickEnd(80);

        rangebarSize.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            boolean isFirst = false;

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,  String rightPinValue) {
                if (isFirst) {
                    txtSizeMin.setText(leftPinValue);
                    txtSizeMax.setText(rightPinValue);
                }
                isFirst = true;
            }
        });
        // Height pins run from 140 to 210 in steps of 2, giving 36 positions, so the shown values
        // are even: 140, 142, up to 210.
        rangebarSize.setTickInterval(2);
        rangebarSize.setTickStart(140);
        rangebarSize.setTickEnd(210);

        switchOnLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model stores a switch state as 1 for checked and 0 for unchecked, and the
                // picture and near-me switches below use the same mapping.
                if (isChecked) {
                    mSearch.setIsOnline(1);
                }
                else {
                    mSearch.setIsOnline(0);
                }
            }
        });

        switchPicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSearch.setWithPicture(1);
                }
                else {
                    mSearch.setWithPicture(0);
                }
            }
        });

        switchNearMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSearch.setNearMe(1);
                }
                else {
                    mSearch.setNearMe(0);
                }
            }
        });
    }


    /////////CLICK
    @OnClick(R.id.act_search_origin)
    public void onOriginClick() {
        showOriginDialog();
    }

    /**
     * Both validate views lead here. The model is completed from the current screen and handed,
     * with the user id, to SearchResultActivity.
     */
    @OnClick({R.id.act_search_butt_validate, R.id.act_search_validate})
    public void onButtValidateClick() {

        //AGE
        if (!txtAgeMin.getText().toString().equals(getString(R.string.act_search_min))) mSearch.setAgeMin(Integer.valueOf(txtAgeMin.getText().toString()));
        else mSearch.setAgeMin(0);

        // As with the minimum above, a label still equal to the placeholder string means no bound
        // and stores 0. Any other text is a pin value such as 35 and is parsed with
        // Integer.valueOf; the same rule holds for both height bounds.
        if (!txtAgeMax.getText().toString().equals(getString(R.string.act_search_max))) mSearch.setAgeMax(Integer.valueOf(txtAgeMax.getText().toString()));
        else mSearch.setAgeMax(0);

        //SIZE
        if (!txtSizeMin.getText().toString().equals(getString(R.string.act_search_min))) mSearch.setSizeMin(Integer.valueOf(txtSizeMin.getText().toString()));
        else mSearch.setSizeMin(0);

        if (!txtSizeMax.getText().toString().equals(getString(R.string.act_search_max))) mSearch.setSizeMax(Integer.valueOf(txtSizeMax.getText().toString()));
        else mSearch.setSizeMax(0);

        //PSEUDO
        mSearch.setPseudo(editPseudo.getText().toString());

        //SWITCH .. -> already done
        //ORIGIN -> already done

        MLUtils.launchActivityWithSearchInfo(this, SearchResultActivity.class, mSearch, mUserSelfId);
    }


    private void showOriginDialog() {

        // The dialog lists this array, and the clicked position is what the model stores as the
        // origin.
        final String[] origins = getResources().getStringArray(R.array.details_origin);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(origins, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String origin = "" + origins[which];
                txtOrigin.setText(origin);
                // Only the index is saved while the label shows the chosen entry; for example,
                // which = 2 stores 2 and displays the third item.
                mSearch.setOrigin(which);
            }
        });
        builder.show();
    }


}
