/*
 * Binds a list of users into rows showing the username coloured by gender, the age, the city, the
 * first photo, an online marker and an origin flag. onCreateViewHolder keeps the parent's context
 * for resource lookups and image loading at bind time, so binding relies on a holder having been
 * created first. Tapping a row passes its current adapter position to the listener. There is no
 * swipe and no alternating background, and the age text is written for every user.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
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

public class ListUserAdapter extends RecyclerView.Adapter<ListUserAdapter.ViewHolder> {
    /**
     * Held by reference. getItemCount reads its size, so the list must be non-null before the
     * RecyclerView asks for items.
     */
    private ArrayList<UserInfo> mDataValues;
    private Context mContext;
    private OnProfilSelectedListner mCallBack;

    public ListUserAdapter(ArrayList<UserInfo> listDays, OnProfilSelectedListner listner ) {
        this.mDataValues = listDays;
        this.mCallBack = listner;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_user_item, parent, false);

        // Saved for onBindViewHolder, which receives no context of its own.
        this.mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        //change layout color according to user gender
        Resources res = mContext.getResources();
        int genderColor = res.getColor(R.color.blue_cyan);
        // A gender of 0 gives blue_cyan. Any other value gives pink.
        if (this.mDataValues.get(i).getGender() != 0) {
            genderColor = res.getColor(R.color.pink);
        }
        viewHolder.mTxtRow1.setText(this.mDataValues.get(i).getUsername());
        viewHolder.mTxtRow1.setTextColor(genderColor);
        // Written with no check, so an age of 0 shows "0 ans".
        viewHolder.mTxtRow2.setText((this.mDataValues.get(i).getAge()+" ans"));

        // A null city and an empty city both hide the row with INVISIBLE, which keeps its space in
        // the layout.
        if (this.mDataValues.get(i).getCity() == null || this.mDataValues.get(i).getCity().isEmpty()) {
           viewHolder.mTxtRow3.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTxtRow3.setText(this.mDataValues.get(i).getCity());
            viewHolder.mTxtRow3.setVisibility(View.VISIBLE);
        }

        // The private flag wins. Otherwise the first picture loads from the url_ws_img base with
        // its name and a trailing "0", with the no-picture icon as placeholder. A null or empty
        // list shows that icon directly.
        if (this.mDataValues.get(i).getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (this.mDataValues.get(i).getPictures() != null && this.mDataValues.get(i).getPictures().size() != 0) {
            String pic = res.getString(R.string.url_ws_img) + this.mDataValues.get(i).getPictures().get(0).getName() + "0";
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        } else {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);

        }

        // Set in both branches because the holder is reused for other users.
        if (this.mDataValues.get(i).getIsOnline()) {
            viewHolder.mImgOnline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOnline.setVisibility(View.GONE);
        }

        // Only origins 1 to 3 show a flag, and the origin is the index into origin_drawable_int,
        // so origin 3 shows the entry at index 3. Every other value hides the icon.
        if (this.mDataValues.get(i).getOrigin() > 0 && this.mDataValues.get(i).getOrigin() < 4) {
            TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.origin_drawable_int);

            // -1 is returned when the entry is not a resource. The array is recycled right after,
            // as TypedArray requires.
            viewHolder.mImgOrigin.setImageResource(imgs.getResourceId( this.mDataValues.get(i).getOrigin(), -1));
            imgs.recycle();
            viewHolder.mImgOrigin.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mImgOrigin.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }

    /**
     * Looks up the row's views once, sets the AvenirBook font on the three text rows, and handles
     * taps on the whole row.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public final View mView;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;
        public final TextView mTxtRow3;
        public final ImageView mImgView;
        public final ImageView mImgOrigin;
        public final ImageView mImgOnline;

        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            mView.setOnClickListener(ViewHolder.this);

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) itemView.findViewById(R.id.item_row2);
            mTxtRow3 = (TextView) itemView.findViewById(R.id.item_row3);
            mImgView = (ImageView) itemView.findViewById(R.id.item_img);
            mImgOrigin = (ImageView) itemView.findViewById(R.id.item_img_origin);
            mImgOnline = (ImageView) itemView.findViewById(R.id.item_img_online);


            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
            mTxtRow2.setTypeface(type);
            mTxtRow3.setTypeface(type);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the list even after items move.
            int position = getPosition();
            ListUserAdapter.this.mCallBack.onProfilSelected(position);
        }
    }
}
