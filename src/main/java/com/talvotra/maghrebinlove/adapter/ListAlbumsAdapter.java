/*
 * Backs a list of Facebook albums. Each row shows the album's name, its picture count and a cover
 * image that Picasso loads from a URL. The URL is built from the fb_album_url string format using
 * the album id and the current Facebook access token. Rows reuse a holder kept in the view's tag,
 * and a null album list becomes an empty one.
 */
package com.talvotra.maghrebinlove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.model.FbAlbum;

import java.util.ArrayList;

/**
 * List adapter for Facebook albums
 */
public class ListAlbumsAdapter extends BaseAdapter {

    private Context mContext;
    protected LayoutInflater mInflater;
    private ArrayList<FbAlbum> mListAlbums;

    public ListAlbumsAdapter(Context context, ArrayList<FbAlbum> listAlbum) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListAlbums = listAlbum;
        if (mListAlbums == null) {
            mListAlbums = new ArrayList();
        }
    }

    @Override
    public int getCount() {
        return mListAlbums.size();
    }

    @Override
    public FbAlbum getItem(int i) {
        return mListAlbums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every album reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        ViewHolder holder;
        // The three child views are looked up once per new row and cached in the holder, which
        // reused rows read back from the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.list_adapter_fb_albums_layout, null);

            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) view.findViewById(R.id.adapter_listt_fb_a_img);
            holder.titleAlbum = (TextView) view.findViewById(R.id.adapter_listt_fb_a_title);
            holder.nbrPics = (TextView) view.findViewById(R.id.adapter_listt_fb_a_nbr_pic);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        FbAlbum albumItem = getItem(position);
        holder.titleAlbum.setText(albumItem.getName());
        // Appending an empty string turns the count into a String for setText.
        holder.nbrPics.setText(albumItem.getCount() + "");

        // The token is read again on every bind, so each image load uses the token of the current
        // Facebook session.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // The format string receives the album id first and the token second, in that order.
        String albumPic = String.format(mContext.getResources().getString(R.string.fb_album_url),
                albumItem.getId(), accessToken.getToken());


        Picasso.with(mContext).load(albumPic).into(holder.imgThumbnail);

        return view;
    }

    class ViewHolder {
        ImageView imgThumbnail;
        TextView titleAlbum;
        TextView nbrPics;
    }

}
