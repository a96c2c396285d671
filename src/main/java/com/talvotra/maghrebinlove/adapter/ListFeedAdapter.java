/*
 * Shows an activity feed of dated FLASH or VISIT events from other users. Each event appears with
 * the user's photo, online dot and a name coloured by gender. Rows are filled from the caller's
 * Feed list in onBindViewHolder, using the context captured when holders are created. Tapping a
 * row reports its position through onProfilSelected.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.Feed;
import com.talvotra.maghrebinlove.utils.Utils;

import java.util.ArrayList;

public class ListFeedAdapter extends RecyclerView.Adapter<ListFeedAdapter.ViewHolder> {

    private ArrayList<Feed> mDataValues;
    private Context mContext;
    private OnProfilSelectedListner mCallBack;

    public ListFeedAdapter(ArrayList<Feed> listFeeds, OnProfilSelectedListner listner) {
        this.mDataValues = listFeeds;
        this.mCallBack = listner;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final ImageView mImgView;
        public final ImageView mImgOnline;
        public final ImageView mImgType;
        public final RelativeLayout mViewBg;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mView.setOnClickListener(this);
            mViewBg = (RelativeLayout) view.findViewById(R.id.item_bg);
            mTxtRow1 = (TextView) view.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) view.findViewById(R.id.item_row2);
            mImgView = (ImageView) view.findViewById(R.id.item_img);
            mImgType = (ImageView) view.findViewById(R.id.item_img_type);
            mImgOnline = (ImageView) view.findViewById(R.id.item_img_online);
        }

        @Override
        public void onClick(View view) {
            // The position is read from the holder at tap time, not captured at bind time, so it
            // matches the row's current place in the list.
            int pos = getPosition();
            mCallBack.onProfilSelected(pos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_list_feed_item, viewGroup, false);
        mContext = viewGroup.getContext();
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Resources res = mContext.getResources();
        // Even positions get light gray and odd positions get white, whatever item is shown.
        if (i % 2 == 0) {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.gray_light));
        } else {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.white));
        }
        Feed feed = mDataValues.get(i);
        // The pattern uses the 24-hour HH, so afternoon times are told apart from morning ones.
        viewHolder.mTxtRow1.setText(Utils.getDateCurrentTimeZone(feed.getDate(), "dd MMM yyyy HH:mm"));
        if (feed.getUser().getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (feed.getUser().getPictures() == null || feed.getUser().getPictures().size() == 0) {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);
        } else {
            // Unlike the favourites list, this URL has a literal "0" appended after the first
            // picture's name.
            String pic = res.getString(R.string.url_ws_img) + feed.getUser().getPictures().get(0).getName() + "0";
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        }

        // update online status
        if (feed.getUser().getIsOnline()) {
            viewHolder.mImgOnline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOnline.setVisibility(View.GONE);
        }
        // Gender 0 keeps cyan; every other value, not only 1, turns the name pink.
        int genderColor = res.getColor(R.color.blue_cyan);
        if (feed.getUser().getGender() != 0) {
            genderColor = res.getColor(R.color.pink);
        }
        // Any other type string matches neither case and leaves mTxtRow2 and mImgType as this
        // holder last had them.
        switch (feed.getType()) {
            case "FLASH":
                // The span covers the username plus its trailing space, and the appended flash
                // text carries no span, so only the name is coloured.
                Spannable name = new SpannableString(feed.getUser().getUsername() + " ");
                name.setSpan(new ForegroundColorSpan(genderColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mTxtRow2.setText(name);
                viewHolder.mTxtRow2.append(res.getString(R.string.flash_text));
                viewHolder.mImgType.setImageResource(R.drawable.icon_feed_flash);
                // A recycled holder may come from a visit row, which hid the icon.
                viewHolder.mImgType.setVisibility(View.VISIBLE);
                break;
            case "VISIT":
                name = new SpannableString(feed.getUser().getUsername() + " ");
                name.setSpan(new ForegroundColorSpan(genderColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mTxtRow2.setText(name);
                viewHolder.mTxtRow2.append(res.getString(R.string.visit_text));
                viewHolder.mImgType.setImageResource(R.drawable.icon_feed_visit);
                // The visit icon is set but made INVISIBLE, which keeps its space so the text
                // stays aligned with flash rows.
                viewHolder.mImgType.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }
}
