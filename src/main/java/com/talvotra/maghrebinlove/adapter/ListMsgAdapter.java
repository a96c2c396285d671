/*
 * Shows a chat conversation in which each row layout holds both a sent bubble and a received
 * bubble, and onBindViewHolder makes exactly one of them visible. Recent messages get a relative
 * time and older ones a full date. No click handling is attached, and the context comes from
 * holder creation.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.model.Message;
import com.talvotra.maghrebinlove.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ListMsgAdapter extends RecyclerView.Adapter<ListMsgAdapter.ViewHolder> {

    private ArrayList<Message> mDataValues;
    private Context mContext;

    public ListMsgAdapter(ArrayList<Message> listmsg) {
        this.mDataValues = listmsg;
    }

    /**
     * Both bubble groups are kept so that a recycled holder can switch between a sent and a
     * received message without being inflated again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final RelativeLayout mSentLayout;
        public final ImageView mImgIsRead;
        public final TextView mTxtSentDate;
        public final TextView mTxtSentMsg;

        public final RelativeLayout mReceivedLayout;
        public final TextView mTxtReceivedDate;
        public final TextView mTxtReceivedMsg;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mSentLayout = (RelativeLayout) view.findViewById(R.id.item_layout_sent);
            mImgIsRead = (ImageView) view.findViewById(R.id.item_img_read);
            mTxtSentDate = (TextView) view.findViewById(R.id.item_date_sent);
            mTxtSentMsg = (TextView) view.findViewById(R.id.item_msg_sent);

            mReceivedLayout = (RelativeLayout) view.findViewById(R.id.item_layout_received);
            mTxtReceivedDate = (TextView) view.findViewById(R.id.item_date_received);
            mTxtReceivedMsg = (TextView) view.findViewById(R.id.item_msg_received);

            Typeface type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtSentDate.setTypeface(type);
            mTxtSentMsg.setTypeface(type);
            mTxtReceivedDate.setTypeface(type);
            mTxtReceivedMsg.setTypeface(type);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_list_chat_item, viewGroup, false);
        mContext = viewGroup.getContext();
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Message msg = mDataValues.get(i);
        // The message age is in whole minutes, as computed by Utils.getDateDiff.
        int diffTime = Utils.getDateDiff(msg.getDate(), TimeUnit.MINUTES);
        String msgDate;
        // Under 5 minutes the "Now" string is shown; from 5 to 59 minutes the row shows, for
        // example, "42 mn"; at 60 minutes or more it shows a full date. The kk pattern counts
        // hours 1 to 24, so a time just after midnight prints as 24:05.
        if (diffTime < 5) {
            msgDate = mContext.getString(R.string.Now);
        } else if (diffTime < 60) {
            msgDate = diffTime + " mn";
        } else {
            msgDate = Utils.getDateCurrentTimeZone(msg.getDate(), "dd MMM yyyy kk:mm");
        }
        // An answer is shown in the received bubble. Each branch sets both visibilities because a
        // reused holder may have had the other bubble showing.
        if (msg.isAnswer()) {
            viewHolder.mReceivedLayout.setVisibility(View.VISIBLE);
            viewHolder.mSentLayout.setVisibility(View.GONE);
            viewHolder.mTxtReceivedDate.setText(msgDate);
            viewHolder.mTxtReceivedMsg.setText(msg.getMessage());
        } else {
            viewHolder.mReceivedLayout.setVisibility(View.GONE);
            viewHolder.mSentLayout.setVisibility(View.VISIBLE);
            viewHolder.mTxtSentDate.setText(msgDate);
            viewHolder.mTxtSentMsg.setText(msg.getMessage());
            // The read marker exists only on sent messages. It is hidden explicitly when unread so
            // that a recycled holder does not keep it.
            if (msg.isRead()) {
                viewHolder.mImgIsRead.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mImgIsRead.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }
}
