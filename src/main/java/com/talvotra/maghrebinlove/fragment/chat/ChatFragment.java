package com.talvotra.maghrebinlove.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.adapter.ListNotifMsgAdapter;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.callback.OnMessageSelectedListner;
import com.talvotra.maghrebinlove.model.NotifMessage;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat fragment :
 * Show the list of Messages received in the app.
 * Allow the user to open the chat with the sender of a message.
 */

public class ChatFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMessageSelectedListner {
    /**
     * The adapter holds the same list object as mListNotifMessages, so every change to the list
     * must be followed by a notify call.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    // List of messages received
    private ArrayList<NotifMessage> mListNotifMessages;

    // Used to know how received messages are put in the list.
    // -1 when loading more data (onScrolled()):
    //      Messages are added at the end of the list.
    // Otherwise (ex : onRefresh()):
    //      Older messages of the same users are removed,
    //      New messages are inserted in first position.
    private int mUpdateListPosition = 0;

    @BindView(R.id.list_msg_recycler_view)
    RecyclerView mRecyclerView;

    // Progress bar to show when data are load
    @BindView(R.id.fg_msg_progress)
    ProgressBar mProgress;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeLayout;

    /**
     * Generate a new instance of a ChatFragment for the given user.
     * @return
     */
    public static ChatFragment newInstance(int userId) {
        ChatFragment myFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        myFragment.setArguments(args);
        return myFragment;
    }

    public int getUserId() {
        // Returns 0 when the fragment was not built through newInstance().
        return getArguments().getInt("userId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fgView = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, fgView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Load messages only if messages list was never charged
        if(mListNotifMessages != null) {
            initList();
        } else {
            // This branch runs only on the first view creation; later view recreations rebind the
            // kept list without a new request.
            mListNotifMessages = new ArrayList<>();
            initList();
            updateMsg();
        }

        return fgView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public method :
     * Can be called from outside the fragment to update the messages list.
     */
    public void updateMsg() {
        // Get messages since the last Message Date (with date_after)
        if(mListNotifMessages != null && mListNotifMessages.size() != 0) {
            // The list is newest first, so index 0 holds the latest date; a bound of 0 means no
            // limit.
            getMessagesList(mListNotifMessages.get(0).getDate(), 0);
        } else {
            getMessagesList(0, 0);
        }
    }

    /**
     *
     * Initialize the list
     */
    private void initList() {
        // Initialze layout maanager
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Adapter
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ListNotifMsgAdapter(mListNotifMessages, this);
        mRecyclerView.setAdapter(mAdapter);

        // Add an animator for the list
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scroll listner (to load more data)
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A false result for direction 1 means the list cannot scroll further down.
                if (!recyclerView.canScrollVertically(1)) { // 1 for down
                    // Reached bottom! Trigger loading more data
                    // If we don't already have a request in process
                    if(!swipeLayout.isRefreshing()) {
                        if(mListNotifMessages != null && mListNotifMessages.size() != 0
                                && mLayoutManager.findLastVisibleItemPosition() == mListNotifMessages.size()-1) {
                            // The refreshing flag doubles as an in-flight marker, so later scroll
                            // events send no duplicate request until success or failure clears it.
                            swipeLayout.setRefreshing(true);
                            Log.d("onScrolledToEnd()", "onScrolledToEnd()");
                            // Get messages older than the last Message Date (with date_before)
                            mUpdateListPosition = -1;
                            // The mode must be set before the request so that success appends; the
                            // last item is the oldest, hence date_before.
                            getMessagesList(0, mListNotifMessages.get(mListNotifMessages.size() - 1).getDate());
                        }
                    }
                }
            }
        });
    }

    /**
     *
     * Get the list of notif msg
     */
    private void getMessagesList(int date_after, int date_before) {
        // No request is sent while the view is unbound (mProgress is null).
        if(mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
            // Create Rest Client
            final RestClient restClient = new RestClient(getActivity(), Converters.getListNotifMsgGsonConverter());
            restClient.getApiService().getMessagesList(date_after, date_before, new Callback<WsResponse>() {
                @Override
                public void success(WsResponse wsResponse, Response response) {
                    // The view may have been destroyed before the reply arrives; the null check
                    // skips the UI reset then.
                    if (mProgress != null) {
                        mProgress.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }

                    // Only these two error codes get handling, and only while the fragment is
                    // attached; any data in the response is still processed afterwards.
                    if (wsResponse.getError() != null && isAdded()) {
                        if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                            String errMsg = getString(R.string.error_connection);
                            MLDialog.dialogErrorConnection(getActivity(), errMsg, getString(R.string.ok));
                        } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)) {
                            Intent intent = new Intent(getActivity(), InAppBillingActivity.class);
                            startActivity(intent);
                        }
                    }

                    if(wsResponse.getData() != null) {
                        ArrayList<NotifMessage> notifMessages = (ArrayList<NotifMessage>) wsResponse.getData();
                        if(notifMessages != null && notifMessages.size() != 0) {
                            // Refresh mode keeps one entry per user. Example: with [A-old, B] and
                            // a new batch [A-new], the list becomes [A-new, B].
                            if(mUpdateListPosition != -1) {
                                // Update messages
                                List<NotifMessage> listToremove = new ArrayList<>();

                                // For each old messages, if we have a new message for this user,
                                // Erase it from the list of old messages.
                                for (int i=0; i<mListNotifMessages.size(); i++) {
                                    NotifMessage msg = mListNotifMessages.get(i);
                                    for(int j=0; j<notifMessages.size(); j++) {
                                        if(msg.getUser().getId() == notifMessages.get(j).getUser().getId()) {
                                            listToremove.add(msg);
                                        }
                                    }
                                }
                                // Old entries must be removed before inserting, or the new ones
                                // would be matched and removed too.
                                mListNotifMessages.removeAll(listToremove);
                                mListNotifMessages.addAll(0, notifMessages);
                                mAdapter.notifyItemRangeInserted(0, notifMessages.size());
                            } else {
                                // Add more messages
                                mListNotifMessages.addAll(notifMessages);
                                mAdapter.notifyItemRangeInserted(mListNotifMessages.size() - 1, notifMessages.size());
                            }
                        }
                    }

                    // The mode is reset so that the next request prepends by default; the full
                    // rebind follows the range notifications anyway.
                    mUpdateListPosition = 0;
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (mProgress != null) {
                        mProgress.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    private void loadMoreData(int current_page) {
    }

    /**
     * implement when user swipe the msg list -> show refreshed messages.
     */
    @Override
    public void onRefresh() {
        // Get messages since the last Message Date (with date_after)
        if(mListNotifMessages != null && mListNotifMessages.size() != 0) {
            // An empty list sends no request here; the initial load goes through updateMsg().
            getMessagesList(mListNotifMessages.get(0).getDate(), 0);
        }
    }

    @Override
    public void onMessageSelected(int position) {
        // Starting Chat Activity
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // The sender of the selected message is passed as JSON along with the current user's id;
        // the result comes back with REQUEST_CHAT_ACTIVITY.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mListNotifMessages.get(position).getUser()));
        intent.putExtra("ME_ID", getUserId());
        startActivityForResult(intent, Constants.REQUEST_CHAT_ACTIVITY);
    }

    @Override
    public void onOption1Selected(int pos) {
    }
}
