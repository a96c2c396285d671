/*
 * Shows search results as a swipeable list and loads them page by page from a web service.
 * onCreate reads the user id and search criteria from the launching intent, wires up the list,
 * swipe-refresh and scroll listener, then calls getSearchResult for the first page.
 * Pull-to-refresh and reaching the bottom of the list both call that same method, which adds each
 * non-empty page to mListUser and advances mIndex. Row actions come back through the listener
 * callbacks, which open a profile or chat, or send a flash and confirm it with a toast.
 */
package com.talvotra.maghrebinlove.activity.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.util.Attributes;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.adapter.ListSearchUserAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.SearchModel;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows paged search results for the criteria passed in the launching intent. Each non-empty page
 * goes into mListUser and advances mIndex, which is sent as the page index of the next request.
 */
public class SearchResultActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnProfilSelectedListner {

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind, which is why these fields are
     * package-private; the binder's unbinder sets them back to null.
     */
    @BindView(R.id.list_search_view)    RecyclerView mRecyclerView;
    @BindView(R.id.fg_search_progress)  ProgressBar mProgress;
    @BindView(R.id.swipeRefresh)        SwipeRefreshLayout swipeLayout;
    @BindView(R.id.toolbar)             Toolbar toolbar;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Tracker mTracker;

    private SearchModel mSearchModel;
    private int mUserSelfId;
    /**
     * Passed to the adapter in onCreate; every insertion into it is followed by a
     * notifyItemRangeInserted call so the list redraws the new rows.
     */
    ArrayList<UserInfo> mListUser = new ArrayList<>();
    /**
     * Page index sent with each request. It starts at 0 and grows only after a non-empty page, so
     * an empty, failed or error response makes the next request ask for the same page again.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must run before any bound view field is used below, or those fields are still null.
        ButterKnife.bind(this);
        sendScreenImageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Do something for lollipop and above versions
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.green));
        }

        toolbar.setTitle(getString(R.string.search_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp) );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both values come from the launching intent and are read once here; later requests reuse
        // the same search criteria.
        mUserSelfId = MLUtils.getIntentUserId(getIntent());
        mSearchModel = MLUtils.getIntentSearchInfo(getIntent());
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mAdapter = new ListSearchUserAdapter(mListUser, this);
        ((ListSearchUserAdapter) mAdapter).setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) returning false means the list cannot move further down,
                // so the bottom is reached. The isRefreshing check keeps repeated scroll events
                // from starting parallel requests, and the size check stops an empty list from
                // firing one; setRefreshing(true) arms that guard until the response resets it.
                if (!recyclerView.canScrollVertically(1) &&
                        swipeLayout.isRefreshing()==false &&
                        mListUser != null &&
                        mListUser.size() != 0){

                    swipeLayout.setRefreshing(true);
                    getSearchResult();
                }
            }
        });

        // First request, sent with mIndex still 0.
        getSearchResult();
    }

    /**
     * SEnd Google tracking
     */
    private void sendScreenImageName() {
        // The cast requires the application class to be AppMain.
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SEARCH_RESULT");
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
        // Global flag, true only while this activity is between onResume and onPause.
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

    /**
     * Builds a new RestClient on every call and sends all search criteria plus mIndex as the page
     * index. Both success and failure hide the progress bar and stop the refresh spinner, which
     * also reopens the scroll-to-bottom guard.
     */
    private void getSearchResult(){
        mProgress.setVisibility(View.VISIBLE);
        RestClient restClient = new RestClient(this, Converters.getUserHomeGsonConverter());
        restClient.getApiService().getSearchUsers(
                mSearchModel.getOrigin(),
                mSearchModel.getSizeMin(), mSearchModel.getSizeMax(),
                mSearchModel.getAgeMin(), mSearchModel.getAgeMax(),
                mSearchModel.getIsOnline(), mSearchModel.getWithPicture(),
                mIndex, mSearchModel.getPseudo(),
                mSearchModel.getNearMe(),  new Callback<WsResponse>() {
                    @Override
                    public void success(WsResponse wsResponse, Response response) {
                        mProgress.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        // An error does not stop processing: the data check below still runs. Only
                        // the connection error code gets a message text; any other code shows the
                        // dialog with an empty message.
                        if (wsResponse.getError() != null){
                            String errMsg = "";
                            if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)){
                                errMsg = getString(R.string.error_connection);
                            }

                            MLDialog.dialogErrorConnection(SearchResultActivity.this, errMsg, getString(R.string.ok));
                        }

                        if (wsResponse.getData() != null){
                            ArrayList<UserInfo> listUser = (ArrayList<UserInfo>)  wsResponse.getData();
                            if (listUser != null && listUser.size() != 0){
                                // Page 0 goes to the front, later pages are appended. Example: 20
                                // rows held and a page of 10 arrives, so the list grows to 30 and
                                // the inserted range starts at 30 - 10 = 20 with count 10.
                                if (mIndex == 0){
                                    mListUser.addAll(0, listUser);
                                    mAdapter.notifyItemRangeInserted(0, listUser.size());
                                }
                                else{
                                    mListUser.addAll(listUser);
                                    mAdapter.notifyItemRangeInserted(mListUser.size() - listUser.size(), listUser.size());
                                }
                                // The only place mIndex changes, so the page index advances once
                                // per non-empty page received.
                                mIndex++;
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // mIndex is left unchanged here, so the next refresh or scroll retries the
                        // same page.
                        mProgress.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onProfilSelected(int position) {
        Intent intent = new Intent(SearchResultActivity.this, ProfilActivity.class);
        // position indexes mListUser directly, so it must match the row order shown by the
        // adapter; request code 500 tags the profile screen's result.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListUser.get(position)));
        intent.putExtra("ME_ID", mUserSelfId);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onOption1Selected(int position) {
        RestClient client = new RestClient(this, Converters.statusCodeGsonConverter());
        // Sends a flash for the row's user id. A need-subscription error opens the billing screen;
        // any other response, including other error codes, shows the flash confirmation toast,
        // while a network failure shows the connection error dialog.
        client.getApiService().addFlash(mListUser.get(position).getId(), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                if (wsResponse.getError() != null && wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)){
                    Intent intent = new Intent(SearchResultActivity.this, InAppBillingActivity.class);
                    startActivity(intent);
                }
                else{
                    showConfirmDialog(R.drawable.btn_flash);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MLDialog.dialogShowMessage(SearchResultActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    @Override
    public void onOption2Selected(int position) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListUser.get(position)));
        intent.putExtra("ME_ID", mUserSelfId);
        startActivity(intent);
    }

    @Override
    public void onOption3Selected(View view) {

    }

    /**
     * Shows the given drawable inside the popup_confirm layout as a short toast centred vertically
     * on screen.
     */
    private void showConfirmDialog(int res){
        View popUpLayout = View.inflate(this, R.layout.popup_confirm, null);
        ImageView image = (ImageView) popUpLayout.findViewById(R.id.toast_img);
        image.setImageResource(res);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popUpLayout);
        toast.show();
    }

    /**
     * Pull-to-refresh does not reload from page 0; it requests page mIndex, the next unseen page,
     * and only retries page 0 while nothing has loaded yet.
     */
    @Override
    public void onRefresh() {
        getSearchResult();
    }
}
