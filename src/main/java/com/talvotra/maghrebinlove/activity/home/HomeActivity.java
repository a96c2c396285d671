/*
 * Runs the main signed-in screen, using the user that arrives as JSON in the starting intent. It
 * fills the navigation drawer with that user's name, age, city and first picture. It shows
 * ListUserFragment, ListFeedFragment and ChatFragment as icon-only tabs in a pager, above a
 * horizontal strip of online friends fetched from the server. While resumed, a Timer and a
 * broadcast receiver both trigger getAllNotif, whose counts switch the feed and chat tab icons to
 * their "on" variants and ask those fragments to refresh. Drawer buttons open other screens with
 * the user's JSON; onActivityResult reloads the drawer details or returns to login after sign-out.
 * Creation also registers the device for push messages in the background and asks for fine
 * location permission.
 */
package com.talvotra.maghrebinlove.activity.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.account.AccountActivity;
import com.talvotra.maghrebinlove.activity.account.DetailsActivity;
import com.talvotra.maghrebinlove.activity.account.InfoActivity;
import com.talvotra.maghrebinlove.activity.freinds.FreindsActivity;
import com.talvotra.maghrebinlove.activity.login.LoginActivity;
import com.talvotra.maghrebinlove.activity.photo.PhotoActivity;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.activity.search.SearchActivity;
import com.talvotra.maghrebinlove.adapter.ListFreindsOnlineAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.fragment.chat.ChatFragment;
import com.talvotra.maghrebinlove.fragment.feed.ListFeedFragment;
import com.talvotra.maghrebinlove.fragment.home.ListUserFragment;
import com.talvotra.maghrebinlove.model.SoNotif;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.views.CustomViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for list-fragment interactions and for profile taps in the online-friends
 * strip.
 */
public class HomeActivity extends AppCompatActivity
        implements ListUserFragment.OnFragmentInteractionListener, OnProfilSelectedListner {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    // Nav menu
    @BindView(R.id.nav_txt_pseudo)
    TextView txtPseudo;
    @BindView(R.id.nav_txt_age)
    TextView txtAge;
    @BindView(R.id.nav_txt_city)
    TextView txtCity;
    @BindView(R.id.nav_txt_online_freinds)
    TextView txtFreindsOnline;
    @BindView(R.id.nav_img_profile)
    ImageView imgProfile;

    // View tool
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Created in onCreate and used by onPageSelected and updateNotifIcons to swap tab texts for
     * icons.
     */
    private TabLayout mTabLayout;
    private FloatingActionButton mFloatingButt;
    /**
     * Static, so it holds the pager of the most recently created HomeActivity. getAllNotif reads
     * the tab fragments through its adapter.
     */
    public static CustomViewPager mViewPager;
    private Adapter mAdapter;

    // App
    private UserInfo mUserInfo;
    /**
     * Set true in onResume and false in onDestroy; onPause does not reset it.
     */
    public static boolean mIsAppIn = false;
    /**
     * Replaced as a whole when the online-friends response arrives. onProfilSelected indexes into
     * whichever list is current.
     */
    private ArrayList<UserInfo> mListUser = new ArrayList<>();
    /**
     * Created in each onResume and cancelled and cleared in onPause, so one poll timer runs per
     * resumed period.
     */
    private Timer mTimerBackGround;

    GoogleCloudMessaging gcm;
    /**
     * Starts as the stored registration id, or "", and is overwritten by registerInBackground when
     * registration succeeds.
     */
    String mRegid;

    AtomicInteger msgId = new AtomicInteger();

    // Top List friends
    @BindView(R.id.list_freinds_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Replaced by a new adapter each time friends data arrives, rather than updated in place.
     */
    private RecyclerView.Adapter mAdapterFreinds;

    /**
     * Request code that onRequestPermissionsResult matches for the location permission answer.
     */
    private final static int MY_PERMISSIONS_REQUEST_GPS = 1;

    private Tracker mTracker;

    /**
     * Registered in onResume and unregistered in onPause. It re-polls only when the intent carries
     * the SO_MUSLIM_NOTIF extra and that extra parses into a SoNotif; the notification's fields
     * are not used beyond that check.
     */
    private BroadcastReceiver mNotifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SoNotif notif = null;
            if(intent != null){
                if(intent.getStringExtra("SO_MUSLIM_NOTIF") != null){
                    String jsonNotif = intent.getStringExtra("SO_MUSLIM_NOTIF");
                    // With this option, Gson fills only the SoNotif fields annotated with @Expose.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    notif = gson.fromJson(jsonNotif, SoNotif.class);
                }
            }
            if(notif != null){
                getAllNotif();
            }
        }
    };

    /**
     * The order matters here. Views are bound first, and mUserInfo is read from the intent before
     * setupDrawerContent, setupViewPager and the floating button's listener use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run before any @BindView field is touched; until then those fields are null.
        ButterKnife.bind(this);

        // Sends a screen-view hit named HOME each time the activity is created, including
        // recreation after rotation.
        sendScreenImageName();

        // Get object cast through intent
        mUserInfo = MLUtils.getIntentUserInfo(getIntent());

        // Toolbar
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        // The home button shows a menu icon. Its clicks arrive as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);

        ab.setDisplayHomeAsUpEnabled(true);

        // Drawer - NavigationView
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer slides. syncState, called after the drawer is closed, matches
        // the toolbar icon to that closed state.
        mDrawerLayout.setDrawerListener(toggle);
        mDrawerLayout.closeDrawer(Gravity.START);
        toggle.syncState();

        // setupDrawerContent runs only when the layout contains nav_view; it fills the bound
        // header fields from mUserInfo.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // View view pager
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // setupViewPager must set the adapter before setupWithViewPager below, so the tabs are
        // built from the adapter's icon titles.
        if (mViewPager != null) {
            setupViewPager(mViewPager);
        }

        // Opens the search screen with the current user's id. onPageSelected shows this button on
        // the first tab only.
        mFloatingButt = (FloatingActionButton)findViewById(R.id.fab);
        mFloatingButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                intent.putExtra("ME_ID", mUserInfo.getId());
                startActivity(intent);
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        // MODE_FIXED spreads the three tabs evenly across the bar instead of making them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Top
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The strip starts with an adapter over the still-empty mListUser. getHomeFreindsOnline
        // replaces it once the server answers.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapterFreinds = new ListFreindsOnlineAdapter(mListUser, this);
        mRecyclerView.setAdapter(mAdapterFreinds);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Asynchronous; the strip and its label are filled in the callback, after onCreate has
        // returned.
        getHomeFreindsOnline();

        // Notification
        // Check device notifications
        if (checkPlayServices()) {
            // Runs only when checkPlayServices returned true; otherwise it has already shown an
            // error dialog or finished the activity.
            gcm = GoogleCloudMessaging.getInstance(HomeActivity.this);
            mRegid = getRegistrationId(HomeActivity.this);
            registerInBackground();
        }

        // Check GPS permission
        checkGpsPermission();
    }

    private void sendScreenImageName() {
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);

        // The screen name stays set on the shared tracker, so later hits sent through it also
        // carry HOME.
        mTracker.setScreenName("HOME");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcast
        registerReceiver(mNotifReceiver, new IntentFilter(getString(R.string.gcm_receiver_action_name_home)));

        // Set only while this screen is resumed; onPause clears it.
        Constants.APP_IN_FORGROUND = true;
        mIsAppIn = true;
        // Update notifications
        mTimerBackGround = new Timer();
        // Delay 0 starts a poll at once, then one every TIMER_CHECK_NOTIF milliseconds. The
        // TimerTask runs on the Timer's own thread, so each poll is posted to the UI thread.
        mTimerBackGround.schedule(new TimerTask() {
            @Override
            public void run() {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Check notifications
                        getAllNotif();
                    }
                });
            }
        }, 0, Constants.TIMER_CHECK_NOTIF);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registerReceiver in onResume. Unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(mNotifReceiver);

        Constants.APP_IN_FORGROUND = false;
        if (mTimerBackGround != null) {
            // cancel stops future runs and purge drops the cancelled task. Nulling the field lets
            // onResume create a fresh Timer, because a cancelled Timer cannot schedule again.
            mTimerBackGround.cancel();
            mTimerBackGround.purge();
            mTimerBackGround = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here, not in onPause, so the flag stays true while the activity is paused or
        // stopped.
        mIsAppIn = false;
        // Session cookies are cleared when this screen is destroyed, but not when it is recreated
        // for a configuration change such as a rotation.
        if (!isChangingConfigurations())
            RestClient.setCookies(this, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home button is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.nav_img_profile)
    public void onImgProfilClick() {
        // REQUEST_UPDATE_USER_DETAILS means the profile may have changed; onActivityResult reloads
        // age, city and picture from the returned intent.
        Intent intent = new Intent(HomeActivity.this, PhotoActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        // Scene transition animations need Lollipop or later. Older devices start the same request
        // without the options bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(HomeActivity.this).toBundle());
        } else {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS);
        }
    }

    @OnClick(R.id.nav_butt_settings)
    public void onImgSettingsClick() {
        // REQUEST_UPDATE_USER_ACCOUNT returns from settings; a logout flag in the result sends the
        // user to LoginActivity.
        Intent intent = new Intent(HomeActivity.this, AccountActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        // Same Lollipop check as the profile photo screen. The result is handled under
        // REQUEST_UPDATE_USER_ACCOUNT in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_ACCOUNT, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(HomeActivity.this).toBundle());
        } else {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_ACCOUNT);
        }
    }

    @OnClick(R.id.nav_butt_edit)
    public void onImgEditSettingsClick() {
        // Uses the same request code as the photo screen, so a RESULT_OK from the details screen
        // runs the same drawer reload.
        Intent intent = new Intent(HomeActivity.this, DetailsActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS, ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this).toBundle());
        } else {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS);
        }
    }

    @OnClick(R.id.menu_information)
    public void onInfoClick() {
        // The info screen also returns under REQUEST_UPDATE_USER_DETAILS, so a RESULT_OK from it
        // reloads the drawer too.
        Intent intent = new Intent(HomeActivity.this, InfoActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS, ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this).toBundle());
        } else {
            startActivityForResult(intent, Constants.REQUEST_UPDATE_USER_DETAILS);
        }
    }

    @OnClick(R.id.menu_invit)
    public void onInvitClick() {
        // When the invite dialog cannot be shown, the click does nothing.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(getString(R.string.fb_invite_appLinkUrl))
                    .setPreviewImageUrl(getString(R.string.fb_invite_previewImageUrl))
                    .build();
            AppInviteDialog.show(HomeActivity.this, content);
        }
    }

    @OnClick(R.id.menu_see_freinds)
    public void onbuttFreindsClick() {
        // Unlike the other drawer screens, the friends screen is started without the user's JSON
        // and without waiting for a result.
        Intent intent = new Intent(HomeActivity.this, FreindsActivity.class);
        startActivity(intent);
    }

    private void setupDrawerContent(NavigationView navigationView) {

        // Age 0 hides the age line; for example, age 27 shows "27 ans". The picture loads only
        // when the first picture has status "ONLINE". Its URL is url_ws_img followed by the
        // picture name and "0", so a name "abc" loads base + "abc0". Otherwise imgProfile keeps
        // the image set in the layout.
        txtPseudo.setText(mUserInfo.getUsername());

        if(mUserInfo.getAge() != 0) {
            txtAge.setText(mUserInfo.getAge() + " ans");
        }else{
            txtAge.setVisibility(View.GONE);
        }

        txtCity.setText(mUserInfo.getCity());

        // Load img profil
        String pic;
        if (mUserInfo.getPictures() != null && mUserInfo.getPictures().size() != 0) {
            if (mUserInfo.getPictures().get(0).getStatus().equals("ONLINE")) {
                Resources res = getResources();
                pic = res.getString(R.string.url_ws_img)
                        + mUserInfo.getPictures().get(0).getName()
                        + "0";
                Picasso.with(this).load(pic).placeholder(R.drawable.nopictureicon).into(imgProfile);
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // Home
        mAdapter = new Adapter(getSupportFragmentManager());
        // The order of these three calls fixes the tab positions: 0 is the user list, 1 the feed,
        // 2 the chat. onPageSelected, getAllNotif and updateNotifIcons all rely on those indices.
        // The titles passed here are never shown, because getPageTitle returns only the icon.
        mAdapter.addFragment(
                ListUserFragment.newInstance(mUserInfo.getId()),
                getString(R.string.title_activity_home),
                getResources().getDrawable(R.drawable.icon_droid_menu_home));

        mAdapter.addFragment(
                ListFeedFragment.newInstance(mUserInfo.getId()),
                getString(R.string.hello_blank_fragment),
                getResources().getDrawable(R.drawable.icon_droid_menu_feeds));

        mAdapter.addFragment(
                ChatFragment.newInstance(mUserInfo.getId()),
                getString(R.string.title_activity_home),
                getResources().getDrawable(R.drawable.icon_droid_menu_chat));
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Selecting the feed or chat tab puts back its plain icon, clearing any "on" icon
                // set by getAllNotif. The floating search button is shown on the user list tab
                // only.
                switch (position) {
                    case 0:
                        mFloatingButt.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mFloatingButt.setVisibility(View.GONE);
                        updateNotifIcons(position, R.drawable.icon_droid_menu_feeds);
                        break;
                    case 2:
                        mFloatingButt.setVisibility(View.GONE);
                        updateNotifIcons(position, R.drawable.icon_droid_menu_chat);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Three parallel lists indexed by tab position; addFragment appends to all three so they stay
     * the same length. It holds the fragment instances themselves, and getItem returns those same
     * objects.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();
        private final List<Drawable> mFragmentIcons = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title, Drawable icon) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
            mFragmentIcons.add(icon);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * POSITION_UNCHANGED tells the pager to keep its existing pages when notifyDataSetChanged
         * is called, so changing an icon does not recreate fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs show an icon instead of a title
            Drawable image = mFragmentIcons.get(position);
            // ImageSpan draws the drawable within its bounds, which start empty, so they are set
            // to its natural size first. The span then covers the single space character, so the
            // tab shows only the icon.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            SpannableString sb = new SpannableString(" ");
            ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sb;
        }

        /**
         * position must be an existing tab.
         */
        public void updateFgIcons(Drawable icon, int position) {
            // Later getPageTitle calls return this icon, and getPageTitle sets its bounds, so the
            // drawable can be passed in as loaded.
            mFragmentIcons.set(position, icon);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on. A cancelled or failed result from either screen leaves the
        // drawer and mUserInfo unchanged.
        switch (requestCode) {

            case Constants.REQUEST_UPDATE_USER_DETAILS:
                switch (resultCode) {

                    case RESULT_OK:
                        // Get object cast through intent
                        mUserInfo = MLUtils.getIntentUserInfo(data);
                        // mUserInfo is replaced entirely by the returned user. The age text is set
                        // first and then hidden when the age is 0; the pseudo is not refreshed.
                        txtAge.setText(mUserInfo.getAge() + " ans");
                        txtAge.setVisibility(mUserInfo.getAge() != 0 ? View.VISIBLE : View.GONE);
                        txtCity.setText(mUserInfo.getCity());
                        // Load img profil
                        String pic;
                        // Unlike setupDrawerContent, this loads the first picture whatever its
                        // status. It also falls back to the placeholder when the user has no
                        // pictures, so an old photo does not stay on screen.
                        if(mUserInfo.getPictures() != null && mUserInfo.getPictures().size() != 0) {
                            Resources res = getResources();
                            pic = res.getString(R.string.url_ws_img)
                                    + mUserInfo.getPictures().get(0).getName()
                                    + "0";
                            Picasso.with(this).load(pic).placeholder(R.drawable.nopictureicon).into(imgProfile);
                        }else{
                            imgProfile.setImageResource(R.drawable.nopictureicon);
                        }
                        break;
                }
                break;

            case Constants.REQUEST_UPDATE_USER_ACCOUNT:
                switch (resultCode) {

                    case RESULT_OK:
                        // Logout
                        boolean signOut = MLUtils.getIntentLogOut(data);
                        // CLEAR_TOP together with finish() takes this screen off the back stack,
                        // so Back from the login screen does not return here.
                        if (signOut) {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    private void loopBack(){
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().loopBack(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    // Get online friends
    private void getHomeFreindsOnline() {
        // Uses the user-home converter, so the response data is deserialised into a list of
        // UserInfo. Network failures are ignored and leave the strip as it was.
        final RestClient restClient = new RestClient(HomeActivity.this, Converters.getUserHomeGsonConverter());
        restClient.getApiService().getFriendsOnline(new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {

                // Check
                if (wsResponse.getError() != null) {
                    // The message is filled only for the connection error code; any other error
                    // code shows the dialog with an empty message.
                    String errMsg = "";
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        errMsg = getString(R.string.error_connection);
                    }
                    MLDialog.dialogErrorConnection(
                            HomeActivity.this,
                            errMsg,
                            getString(R.string.ok)
                    );
                }

                // The error check and the data check are independent, so one response can both
                // show the dialog and fill the strip.
                if (wsResponse.getData() != null) {
                    // Get list user
                    mListUser = (ArrayList<UserInfo>) wsResponse.getData();
                    // An empty list leaves the label untouched, but the strip below is still
                    // rebuilt and made visible.
                    if (mListUser == null || mListUser.size() == 0) {
                        // List is empty
                    } else {
                        // Show txt
                        if (mUserInfo.getGender() != 0) {
                            // A non-zero gender selects the male wording and 0 selects the female
                            // wording.
                            txtFreindsOnline.setText(R.string.maleFriendsOnline);
                        } else {
                            txtFreindsOnline.setText(R.string.femaleFriendsOnline);
                        }
                    }

                    // Recyclerview
                    mAdapterFreinds = new ListFreindsOnlineAdapter(mListUser, HomeActivity.this);
                    // The new adapter is given the same list object that onProfilSelected indexes,
                    // so tapped positions match the shown items.
                    mRecyclerView.setAdapter(mAdapterFreinds);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // List user callback
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Callback Item list
    @Override
    public void onProfilSelected(int position) {
        // Profil selected Open activity Profil
        Intent intent = new Intent(HomeActivity.this, ProfilActivity.class);
        // position must be a valid index into mListUser as of the last response.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListUser.get(position)));
        // The receiving profile screen gets both the selected user and the current user's id.
        intent.putExtra("ME_ID", mUserInfo.getId());
        startActivity(intent);
    }

    // Callback Item list
    @Override
    public void onOption1Selected(int position) {
    }
    // Callback Item list
    @Override
    public void onOption2Selected(int position) {
    }
    // Callback Item list
    @Override
    public void onOption3Selected(View view) {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Notification
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean checkPlayServices() {
        // PLAY_SERVICES_RESOLUTION_REQUEST is the request code passed to the Play services error
        // dialog. A non-recoverable error closes this screen.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Returns false even after showing the resolution dialog, so registration is skipped for
        // this creation whether or not the user resolves the error.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the id together with the current versionCode, so getRegistrationId can discard it
     * after an app update. commit writes synchronously; here it runs on the AsyncTask's background
     * thread.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        // No stored id returns "" without reading the version.
        if (registrationId.isEmpty()) {
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // A missing version reads as Integer.MIN_VALUE, which cannot match a real versionCode. For
        // example, an id stored under version 12 read by version 13 gives "".
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * gcm.register blocks on the network, so it runs in an AsyncTask. On IOException neither the
     * backend call nor the local store happens, and mRegid keeps its earlier value.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(HomeActivity.this);
                    }
                    mRegid = gcm.register(getString(R.string.gcm_project_id));
                    msg = "Device registered, registration ID=" + mRegid;
                    // sendRegistrationIdToBackend reads the mRegid field, which is why the field
                    // is assigned before this call.
                    sendRegistrationIdToBackend();
                    storeRegistrationId(HomeActivity.this, mRegid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Reads this app's own versionCode. NameNotFoundException is checked, so it is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // The preferences file is named after the class's simple name, so the registration data
        // sits in its own file.
        return getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private void sendRegistrationIdToBackend() {
        RestClient client = new RestClient(getApplicationContext());
        // Sends the id with the platform tag "android"; the outcome of the call is ignored.
        client.getApiService().updateNotifToken(mRegid, "android", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    // Check notification
    private void getAllNotif() {
        // A missing key leaves that tab alone. For example, a reply of {"Messages":3} marks the
        // chat tab "on" and refreshes ChatFragment, while the feed tab keeps whatever icon it had.
        // A count of 0 puts back the plain icon.
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().getAllNotif(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {

                if(json != null) {

                    if(json.has("Messages")){

                        int notifMsg = json.get("Messages").getAsInt();

                        if(notifMsg != 0){
                            // Update icon tab
                            updateNotifIcons(2, R.drawable.icon_droid_menu_chat_on);

                            // Update chat BD
                            Adapter adapter = (Adapter) mViewPager.getAdapter();
                            // getItem returns the stored instance at index 2, which setupViewPager
                            // fills with the ChatFragment.
                            ChatFragment chatFg = (ChatFragment) adapter.getItem(2);
                            if(chatFg != null) {
                                chatFg.updateMsg();
                            }

                        }else{
                            // Update view
                            updateNotifIcons(2, R.drawable.icon_droid_menu_chat);
                        }
                    }

                    if(json.has("Feeds")){

                        int notifFeed = json.get("Feeds").getAsInt();

                        if(notifFeed != 0){
                            // Update icon tab
                            updateNotifIcons(1, R.drawable.icon_droid_menu_feeds_on);

                            // Update feeds BD
                            Adapter adapter = (Adapter) mViewPager.getAdapter();
                            // Index 1 holds the ListFeedFragment, matching the order used in
                            // setupViewPager.
                            ListFeedFragment feedFg = (ListFeedFragment) adapter.getItem(1);
                            if(feedFg != null) {
                                feedFg.updateFeed();
                            }

                        }else{
                            // Update view
                            updateNotifIcons(1, R.drawable.icon_droid_menu_feeds);
                        }
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    // Update tab icons
    private void updateNotifIcons(int tabId, int resIcon) {

        // Builds the same icon span as Adapter.getPageTitle but sets it straight on the TabLayout
        // tab, leaving the adapter's stored icons unchanged. tabId must be 0, 1 or 2.
        Drawable image = HomeActivity.this.getResources().getDrawable(resIcon);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        SpannableString sb = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTabLayout.getTabAt(tabId).setText(sb);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GPS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request code is recognised; the answer leads to no further action in
        // this class.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GPS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    private void checkGpsPermission() {
        // The permission is requested only when it is not yet granted. The user's answer comes
        // back through onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_GPS.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_GPS);
        }
    }
}
