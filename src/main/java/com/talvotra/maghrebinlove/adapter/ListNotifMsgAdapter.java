/*
 * Shows a list of notification messages, each row giving the message's age or date, the sender's
 * name coloured by gender, the message text, the sender's photo and an online marker. The list
 * passed to the constructor is kept by reference, so later changes to it appear only after the
 * owner notifies the adapter. onCreateViewHolder stores the parent's context, and onBindViewHolder
 * uses it for resources and image loading, so binding relies on RecyclerView creating a holder
 * before binding it. Tapping a row passes its adapter position to the listener, which then looks
 * up the message itself.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnMessageSelectedListner;
import com.talvotra.maghrebinlove.model.NotifMessage;
import com.talvotra.maghrebinlove.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ListNotifMsgAdapter extends RecyclerView.Adapter<ListNotifMsgAdapter.ViewHolder> {
    /**
     * Backing list, read by index at bind time. getItemCount returns its size directly, so it must
     * not be null once the RecyclerView asks for items.
     */
    private ArrayList<NotifMessage> mDataValues;
    private Context mContext;

    private OnMessageSelectedListner callback;


    public ListNotifMsgAdapter(ArrayList<NotifMessage> listmsg,  OnMessageSelectedListner listner) {
        this.mDataValues = listmsg;
        this.callback = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_msg_item, parent, false);
        // Saved for onBindViewHolder, which receives only the holder but needs resources and a
        // Picasso context.
        this.mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Messages under 60 minutes old show a minute count, so 45 gives "45mn". At 60 or more the
        // row shows a local date in the "dd MMM yyyy HH:mm" pattern.
        int diffTime = Utils.getDateDiff(this.mDataValues.get(i).getDate(), TimeUnit.MINUTES);
        String msgDate = "";
        if (diffTime < 60) {
            msgDate = diffTime + "mn";
        } else {
            msgDate = Utils.getDateCurrentTimeZone(this.mDataValues.get(i).getDate(), "dd MMM yyyy HH:mm");

        }

        viewHolder.mTxtRow1.setText(msgDate);
        viewHolder.mTxtRow3.setText(this.mDataValues.get(i).getMessage());

        //change layout color according to user gender
        Resources res = mContext.getResources();
        int genderColor = res.getColor(R.color.blue_cyan);
        // A gender of 0 keeps blue_cyan. Any other value, including an unexpected one, gives pink.
        if (this.mDataValues.get(i).getUser().getGender() != 0) {
            genderColor = res.getColor(R.color.pink);
        }


        viewHolder.mTxtRow2.setText(this.mDataValues.get(i).getUser().getUsername());
        viewHolder.mTxtRow2.setTextColor(genderColor);
        // The private-photo flag wins over any pictures. Otherwise the first picture is loaded
        // from the url_ws_img base plus its name and a trailing "0". A null or empty picture list
        // gives the no-picture icon.
        if (this.mDataValues.get(i).getUser().getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (this.mDataValues.get(i).getUser().getPictures() != null && this.mDataValues.get(i).getUser().getPictures().size() != 0) {
            String pic = res.getString(R.string.url_ws_img) + this.mDataValues.get(i).getUser().getPictures().get(0).getName() + "0";
            // The no-picture icon is the placeholder while Picasso fetches. Every branch writes
            // the image view because the same holder is reused for other rows.
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        } else {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);

        }
        // Both branches set visibility so that a reused holder does not keep the previous row's
        // marker. GONE also removes the icon's space from the layout.
        if (this.mDataValues.get(i).getUser().getIsOnline()) {
            viewHolder.mImgOnline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOnline.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }

    /**
     * Looks up the row's views once, applies the bundled AvenirBook font to the three text rows,
     * and handles taps on the whole row itself.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public final View mView;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;
        public final TextView mTxtRow3;
        public final ImageView mImgView;
        public final ImageView mImgOnline;

        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            mView.setOnClickListener(ViewHolder.this);

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) itemView.findViewById(R.id.item_row2);
            mTxtRow3 = (TextView) itemView.findViewById(R.id.item_row3);
            mImgView = (ImageView) itemView.findViewById(R.id.item_img);
            mImgOnline = (ImageView) itemView.findViewById(R.id.item_img_online);

            // The font is loaded from the app's assets each time a new holder is created, not on
            // each bind.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
            mTxtRow2.setTypeface(type);
            mTxtRow3.setTypeface(type);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it reflects any moves since the last bind.
            // The listener receives an index into the adapter's list.
            int position = getPosition();
            ListNotifMsgAdapter.this.callback.onMessageSelected(position);
        }
    }
}
