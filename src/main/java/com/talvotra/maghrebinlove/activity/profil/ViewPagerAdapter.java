/*
 * Supplies one page per picture to a ViewPager, loading each image with Picasso from the image
 * base URL plus the picture name. Whether a callback was given picks the layout: with one, each
 * page uses the compact layout and tapping the image calls it; without one, pages use the full
 * layout and taps do nothing. instantiateItem adds the inflated page to the container and returns
 * it as the page key, and destroyItem removes that same view.
 */
package com.talvotra.maghrebinlove.activity.profil;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.callback.OnPagerClicked;
import com.talvotra.maghrebinlove.model.Picture;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The page count is this list's size.
     */
    List<Picture> mListPictures;
    Context context;
    LayoutInflater inflater;
    private OnPagerClicked callBackPager;

    public ViewPagerAdapter(Context context, List<Picture> listPictures, OnPagerClicked callback) {
        this.context = context;
        mListPictures = listPictures;
        callBackPager = callback;
    }

    @Override
    public int getCount() {
        return mListPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so identity comparison
        // suffices; this cast and the one in destroyItem require both layouts to have a
        // LinearLayout root.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the stored context on each call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        // A null callback means the full-size layout, and the tap listener below then does
        // nothing.
        if (callBackPager != null) {
            itemView = inflater.inflate(R.layout.adapter_viewpager, container, false);
        } else {
            itemView = inflater.inflate(R.layout.adapter_viewpager_full, container, false);
        }
        String pictureItem = context.getString(R.string.url_ws_img) + mListPictures.get(position).getName();
        Log.d("pictureItem", pictureItem);
        ImageView imgflag = (ImageView) itemView.findViewById(R.id.adapter_pager_img);

        if (pictureItem != null) {
            Picasso.with(context).load(pictureItem).placeholder(R.drawable.nopicturebw).into(imgflag);
        }

        imgflag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackPager != null) {
                    callBackPager.pagerClicked();
                }
            }
        });
        ((ViewPager) container).addView(itemView);
        // Returning the view makes it the key later matched in isViewFromObject and removed in
        // destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
