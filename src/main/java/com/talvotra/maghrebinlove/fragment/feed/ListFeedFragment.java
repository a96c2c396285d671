/*
 * Shows a user's feed in a pull-to-refresh list and grows it at both ends by asking the server for
 * entries around the dates it already holds. onResume and onRefresh request entries newer than the
 * first item, and the scroll listener requests entries older than the last one. getUserFeed sends
 * each request and merges the reply into mListFeeds, prepending or appending according to
 * mUpdateListPosition as it stood at send time. mListFeeds is the same list ListFeedAdapter reads,
 * so each merge changes it in place and then notifies the adapter.
 */
package com.talvotra.maghrebinlove.fragment.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.adapter.ListFeedAdapter;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.Feed;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnProfilSelectedListner {

    @BindView(R.id.list_feed_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.fg_list_feed_progress)
    ProgressBar mProgress;

    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared with ListFeedAdapter and only ever added to, so the adapter keeps reading this one
     * instance. The date requests treat index 0 as the newest entry and the last index as the
     * oldest.
     */
    private ArrayList<Feed> mListFeeds = new ArrayList<>();
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeLayout;
    /**
     * Mode for the next request: -1 appends older entries at the end, and any other value prepends
     * newer ones. getUserFeed copies it at send time, and a reply carrying data resets it to 0.
     */
    private int mUpdateListPosition;

    /**
     * The id is kept in the arguments bundle, which survives fragment recreation, and getUserId
     * reads it back with 0 as the default.
     */
    public static ListFeedFragment newInstance(int userId) {
        ListFeedFragment myFragment = new ListFeedFragment();

        Bundle args = new Bundle();
        args.putInt("userId", userId);
        myFragment.setArguments(args);

        return myFragment;
    }

    public int getUserId() {
        return getArguments().getInt("userId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fgView = inflater.inflate(R.layout.fragment_list_feed, container, false);
        ButterKnife.bind(this, fgView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // initList replaces the grid manager set above with mLayoutManager, a vertical
        // LinearLayoutManager, and the scroll listener's bottom check queries that manager.
        initList();
        return fgView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground asks for entries newer than the first one held.
        updateFeed();
    }

    private void initList() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ListFeedAdapter(mListFeeds, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView
                .setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load older feeds once the bottom of the list is reached
                if (!recyclerView.canScrollVertically(1)
                        && !swipeLayout.isRefreshing()
                        && mListFeeds != null
                        && mListFeeds.size() != 0
                        && mLayoutManager.findLastVisibleItemPosition() == (mListFeeds.size() - 1)) {
                    // Setting refreshing here makes the isRefreshing test fail for later scroll
                    // events, so reaching the bottom sends one request until its reply or failure
                    // stops the spinner.
                    swipeLayout.setRefreshing(true);
                    mUpdateListPosition = -1;
                    // dateAfter 0 with the oldest held date as dateBefore asks for older entries,
                    // and the -1 above makes the reply append them.
                    getUserFeed(0, mListFeeds.get((mListFeeds.size() - 1)).getDate());
                }
            }
        });
    }

    public void updateFeed() {
        // Mise à jour de la liste
        mUpdateListPosition = 0;
        if (mListFeeds == null || mListFeeds.size() == 0) {
            getUserFeed(0, 0);
        } else {
            // With an empty list, both bounds are 0. Otherwise the newest date is the lower bound:
            // a first item dated 1500 asks for entries after 1500, and the reply prepends them.
            getUserFeed(mListFeeds.get(0).getDate(), 0);
        }
    }

    private void getUserFeed(int dateAfter, int dateBefore) {
        // The mode of this request, kept for its reply: updateFeed may reset the field meanwhile.
        final int updateListPosition = mUpdateListPosition;
        if (swipeLayout != null)
                swipeLayout.setRefreshing(true);

        // A RestClient with the feed converter is built for each request, and Retrofit 1 runs the
        // Callback on the Android main thread, so views are updated directly.
        RestClient restClient = new RestClient(getActivity(), Converters.getListFeedsGsonConverter());
        restClient.getApiService().getFeed(dateAfter, dateBefore, new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {


                mProgress.setVisibility(View.GONE);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                // An error does not return early. Data present in the same response is still
                // merged below. A fragment that is no longer attached shows nothing.
                if (wsResponse.getError() != null && isAdded()) {
                    // ERROR CONNECTION
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        String errMsg = getString(R.string.error_connection);
                        MLDialog.dialogErrorConnection(getActivity(), errMsg, getString(R.string.ok));
                    } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)){
                        // USER NEE ABO
                        Intent intent = new Intent(getActivity(), InAppBillingActivity.class);
                        startActivity(intent);
                    }
                }

                if (wsResponse.getData() != null) {
                    // The unchecked cast throws ClassCastException if the converter's data is not
                    // an ArrayList.
                    ArrayList<Feed> listFeed = (ArrayList<Feed>) wsResponse.getData();

                    if (listFeed != null && listFeed.size() != 0) {
                        // Mode 0 inserts at index 0 so newer entries stay above older ones, while
                        // -1 appends older entries after the current last one.
                        if (updateListPosition != -1) {
                            mListFeeds.addAll(0, listFeed);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mListFeeds.addAll(listFeed);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mUpdateListPosition = 0;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only stops the indicators, leaving the list and the mode unchanged, so
                // a later scroll or pull can retry.
                mProgress.setVisibility(View.GONE);
                if (swipeLayout != null)
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Mise à jour de la liste
        mUpdateListPosition = 0;
        // An empty list has no newest date to refresh from, so the spinner just stops; the first
        // load comes from onResume.
        if (mListFeeds == null || mListFeeds.size() == 0) {
            swipeLayout.setRefreshing(false);

        } else {
            getUserFeed(mListFeeds.get(0).getDate(), 0);
        }
    }

    @Override
    public void onProfilSelected(int position) {
        Intent intent = new Intent(getActivity(), ProfilActivity.class);
        // The tapped entry's user goes to ProfilActivity as JSON, together with this fragment's
        // user id.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListFeeds.get(position).getUser()));
        intent.putExtra("ME_ID", getUserId());
        startActivityForResult(intent, 500);
    }

    @Override
    public void onOption1Selected(int position) {

    }

    @Override
    public void onOption2Selected(int position) {

    }

    @Override
    public void onOption3Selected(View view) {

    }
}
