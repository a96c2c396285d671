/*
 * Shows the home list of users in a two-column grid with pull-to-refresh, loading it from the
 * server through getHomeUsers. getHomeUser replaces mListUser and the adapter together on each
 * reply that carries data, and onProfilSelected indexes that same list to open a profile. The host
 * activity must implement OnFragmentInteractionListener, which onAttach checks. onButtonPressed
 * forwards a Uri to that listener while the fragment is attached.
 */
package com.talvotra.maghrebinlove.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.adapter.ListUserAdapter;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.UserInfo;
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

public class ListUserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnProfilSelectedListner {

    @BindView(R.id.list_user_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeLayout;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Kept on the fragment instance when its view is recreated. null means nothing has been loaded
     * yet, and onCreateView uses that to decide whether to fetch.
     */
    ArrayList<UserInfo> mListUser;

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so it is non-null only while
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.fg_list_user_progress)
    ProgressBar mProgress;


    public static ListUserFragment newInstance(int userId) {
        ListUserFragment myFragment = new ListUserFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        myFragment.setArguments(args);

        return myFragment;
    }

    public int getUserId() {
        return getArguments().getInt("userId", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fgView = inflater.inflate(R.layout.fragment_list_user, container, false);
        ButterKnife.bind(this, fgView);

        this.mRecyclerView = (RecyclerView) fgView.findViewById(R.id.list_user_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A new fragment starts an empty list and fetches. When the view is recreated for an
        // instance that already holds users, the adapter is rebuilt over them without a request.
        if (mListUser == null) {
            mListUser = new ArrayList<>();
            mAdapter = new ListUserAdapter(mListUser, this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            getHomeUser();
        } else {
            mAdapter = new ListUserAdapter(mListUser, this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        return fgView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        // Calls made after onDetach are dropped, because the listener is null by then.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity that lacks the interface, so a wrong
            // host fails at attach time rather than on first use.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Each pull reloads the whole list, and getHomeUser also shows mProgress until the reply
        // hides both indicators.
        getHomeUser();
    }

    @Override
    public void onProfilSelected(int position) {
        Intent intent = new Intent(getActivity(), ProfilActivity.class);
        // The selected user goes to ProfilActivity as JSON, along with the current user's id,
        // under request code 500.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListUser.get(position)));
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void getHomeUser() {
        // A refresh while a load is pending sends another request, and whichever reply arrives
        // last sets the list.
        mProgress.setVisibility(View.VISIBLE);
        // A RestClient with the home-user converter is built for each call, and Retrofit 1 runs
        // the Callback on the Android main thread, so views are updated directly.
        RestClient restClient = new RestClient(getActivity(), Converters.getUserHomeGsonConverter());
        restClient.getApiService().getHomeUsers(new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                // Both indicators are cleared before the error check, so they stop even when the
                // reply carries an error.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // An error does not return early. Data present in the same response still replaces
                // the list below. A fragment that is no longer attached shows nothing.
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
                    // The list and adapter are swapped together so that onProfilSelected's index
                    // into mListUser matches the positions of the new adapter.
                    mListUser = (ArrayList<UserInfo>) wsResponse.getData();
                    mAdapter = new ListUserAdapter(mListUser, ListUserFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only hides the indicators, and the current list stays shown.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
