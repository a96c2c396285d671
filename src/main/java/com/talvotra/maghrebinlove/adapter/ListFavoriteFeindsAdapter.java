/*
 * Binds a list of user profiles to swipeable RecyclerView rows. Each row shows the name, age,
 * city, photo, online dot and origin flag, and has a delete button that a swipe reveals. The
 * adapter keeps the caller's own list and removes entries from it when delete is tapped, so the
 * caller sees the same list shrink. The context is captured in onCreateViewHolder, so
 * onBindViewHolder depends on a holder having been created first. The inherited mItemManger tracks
 * each row's swipe state: each bind registers the row with it, and openAllItems toggles it.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.UserInfo;

import java.util.ArrayList;

public class ListFavoriteFeindsAdapter extends RecyclerSwipeAdapter<ListFavoriteFeindsAdapter.ViewHolder> {

    /**
     * This is the caller's instance, assigned without copying, so removals made by the delete
     * button change the caller's list as well.
     */
    private ArrayList<UserInfo> mDataValues;
    /**
     * It is set from the parent on every onCreateViewHolder call and stays null until the first
     * holder is created, while onBindViewHolder dereferences it.
     */
    private Context mContext;
    /**
     * It receives onProfilSelected for taps on a row's background and onOption1Selected for the
     * delete button, both with the position captured at bind time.
     */
    private OnProfilSelectedListner mCallBack;

    public ListFavoriteFeindsAdapter(ArrayList<UserInfo> listDays, OnProfilSelectedListner listner) {
        this.mDataValues = listDays;
        this.mCallBack = listner;
    }

    /**
     * Holds the views of one row. The row's own click handler is empty; taps are handled by
     * listeners that onBindViewHolder sets on mViewBg and tvDelete.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final ImageView mImgView;
        public final RelativeLayout mViewBg;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;
        public final TextView mTxtRow3;
        public final ImageButton tvDelete;
        SwipeLayout swipeLayout;
        public final ImageView mImgOrigin;
        public final ImageView mImgOnline;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            this.tvDelete = (ImageButton) itemView.findViewById(R.id.adapter_butt_delete_item);

            mView.setOnClickListener(this);
            mViewBg = (RelativeLayout) view.findViewById(R.id.item_bg);
            mTxtRow1 = (TextView) view.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) view.findViewById(R.id.item_row2);
            mTxtRow3 = (TextView) view.findViewById(R.id.item_row3);
            mImgView = (ImageView) view.findViewById(R.id.item_img);
            mImgOrigin = (ImageView) view.findViewById(R.id.item_img_origin);
            mImgOnline = (ImageView) view.findViewById(R.id.item_img_online);

            // The font is loaded from assets once per created holder rather than on every bind.
            Typeface type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
            mTxtRow2.setTypeface(type);
            mTxtRow3.setTypeface(type);
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_list_search_user_item_old, viewGroup, false);
        mContext = viewGroup.getContext();
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        Resources res = mContext.getResources();
        // Striping follows the position, not the item: positions 0, 2, 4 get light gray and
        // positions 1, 3 get white.
        if (i % 2 == 0) {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.gray_light));
        } else {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.white));
        }

        viewHolder.mTxtRow1.setText(mDataValues.get(i).getUsername());
        viewHolder.mTxtRow2.setText(mDataValues.get(i).getAge() + " ans");
        // A null or empty city hides the third row with INVISIBLE rather than GONE, so its space
        // is kept and the row height does not change.
        if (mDataValues.get(i).getCity() == null || mDataValues.get(i).getCity().isEmpty()) {
            viewHolder.mTxtRow3.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTxtRow3.setText(mDataValues.get(i).getCity());
            viewHolder.mTxtRow3.setVisibility(View.VISIBLE);
        }
        // load profil img

        if (mDataValues.get(i).getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (mDataValues.get(i).getPictures() == null || mDataValues.get(i).getPictures().size() == 0) {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);
        } else {
            // The URL is the url_ws_img string followed directly by the first picture's name, with
            // no separator added here.
            String pic = res.getString(R.string.url_ws_img) + mDataValues.get(i).getPictures().get(0).getName();
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        }

        // update online status
        if (mDataValues.get(i).getIsOnline()) {
            viewHolder.mImgOnline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOnline.setVisibility(View.GONE);
        }

        // update origin status
        if (mDataValues.get(i).getOrigin() > 0 && mDataValues.get(i).getOrigin() < 4) {
            TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.origin_drawable_int);
            viewHolder.mImgOrigin.setImageResource(imgs.getResourceId(mDataValues.get(i).getOrigin(), -1));
            // The TypedArray is released once the one resource id has been read.
            imgs.recycle();
            viewHolder.mImgOrigin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOrigin.setVisibility(View.GONE);
        }


        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The bottom_wrapper view, which holds the delete button, is attached to the right edge,
        // so dragging the row to the left pulls it into view.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                //when the SurfaceView totally cover the BottomView.
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                //you are swiping.
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });


        // The callback receives the position before the item is removed, so it can still read the
        // entry. The layout is then dropped from the manager's shown set, the item is removed,
        // RecyclerView is told, and all open rows are closed.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onOption1Selected(i);
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                mDataValues.remove(i);
                notifyItemRemoved(i);
                // This rebinds the rows from i onward, which refreshes their captured positions
                // and stripe colours now that they have shifted up by one.
                notifyItemRangeChanged(i, mDataValues.size());
                mItemManger.closeAllItems();
            }
        });

        viewHolder.mViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onProfilSelected(i);
            }
        });

        // The swipe item manager restores this row's open or closed state when the holder is
        // reused for position i.
        mItemManger.bindView(viewHolder.itemView, i);
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe adapter which view id inside each row is the SwipeLayout.
        return R.id.swipe;
    }

    /**
     * Works as a toggle. If any row is open, every row is closed; otherwise each position from 0
     * to size minus one is opened.
     */
    public void openAllItems() {
        if (mItemManger.getOpenItems().size() != 0) {
            mItemManger.closeAllItems();
        } else {
            for (int i = 0; i < mDataValues.size(); i++) {
                mItemManger.openItem(i);
            }
        }
    }
}
