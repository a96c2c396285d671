/*
 * Shows the user's banned members as a paged, swipeable list and lets the user lift a ban.
 * onCreate binds the views, sets up the toolbar and adapter, and requests page 0. A scroll
 * listener then requests the next page whenever the bottom of the list is reached while no request
 * is running. Each page returned by getBanList is added to mListUser, the list handed to the
 * adapter, and mIndex counts the pages received. The popup menu opens the swipe actions of every
 * row, and a row's first option sends removeBanUser for that row's id.
 */
package com.talvotra.maghrebinlove.activity.freinds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.util.Attributes;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.adapter.ListFavoriteFeindsAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BannedFreindsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, OnProfilSelectedListner {

    @BindView(R.id.list_search_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fg_search_progress)
    ProgressBar mProgress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.act_freinds_title)
    TextView txtTitle;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * Handed to the adapter in onCreate. The page loader only adds to this list in place and then
     * reports the inserted range to the adapter.
     */
    ArrayList<UserInfo> mListUser = new ArrayList<>();
    /**
     * Zero-based page number sent to getBanList. It grows by one for each non-empty page, so 0
     * means no page has arrived yet.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned_freinds);
        // Must run before any use of the fields below, which stay null until the binder fills
        // them.
        ButterKnife.bind(this);
        // Obtain the shared Tracker instance.
        AppMain application = (AppMain) getApplication();
        application.getTracker(AppMain.TrackerName.APP_TRACKER);
        txtTitle.setText(getString(R.string.blackList_title));

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The activity is passed as the OnProfilSelectedListner for the rows, so row taps and row
        // options come back to the callbacks below.
        mAdapter = new ListFavoriteFeindsAdapter(mListUser, this);
        ((ListFavoriteFeindsAdapter) mAdapter).setMode(Attributes.Mode.Multiple);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // canScrollVertically(1) is false at the bottom edge, and this fires on each scroll
            // event there. The non-empty check keeps paging from starting before the first page
            // has arrived, and the visible progress bar marks a request in flight.
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the bottom of the list is reached
                if (!recyclerView.canScrollVertically(1) && (mListUser != null && mListUser.size() != 0)
                        && mProgress.getVisibility() != View.VISIBLE)
                    getListBannedFreindsResult();
            }
        });

        // This first call sends page 0. Until it fills the list, the scroll listener's non-empty
        // check blocks any paging.
        getListBannedFreindsResult();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared static flag is true only between onResume and onPause of whichever activity
        // sets it last.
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

    private void getListBannedFreindsResult() {
        // The visible progress bar also serves as the in-flight flag that the scroll listener
        // checks, so it is set before the request goes out.
        mProgress.setVisibility(View.VISIBLE);

        // Built with the converter from Converters.getUserHomeGsonConverter(), unlike
        // removeBanFreinds, which uses the default constructor.
        RestClient restClient = new RestClient(this, Converters.getUserHomeGsonConverter());
        restClient.getApiService().getBanList(mIndex, new Callback<WsResponse>() {

            @Override
            public void success(WsResponse wsResponse, Response response) {
                // Hidden first on every reply, so paging can start again even when the reply
                // carries an error.
                mProgress.setVisibility(View.GONE);
                // The error and the data are checked independently: a reply with both shows the
                // dialog and still adds the users.
                if (wsResponse.getError() != null) {
                    String errMsg = "";
                    // Only the connection error code gets a message text. Any other code shows the
                    // dialog with an empty message.
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        errMsg = getString(R.string.error_connection);
                    }
                    MLDialog.dialogErrorConnection(BannedFreindsActivity.this, errMsg, getString(R.string.ok));
                }
                if (wsResponse.getData() != null) {
                    // The cast assumes the converter produced an ArrayList of UserInfo.
                    ArrayList<UserInfo> listUser = (ArrayList<UserInfo>) wsResponse.getData();
                    if (listUser != null && listUser.size() != 0) {
                        // When mIndex is 0 the page goes in at the top; every other page is
                        // appended.
                        if (mIndex == 0) {
                            mListUser.addAll(0, listUser);
                            mAdapter.notifyItemRangeInserted(0, listUser.size());
                        } else {
                            mListUser.addAll(listUser);
                            // The inserted range starts at the old end of the list. For example,
                            // with 20 rows and a page of 10, the size becomes 30, so rows 20 to 29
                            // are reported.
                            mAdapter.notifyItemRangeInserted(mListUser.size() - listUser.size(), listUser.size());
                        }
                        // An empty page leaves mIndex unchanged, so reaching the bottom again asks
                        // for the same page.
                        mIndex++;
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Failure hides the spinner and tells the user. mIndex stays put, so this page is
                // requested again on a later scroll.
                mProgress.setVisibility(View.GONE);
                MLDialog.dialogShowMessage(BannedFreindsActivity.this, getString(R.string.error_connection), getString(R.string.ok));

            }
        });
    }


    /**
     * Sends the row's user id to removeBanUser. Success only hides the progress bar; mListUser and
     * the adapter stay as they were.
     */
    private void removeBanFreinds(int idUser) {
        mProgress.setVisibility(View.VISIBLE);

        // Uses the application context and the default converter; the JsonObject reply is not
        // read.
        RestClient restClient = new RestClient(getApplicationContext());
        restClient.getApiService().removeBanUser(idUser, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject wsResponse, Response response) {
                mProgress.setVisibility(View.GONE);

            }

            @Override
            public void failure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
                MLDialog.dialogShowMessage(BannedFreindsActivity.this, getString(R.string.error_connection), getString(R.string.ok));

            }
        });
    }


    /**
     * Tapping a banned row's profile does nothing on this screen.
     */
    @Override
    public void onProfilSelected(int position) {

    }

    @Override
    public void onOption1Selected(int position) {
        // The range check ignores a position outside the current list, such as a negative one.
        if (position >= 0 && position < mListUser.size())
            removeBanFreinds(mListUser.get(position).getId());
    }

    @Override
    public void onOption2Selected(int position) {

    }

    @Override
    public void onOption3Selected(View v) {

    }

    @OnClick(R.id.act_freinds_menu)
    public void onFreindsMenuClick(View v) {
        // Reached through the binder's debounced click listener on the menu view.
        showMenu(v);
    }

    public void showMenu(View v) {
        // The popup is anchored to the tapped view, and its item clicks go to onMenuItemClick
        // because the activity is the listener.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.menu_banned_freinds);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_freinds:
                ((ListFavoriteFeindsAdapter) mAdapter).openAllItems();
                return true;

            default:
                // Returning false reports the item as not handled.
                return false;
        }
    }

}
