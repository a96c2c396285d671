/*
 * Backs a grid of Facebook pictures. Each cell reuses a holder stored in its view's tag and has
 * Picasso load the picture's source URL into the cell's image view. A null list passed to the
 * constructor becomes an empty one, so the grid then shows no cells.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.model.FbPicture;

import java.util.ArrayList;

/**
 * Grid adapter for Facebook pictures
 */
public class GridPicturesAdapter extends BaseAdapter {

    private Context mContext;
    protected LayoutInflater mInflater;
    private ArrayList<FbPicture> mListPictures;

    public GridPicturesAdapter(Context context, ArrayList<FbPicture> pictureList) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListPictures = pictureList;
        if (mListPictures == null) {
            mListPictures = new ArrayList();
        }
    }

    @Override
    public int getCount() {
        return mListPictures.size();
    }

    @Override
    public FbPicture getItem(int i) {
        return mListPictures.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        ViewHolder holder;
        // A new view gets a holder kept in its tag, while a reused view reads that holder back and
        // skips the view lookup.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.grid_adapter_picture_layout, null);

            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) view.findViewById(R.id.grid_adapter_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        FbPicture pictureItem = getItem(position);
        String urlPhoto = pictureItem.getSource();

        // A picture with no source skips the load and leaves the image view unchanged.
        if (pictureItem.getSource() != null)
            Picasso.with(mContext).load(urlPhoto).into(holder.imgThumbnail);

        return view;
    }

    class ViewHolder {
        ImageView imgThumbnail;
    }
}
