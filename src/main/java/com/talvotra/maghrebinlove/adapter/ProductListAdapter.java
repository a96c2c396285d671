/*
 * Lists purchasable products from billing SkuDetails objects, showing each one's title,
 * description and price. Holders are created with the parent's context, and a tap reports the
 * row's current position through an OnProfilSelectedListner, so the listener must map that index
 * back to the product list.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.billing.util.SkuDetails;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    /**
     * Held by reference. getItemCount reads its size, so it must not be null.
     */
    private ArrayList<SkuDetails> mDataValues;
    private Context mContext;
    /**
     * The profile-selection listener type is reused here, so onProfilSelected receives a product's
     * position rather than a user's.
     */
    private OnProfilSelectedListner mCallBack;

    public ProductListAdapter(ArrayList<SkuDetails> listDays, OnProfilSelectedListner listner ) {
        this.mDataValues = listDays;
        this.mCallBack = listner;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_product_item, parent, false);

        this.mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A null entry in the list leaves the row's text unchanged and throws nothing.
        if(this.mDataValues.get(i) != null) {
            viewHolder.mTxtRow1.setText(this.mDataValues.get(i).getTitle());
            viewHolder.mTxtRow2.setText(this.mDataValues.get(i).getDescription());
            viewHolder.mTxtRow3.setText(this.mDataValues.get(i).getPrice());
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }

    /**
     * Looks up three text rows and an image view once, applies the AvenirBook font to the text
     * rows, and handles taps on the whole row.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public final View mView;
        public final TextView mTxtRow1;
        public final TextView mTxtRow2;
        public final TextView mTxtRow3;
        public final ImageView mImgView;

        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            mView.setOnClickListener(ViewHolder.this);

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mTxtRow2 = (TextView) itemView.findViewById(R.id.item_row2);
            mTxtRow3 = (TextView) itemView.findViewById(R.id.item_row3);
            mImgView = (ImageView) itemView.findViewById(R.id.item_img);

            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
            mTxtRow2.setTypeface(type);
            mTxtRow3.setTypeface(type);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it indexes the product list as it stands when
            // the row is tapped.
            int position = getPosition();
            ProductListAdapter.this.mCallBack.onProfilSelected(position);
        }
    }
}
