/*
 * Shows the photos of one album in a three-column grid and returns the tapped photo's name and
 * source link to the caller. onCreate reads the album id and name that FbAlbumsActivity put in the
 * intent. When the current token is unexpired and grants user_photos, it requests that album's
 * photos asynchronously; if the permission is missing, it shows an alert dialog instead. The
 * callback parses the "data" array into FbPicture objects with Gson, fills the grid and hides the
 * progress bar. A tap sets RESULT_OK with the extras PIC_NAME and PIC_LINK and finishes.
 */
package com.talvotra.maghrebinlove.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.adapter.GridPicturesAdapter;
import com.talvotra.maghrebinlove.model.FbAlbum;
import com.talvotra.maghrebinlove.model.FbPicture;
import com.talvotra.maghrebinlove.views.MyAlertDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FbGridPicturesActivity extends FragmentActivity {
    @BindView(R.id.fb_album_progress) ProgressBar progressBar;
    @BindView(R.id.grid_pic_title) TextView txtTitle;
    @BindView(R.id.fb_album_grid_view) GridView gridViewContacts;
    private final String TAG = getClass().getName();
    /**
     * Holds the ID_ALBUM extra; facebookGetProfilePictures builds its request path from it, and it
     * stays empty if no id was passed.
     */
    private String mAlbumId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fb_grid_pictures);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The keys match the extras FbAlbumsActivity puts when an album is tapped.
        String albumId = intent.getStringExtra("ID_ALBUM");
        String nameAlbum = intent.getStringExtra("NAME_ALBUM");

        if (albumId != null) {
            mAlbumId = albumId;
        } else {
            // Without an album id, the activity finishes with RESULT_CANCELED, and the rest of
            // onCreate still runs with mAlbumId empty.
            finish();
            setResult(Activity.RESULT_CANCELED);
        }

        if (nameAlbum != null)
            txtTitle.setText(nameAlbum);


        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token or an expired token, neither a request nor the dialog happens, and the
        // progress bar stays visible.
        if (accessToken != null && !accessToken.isExpired()) {

            if (accessToken.getPermissions() != null && accessToken.getPermissions().contains("user_photos")) {
                facebookGetProfilePictures(accessToken.getUserId() , accessToken);
            } else {
                // The token is valid but lacks user_photos, so the user sees an explanation
                // instead of an empty grid.
                showDialog();
            }
        }
    }

    private void updateGridProfilePictures(final ArrayList<FbPicture> listPictures) {
        // One list feeds both the adapter and the click listener, so grid position i is the
        // picture drawn in that cell.
        GridPicturesAdapter gridFbPictureAdapter = new GridPicturesAdapter(getApplicationContext(), listPictures);
        gridViewContacts.setAdapter(gridFbPictureAdapter);
        // Three columns are set in code on every update.
        gridViewContacts.setNumColumns(3);
        gridViewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FbPicture fbPic = listPictures.get(i);
                Intent data = new Intent();
                // FbAlbumsActivity receives these extras in onActivityResult and passes them on
                // unchanged to its own caller.
                data.putExtra("PIC_NAME", fbPic.getName());
                data.putExtra("PIC_LINK", fbPic.getSource());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private void showDialog() {
        // Title and message come from string resources; the "dialog" tag identifies the fragment
        // in the support fragment manager.
        android.support.v4.app.DialogFragment newFragment = MyAlertDialogFragment
                .newInstance(R.string.nopermission_title, R.string.nopermission_message);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    private void facebookGetProfilePictures(String name, AccessToken accessToken) {

        // The path uses mAlbumId, not the name parameter, and has no leading slash; for example,
        // album id "456" gives "456/photos".
        new GraphRequest(accessToken, mAlbumId + "/photos",null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, response.toString());
                        // A failed request carries no JSON body. In that case the grid is not
                        // touched and only the progress bar is hidden.
                        if (response.getJSONObject() != null) {
                            JSONObject json = response.getJSONObject();
                            Gson gson = new Gson();
                            ArrayList<FbPicture> listPictures = new ArrayList<>();

                            try {
                                // A response without "data" throws JSONException, which is
                                // swallowed, so an empty list reaches the grid.
                                String jsonOutput= json.getJSONArray("data").toString();
                                Type listType = new TypeToken<List<FbPicture>>(){}.getType();
                                listPictures = gson.fromJson(jsonOutput, listType);
                            } catch (JSONException e) {	}

                            // Runs even for an empty list, so the grid gets an adapter with no
                            // cells.
                            updateGridProfilePictures(listPictures);
                        }
                        // The progress bar is hidden after the adapter is set, whether or not any
                        // photos came back.
                        progressBar.setVisibility(View.GONE);

                    }
                }
        ).executeAsync();
    }

    private void facebookGetAlbums(String name, AccessToken token) {

        // The path takes the name argument, for example "/123/albums" for user id "123".
        new GraphRequest(token, "/" + name + "/albums",null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // The full response is logged before parsing.
                        Log.d(TAG, response.toString());
                        JSONObject json = response.getJSONObject();

                        Gson gson = new Gson();
                        ArrayList<FbAlbum> listItems = new ArrayList<>();

                        try {
                            String jsonOutput= json.getJSONArray("data").toString();
                            Type listType = new TypeToken<List<FbAlbum>>(){}.getType();
                            // The parsed albums stay in listItems, which is local to the callback;
                            // no field or view receives them.
                            listItems = gson.fromJson(jsonOutput, listType);
                        } catch (JSONException e) {	}
                    }
                }
        ).executeAsync();
    }
}
