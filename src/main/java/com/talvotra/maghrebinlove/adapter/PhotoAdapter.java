/*
 * Shows the user's photos as a list of images, each with a status label, and lets one photo be
 * selected at a time. The selection is stored in the Picture objects themselves. Tapping an item
 * clears the flag on every picture, sets it on the tapped one and redraws the list. The selected
 * item then shows its edit bar, with delete and favourite buttons, instead of the status label.
 * The two buttons only report the position to the listener, which must change the list and notify
 * the adapter itself.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnPhotoDeleteListner;
import com.talvotra.maghrebinlove.model.Picture;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<Picture> mDataValues;
    private Context mContext;
    private OnPhotoDeleteListner callBack;

    public PhotoAdapter(List<Picture> listPics, OnPhotoDeleteListner listner) {
        this.mDataValues = listPics;
        this.callBack = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_photo_item, parent, false);
        this.mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Resources res = mContext.getResources();
        // Logs each picture's status on every bind.
        Log.d("Picture Status ", " " + mDataValues.get(i).getStatus());

        // Statuses are matched exactly: "WAITING", "ONLINE" and "REFUSED" map to localised
        // strings. Each check tests for null before calling equals, so a null status throws no
        // NullPointerException.
        if (mDataValues.get(i).getStatus() != null && mDataValues.get(i).getStatus().equals("WAITING")) {
            viewHolder.mTxtRow1.setText(res.getString(R.string.waiting));
        } else if (mDataValues.get(i).getStatus() != null && mDataValues.get(i).getStatus().equals("ONLINE")) {
            viewHolder.mTxtRow1.setText(res.getString(R.string.online));
        } else if (mDataValues.get(i).getStatus() != null && mDataValues.get(i).getStatus().equals("REFUSED")) {
            viewHolder.mTxtRow1.setText(res.getString(R.string.refused));
        }



        // A selected item shows the edit bar and hides the label, and any other item does the
        // reverse. Both views are set on each bind because holders are reused.
        if (mDataValues.get(i).isSelected()) {
            viewHolder.mLayoutEdit.setVisibility(View.VISIBLE);
            viewHolder.mTxtRow1.setVisibility(View.GONE);
        } else {
            viewHolder.mLayoutEdit.setVisibility(View.GONE);
            viewHolder.mTxtRow1.setVisibility(View.VISIBLE);
        }

        if (this.mDataValues != null && this.mDataValues.size() != 0) {
            // The image name is used as-is with the url_ws_img base, with no trailing "0", and
            // logo_alpha is shown while Picasso loads.
            String pic = res.getString(R.string.url_ws_img) + this.mDataValues.get(i).getName();
            Picasso.with(mContext).load(pic).placeholder(R.drawable.logo_alpha).into(viewHolder.mImgView);
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }

    /**
     * Looks up the image, the status label and the edit bar with its two buttons once, and applies
     * the AvenirBook font to the label.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final View mView;
        public final LinearLayout mLayoutEdit;
        public final ImageButton mButtDelete;
        public final ImageButton mButtFavorite;
        public final TextView mTxtRow1;
        public final ImageView mImgView;


        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            // The root view, the delete button and the favourite button all register this holder
            // as their listener.
            mView.setOnClickListener(ViewHolder.this);

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mImgView = (ImageView) itemView.findViewById(R.id.item_img);

            mLayoutEdit = (LinearLayout) itemView.findViewById(R.id.item_layout_edit);
            mButtDelete = (ImageButton) itemView.findViewById(R.id.item_delete);
            mButtDelete.setOnClickListener(ViewHolder.this);
            mButtFavorite = (ImageButton) itemView.findViewById(R.id.item_favorite);
            mButtFavorite.setOnClickListener(ViewHolder.this);

            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time and passed to whichever action runs.
            int position = getPosition();

            // The delete and favourite buttons and the whole item share this handler, and view
            // identity tells them apart.
            if (view == mButtDelete)
                PhotoAdapter.this.callBack.onPhotoDeleted(position);
            else if (view == mButtFavorite)
                PhotoAdapter.this.callBack.onPhotoFavorite(position);
            else {
                // Clearing every flag first leaves exactly one picture selected, and tapping an
                // item that is already selected keeps it selected.
                for (int i = 0; i < PhotoAdapter.this.mDataValues.size(); i++) {
                    PhotoAdapter.this.mDataValues.get(i).setIsSelected(false);
                }
                PhotoAdapter.this.mDataValues.get(position).setIsSelected(true);
                // Rebinding all rows makes the previously selected item hide its edit bar, not
                // only the tapped one.
                PhotoAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
