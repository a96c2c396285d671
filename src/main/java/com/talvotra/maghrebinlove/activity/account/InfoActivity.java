package com.talvotra.maghrebinlove.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.login.CGUActivity;
import com.talvotra.maghrebinlove.utils.Constants;

/**
 * About the app, with the way to the terms of use and to the contact form. The user, when one came,
 * is handed on to the contact form.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.info_title));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.info_butt_cgu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this, CGUActivity.class));
            }
        });
        findViewById(R.id.info_butt_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, ContactActivity.class);
                String userInfo = getIntent().getStringExtra(Constants.INTENT_EXTRA_USER_INFO);
                if (userInfo != null) {
                    intent.putExtra(Constants.INTENT_EXTRA_USER_INFO, userInfo);
                }
                startActivity(intent);
            }
        });
    }
}
