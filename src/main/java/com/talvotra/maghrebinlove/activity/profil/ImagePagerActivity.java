package com.talvotra.maghrebinlove.activity.profil;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.utils.MLUtils;

/**
 * Shows the pictures of a user full screen, one page each.
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        UserInfo userInfo = MLUtils.getIntentUserInfo(getIntent());
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ViewPagerAdapter(this, userInfo.getPictures(), null));
    }
}
