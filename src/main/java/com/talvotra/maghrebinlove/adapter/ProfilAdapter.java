/*
 * Shows each string of the given list as one text row in a RecyclerView. onBindViewHolder sets
 * each row's text and alignment: the last row is centered and the others are left-aligned. Each
 * ViewHolder listens for clicks on its own row. Only a click on the last row reaches the
 * callback's onOption3Selected, with the clicked view; clicks on other rows do nothing. The
 * adapter keeps the caller's list object itself.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;

import java.util.ArrayList;

/**
 * Adapter for displaying the profile menu entries; the last entry is centered and clickable
 */
public class ProfilAdapter extends RecyclerView.Adapter<ProfilAdapter.ViewHolder> {

    OnProfilSelectedListner callback;

    private Context mContext;

    private ArrayList<String> mDataValues;

    public ProfilAdapter(ArrayList<String> stringArrayList, OnProfilSelectedListner callback) {

        mDataValues = stringArrayList;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profil_item, parent, false);
        mContext = parent.getContext();


        ViewHolder vh = new ViewHolder(v);


        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mTxtRow1.setText(mDataValues.get(position));

        // The last row is centered. For example, with three entries only position 2 is centered.
        if (position == mDataValues.size() - 1) {
            viewHolder.mTxtRow1.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

        } else {
            // Left gravity is set explicitly because holders are recycled. A holder that last
            // showed the centered final row would otherwise keep that gravity when reused for
            // another row.
            viewHolder.mTxtRow1.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public int getItemCount() {
        return mDataValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View mView;

        public final TextView mTxtRow1;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mView = itemView;

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);

            // The font is loaded from assets once for each holder that is created, not on each
            // bind.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/AvenirBook.ttf");
            mTxtRow1.setTypeface(type);
        }

        @Override
        public void onClick(View view) {
            int posiiton = getAdapterPosition();
            // The position is checked against the list's current size, so the clickable row is
            // whichever entry is last at the time of the click.
            if (posiiton == mDataValues.size() - 1) {
                callback.onOption3Selected(view);
            }

        }
    }
}
