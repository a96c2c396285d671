/*
 * Shows online friends as RecyclerView rows with a username and photo; tapping a row reports its
 * position through onProfilSelected. The caller's list is only read here. mContext is captured in
 * onCreateViewHolder and used by the bind to fetch resources and load images.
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
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.UserInfo;

import java.util.ArrayList;

public class ListFreindsOnlineAdapter extends RecyclerView.Adapter<ListFreindsOnlineAdapter.ViewHolder> {

    private ArrayList<UserInfo> mDataValues;
    private Context mContext;
    private OnProfilSelectedListner mCallBack;

    public ListFreindsOnlineAdapter(ArrayList<UserInfo> listDays, OnProfilSelectedListner listner) {
        this.mDataValues = listDays;
        this.mCallBack = listner;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final ImageView mImgView;
        public final ImageView mImgOnline;
        public final TextView mTxtRow1;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mView.setOnClickListener(this);
            mTxtRow1 = (TextView) view.findViewById(R.id.item_row1);
            mImgView = (ImageView) view.findViewById(R.id.item_img);
            mImgOnline = (ImageView) view.findViewById(R.id.item_img_online);

            Typeface type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
        }

        @Override
        public void onClick(View view) {
            // The position is taken from the holder when tapped, so it reflects the row's current
            // place in the list.
            int pos = getPosition();
            mCallBack.onProfilSelected(pos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_list_freind_online_item, viewGroup, false);
        mContext = viewGroup.getContext();
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.mTxtRow1.setText(mDataValues.get(i).getUsername());

        // load profil img
        if (mDataValues.get(i).getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (mDataValues.get(i).getPictures() == null || mDataValues.get(i).getPictures().size() == 0) {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);
        } else {
            // Resources are fetched only when a picture is actually loaded. The URL is the base
            // string, then the first picture's name, then a literal "0".
            Resources res = mContext.getResources();
            String pic = res.getString(R.string.url_ws_img) + mDataValues.get(i).getPictures().get(0).getName() + "0";
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }
}
