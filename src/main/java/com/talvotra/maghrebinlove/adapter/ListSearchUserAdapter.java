/*
 * Lists search results as swipeable rows showing a user's name, age, city, photo, online marker
 * and origin flag, on a background that alternates by position. It builds on a swipe-adapter base
 * class whose item manager, mItemManger, tracks open rows. onBindViewHolder registers each row
 * with that manager, and getSwipeLayoutResourceId tells it which child view is the swipe layout.
 * Swiping reveals two buttons: a tap on either closes every open row and then reports the bound
 * position to the listener as option 1 or option 2. Tapping the row body reports a profile
 * selection. Binding uses the context stored when holders are created.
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

public class ListSearchUserAdapter extends RecyclerSwipeAdapter<ListSearchUserAdapter.ViewHolder> {
/**
 * Held by reference. getItemCount reads its size, so it must be non-null before the list is shown.
 */
private ArrayList<UserInfo> mDataValues;
private Context mContext;
private OnProfilSelectedListner mCallBack;


public ListSearchUserAdapter(ArrayList<UserInfo> listDays, OnProfilSelectedListner listner) {
        this.mDataValues = listDays;
        this.mCallBack = listner;
        }

@Override
public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_list_search_user_item, parent, false);
        this.mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        return vh;
        }

@Override
public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        Resources res = mContext.getResources();

        // Even positions get gray_light and odd positions get white, so position 0 is gray, 1 is
        // white, 2 is gray again.
        if (i % 2 == 0) {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.gray_light));
        } else {
            viewHolder.mViewBg.setBackgroundColor(res.getColor(R.color.white));

        }

        viewHolder.mTxtRow1.setText(this.mDataValues.get(i).getUsername());
        // An age of 0 hides the text with INVISIBLE, which keeps its space so neighbouring views
        // do not shift. For example, age 27 shows "27 ans".
        if (this.mDataValues.get(i).getAge() != 0) {
            viewHolder.mTxtRow2.setText((this.mDataValues.get(i).getAge() + " ans"));
            viewHolder.mTxtRow2.setVisibility(View.VISIBLE);
        } else
            viewHolder.mTxtRow2.setVisibility(View.INVISIBLE);

        // A null city and an empty city both hide the third row.
        if (this.mDataValues.get(i).getCity() == null || this.mDataValues.get(i).getCity().isEmpty()) {
            viewHolder.mTxtRow3.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTxtRow3.setText(this.mDataValues.get(i).getCity());
            viewHolder.mTxtRow3.setVisibility(View.VISIBLE);
        }

        // The private flag wins over pictures. Otherwise the URL is the url_ws_img base, the first
        // picture's name and a trailing "0". With no pictures, the no-picture icon is shown.
        if (this.mDataValues.get(i).getPhoto_private()) {
            viewHolder.mImgView.setImageResource(R.drawable.picture_private);
        } else if (this.mDataValues.get(i).getPictures() != null && this.mDataValues.get(i).getPictures().size() != 0) {
            String pic = res.getString(R.string.url_ws_img) + this.mDataValues.get(i).getPictures().get(0).getName() + "0";
            Picasso.with(mContext).load(pic).placeholder(R.drawable.nopictureicon).into(viewHolder.mImgView);
        } else {
            viewHolder.mImgView.setImageResource(R.drawable.nopictureicon);

        }


        if (this.mDataValues.get(i).getIsOnline()) {
            viewHolder.mImgOnline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgOnline.setVisibility(View.GONE);
        }


        // Only origins 1 to 3 show a flag. The value is used directly as an index into the
        // origin_drawable_int typed array, so origin 2 shows the entry at index 2 and index 0 is
        // never read. Origins of 0, below 0, or 4 and up hide the icon.
        if (this.mDataValues.get(i).getOrigin() > 0 && this.mDataValues.get(i).getOrigin() < 4) {
        TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.origin_drawable_int);

        // getResourceId returns -1 when the entry at that index is not a resource.
        viewHolder.mImgOrigin.setImageResource(imgs.getResourceId( this.mDataValues.get(i).getOrigin(), -1));
        // A TypedArray must be recycled once it has been read, so the framework can reuse it.
        imgs.recycle();
        viewHolder.mImgOrigin.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mImgOrigin.setVisibility(View.GONE);
        }

        // Sets PullOut mode and attaches the bottom_wrapper view to the right edge, so dragging
        // the row reveals that view from the right.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        // These listeners capture the bound position i and are replaced on every bind, so a reused
        // holder reports its newest position. All open rows are closed before the listener is
        // called.
        viewHolder.mImgFlash.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mItemManger.closeAllItems();
            ListSearchUserAdapter.this.mCallBack.onOption1Selected(i);
        }
        });

        viewHolder.mImgAdd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mItemManger.closeAllItems();
            ListSearchUserAdapter.this.mCallBack.onOption2Selected(i);
        }
        });

        // The background reports the position captured at bind time, while the holder's own
        // handler on the root view reads getPosition at click time.
        viewHolder.mViewBg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ListSearchUserAdapter.this.mCallBack.onProfilSelected(i);

        }
        });

        // Registers this row with the swipe item manager so that its open or closed state is
        // tracked by position as holders are reused.
        mItemManger.bindView(viewHolder.itemView, i);
        }

@Override
public int getItemCount() {
        return mDataValues.size();
        }

/**
 * Every row uses the same swipe layout id, whatever its position.
 */
@Override
public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
        }

/**
 * Finds the swipe layout, its two action buttons and the row views once, sets the AvenirBook font
 * on the text rows, and handles taps on the whole row.
 */
public class ViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Not final and package-private. onBindViewHolder reads it to set the show mode and drag edge.
     */
    SwipeLayout swipeLayout;

    public final View mView;
    public final RelativeLayout mViewBg;
    public final TextView mTxtRow1;
    public final TextView mTxtRow2;
    public final TextView mTxtRow3;
    public final ImageView mImgView;
    public final ImageView mImgOnline;
    public final ImageView mImgOrigin;
    public final ImageButton mImgFlash;
    public final ImageButton mImgAdd;

    public ViewHolder(View itemView) {
        super(itemView);

        // add swipe
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        mImgFlash = (ImageButton) itemView.findViewById(R.id.act_profil_butt_falsh);
        mImgAdd = (ImageButton) itemView.findViewById(R.id.act_profil_butt_add_friend);

        mView = itemView;
        mView.setOnClickListener(ViewHolder.this);

        mViewBg = (RelativeLayout) itemView.findViewById(R.id.item_bg);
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
        // The position is read at click time and reported as a profile selection.
        int position = getPosition();
        ListSearchUserAdapter.this.mCallBack.onProfilSelected(position);
    }
}
}
