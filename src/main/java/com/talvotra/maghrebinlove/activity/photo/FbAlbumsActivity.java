/*
 * Lists the signed-in user's photo albums and passes a picture chosen on the next screen back to
 * whoever started this activity. onCreate binds the views and, only when the current token is
 * unexpired and grants user_photos, starts an asynchronous request for the user's albums. The
 * callback parses the "data" array with Gson, fills the list and hides the progress bar. Tapping
 * an album opens FbGridPicturesActivity with the album id and name. A RESULT_OK from that screen
 * is returned unchanged and this activity finishes.
 */
package com.talvotra.maghrebinlove.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.adapter.ListAlbumsAdapter;
import com.talvotra.maghrebinlove.model.FbAlbum;
import com.talvotra.maghrebinlove.utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FbAlbumsActivity extends FragmentActivity {
    @BindView(R.id.fb_album_progress) ProgressBar progressBar;
    @BindView(R.id.fb_album_list_view) ListView listViewAlbums;
    private final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fb_albums);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token, an expired token or no user_photos permission, no request is made and the
        // progress bar stays visible.
        if (accessToken != null && !accessToken.isExpired()) {

            if (accessToken.getPermissions() != null && accessToken.getPermissions().contains("user_photos")) {

                // The user id becomes the path segment, for example "123" gives "/123/albums".
                facebookGetAlbums(accessToken.getUserId() , accessToken);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared flag set true here and false in onPause, so it reflects whether this screen is in
        // the foreground.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constants.APP_IN_FORGROUND = false;
    }

    private void updateGridProfilePictures(final ArrayList<FbAlbum> listAlbums) {
        // The same list backs both the adapter and the click listener, so a clicked position
        // indexes the album shown at that row.
        ListAlbumsAdapter gridFbPictureAdapter = new ListAlbumsAdapter(getApplicationContext(), listAlbums);
        listViewAlbums.setAdapter(gridFbPictureAdapter);
        listViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FbAlbum fbAlbum = listAlbums.get(i);
                Intent intent = new Intent(FbAlbumsActivity.this, FbGridPicturesActivity.class);
                // These extra keys must match the ones FbGridPicturesActivity reads in onCreate.
                intent.putExtra("ID_ALBUM", fbAlbum.getId());
                intent.putExtra("NAME_ALBUM", fbAlbum.getName());
                // REQUEST_CODE_ADD_PIC must match the check in onActivityResult, or the picked
                // picture is never forwarded.
                startActivityForResult(intent, Constants.REQUEST_CODE_ADD_PIC);
            }
        });
    }

    private void facebookGetAlbums(String name, AccessToken session) {

        // executeAsync returns at once; onCompleted runs later, when the response arrives.
        new GraphRequest(session, "/" + name + "/albums",null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        JSONObject json = response.getJSONObject();

                        Gson gson = new Gson();
                        ArrayList<FbAlbum> listPictures = new ArrayList<>();

                        try {
                            // a failed request carries no JSON body
                            if (json != null) {
                                // A response without a "data" array throws JSONException, which is
                                // logged, and the list stays empty.
                                String jsonOutput= json.getJSONArray("data").toString();
                                Type listType = new TypeToken<List<FbAlbum>>(){}.getType();
                                listPictures = gson.fromJson(jsonOutput, listType);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, e.getMessage());
                        }

                        // An empty result sets no adapter, so the list view stays blank while the
                        // progress bar is still hidden below.
                        if (listPictures != null && listPictures.size() != 0) {
                            updateGridProfilePictures(listPictures);
                        }
                        // Runs in every case: success, failed request or parse error.
                        progressBar.setVisibility(View.GONE);
                    }
                }
        ).executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for this request code is forwarded. A cancelled picture screen
        // leaves this activity open, so the user can choose another album.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_ADD_PIC) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
