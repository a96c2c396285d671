package com.talvotra.maghrebinlove.activity.position;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.utils.Constants;

import java.io.IOException;
import java.util.List;

/**
 * Resolves a typed city with the Geocoder and returns it with its country and coordinates.
 */
public class PositionActivity extends AppCompatActivity {

    private EditText mEditCity;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.detail_location));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEditCity = (EditText) findViewById(R.id.position_edit_city);
        mProgress = (ProgressBar) findViewById(R.id.position_progress);
        findViewById(R.id.position_butt_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = mEditCity.getText().toString().trim();
                if (city.isEmpty()) {
                    mEditCity.setError(getString(R.string.error_position));
                } else {
                    findCity(city);
                }
            }
        });
    }

    /**
     * The Geocoder blocks, so it runs on its own thread; the answer comes back on the UI thread.
     */
    private void findCity(final String city) {
        mProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address found = null;
                try {
                    List<Address> addresses = new Geocoder(PositionActivity.this).getFromLocationName(city, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = addresses.get(0);
                    }
                } catch (IOException e) {
                    found = null;
                }
                final Address address = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        if (address == null) {
                            mEditCity.setError(getString(R.string.error_position));
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra(Constants.INTENT_EXTRA_POSITION_CITY, address.getLocality() != null ? address.getLocality() : city);
                        data.putExtra(Constants.INTENT_EXTRA_POSITION_COUNTRY, address.getCountryName());
                        data.putExtra(Constants.INTENT_EXTRA_POSITION_LAT, (float) address.getLatitude());
                        data.putExtra(Constants.INTENT_EXTRA_POSITION_LONG, (float) address.getLongitude());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }
}
