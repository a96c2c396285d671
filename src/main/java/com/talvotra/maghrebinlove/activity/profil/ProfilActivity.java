/*
 * Shows another user's profile and the actions a viewer can take on it. onCreate binds the views,
 * reads the shown user and the viewer id from the launching intent, fills the header and the
 * detail list, then records a visit on the server. Flash and add-friend requests open billing when
 * the server asks for a subscription, and otherwise show an image toast. Report and block are
 * reachable both from the toolbar menu and from a popup opened by the list's third-option
 * callback, and the two paths handle them the same way. Lifecycle methods report start and stop to
 * Google Analytics and toggle a shared foreground flag.
 */
package com.talvotra.maghrebinlove.activity.profil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.account.AbusActivity;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.adapter.ProfilAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.Constants;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilActivity extends AppCompatActivity implements OnProfilSelectedListner, PopupMenu.OnMenuItemClickListener {
    /**
     * Assigned by the generated binder during ButterKnife.bind, so these fields are usable only
     * after that call in onCreate.
     */
    @BindView(R.id.anim_toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolBar;
    @BindView(R.id.profil_recyvler)
    RecyclerView mRecyclerView;
    @BindView(R.id.header_img)
    ImageView mImgHeader;
    @BindView(R.id.item_img_online)
    ImageView mImgOnline;
    @BindView(R.id.header_user_name)
    TextView mTxtHeaderUserName;
    @BindView(R.id.header_user_age)
    TextView mTxtHeaderAge;
    @BindView(R.id.act_profil_statu)
    TextView mTxtProfilStatus;
    @BindView(R.id.act_profil_butt_falsh)
    ImageButton mButtAddFlash;
    /**
     * Non-cancelable spinner shown only while a block request is in flight.
     */
    ProgressDialog mProgressDialog;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The profile being displayed; every header field, list line and server call reads it, so it
     * must be set before initListSettings and addVisit run.
     */
    private UserInfo mUserInfo;
    /**
     * Id of the viewing user, forwarded to the chat and image pager screens under "ME_ID".
     */
    private int mUserSelfId;
    /**
     * Lines handed to the list adapter: a fixed about-me heading first, optional detail lines, and
     * a fixed report/block entry last.
     */
    private ArrayList<String> mListDesc;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        // Must follow setContentView and precede any use of bound fields; the toolbar calls just
        // below would otherwise hit null.
        ButterKnife.bind(this);
        sendScreenImageName();
        toolbar.setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read before initListSettings and addVisit, both of which dereference mUserInfo.
        mUserInfo = MLUtils.getIntentUserInfo(getIntent());
        mUserSelfId = MLUtils.getIntentUserId(getIntent());
        initListSettings();
        mProgressDialog = new ProgressDialog(this);
        // A null message shows a bare spinner; making it non-cancelable keeps it up until a ban
        // callback dismisses it.
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);
        addVisit();
    }

    /**
     * Sends one screen-view hit under a fixed screen name each time the activity is created.
     */
    private void sendScreenImageName() {
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("USER_DETAIL");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared static flag: it is true only between this screen's onResume and onPause.
        Constants.APP_IN_FORGROUND = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        Constants.APP_IN_FORGROUND = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void initListSettings() {
        mLayoutManager = new LinearLayoutManager(ProfilActivity.this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));


        // A private photo always shows the private placeholder. Otherwise the first picture is
        // loaded from the image base URL plus its name. With no pictures, the header keeps its
        // layout image.
        if (mUserInfo.getPhoto_private()) {
            mImgHeader.setImageResource(R.drawable.picture_private);
        } else {

            if (mUserInfo.getPictures() != null && mUserInfo.getPictures().size() != 0) {

                Resources res = getResources();
                String pic = res.getString(R.string.url_ws_img) + mUserInfo.getPictures().get(0).getName();
                Picasso.with(this)
                        .load(pic)
                        .placeholder(R.drawable.nopicturebw)
                        .into(mImgHeader);

            }

        }
        // Concatenation hands setText a String; a null username would display as the text "null".
        mTxtHeaderUserName.setText(mUserInfo.getUsername() + "");
        // An age of 0 adds no text, so the view keeps its layout content; an age of 27 shows "27
        // ans".
        if (mUserInfo.getAge() != 0) {
            mTxtHeaderAge.setText(mUserInfo.getAge() + " ans");
        }
        mListDesc = new ArrayList<>();
        Resources res = getResources();
        mListDesc.add(res.getString(R.string.about_me));
        if (mUserInfo.getCity() != null && !mUserInfo.getCity().isEmpty()) {
            mListDesc.add(mUserInfo.getCity());
        }
        if (!mUserInfo.getIsOnline()) {
            mImgOnline.setVisibility(View.INVISIBLE);
        }

        // Goals 0, 1 and 2 pick one of three strings; any other value leaves the status text
        // untouched.
        if (mUserInfo.getGoal() == 0) {
            mTxtProfilStatus.setText(getString(R.string.my_goal_love));
        } else if (mUserInfo.getGoal() == 1) {
            mTxtProfilStatus.setText(getString(R.string.my_goal_friend));
        } else if (mUserInfo.getGoal() == 2) {
            mTxtProfilStatus.setText(getString(R.string.my_goal_discuss));
        }

        String[] status;
        // For example, a size of 175 adds the line "175 cm".
        if (mUserInfo.getSize() > 0) {
            mListDesc.add(mUserInfo.getSize() + " cm");
        }
        // Detail codes index string arrays directly. The > 0 tests skip index 0, so fit adds a
        // line only for 1 to 4, and marital status and children only for 1 or 2.
        if (mUserInfo.getFit() > 0 && mUserInfo.getFit() <= 4) {
            status = res.getStringArray(R.array.details_fit);
            mListDesc.add(status[mUserInfo.getFit()]);
        }
        if (mUserInfo.getOrigin() > 0) {
            status = res.getStringArray(R.array.details_origin);
            mListDesc.add(status[mUserInfo.getOrigin()]);
        }
        if (mUserInfo.getIsMarried() > 0 && mUserInfo.getIsMarried() <= 2) {
            status = res.getStringArray(R.array.details_status);
            mListDesc.add(status[mUserInfo.getIsMarried()]);
        }
        if (mUserInfo.getHasChild() > 0 && mUserInfo.getHasChild() <= 2) {
            String[] children = res.getStringArray(R.array.details_children);
            mListDesc.add(children[mUserInfo.getHasChild()]);
        }
        // Unlike the other details, faith accepts index 0, so each of the values 0, 1 and 2 adds a
        // line.
        if (mUserInfo.getIsPratikan() >= 0 && mUserInfo.getIsPratikan() < 3) {
            String[] faiths = res.getStringArray(R.array.details_faith);
            mListDesc.add(faiths[mUserInfo.getIsPratikan()]);
        }

        mListDesc.add(getString(R.string.report_block));
        // The activity passes itself as the row listener, so row option taps arrive in the
        // onOption*Selected methods below.
        mAdapter = new ProfilAdapter(mListDesc, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @OnClick(R.id.header_img)
    public void onHeaderImgClicked() {
        // Opens the pager only when pictures exist and are public; otherwise the tap does nothing.
        if (mUserInfo.getPictures() != null && mUserInfo.getPictures().size() != 0) {
            if (!mUserInfo.getPhoto_private()) {
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
                intent.putExtra("ME_ID", mUserSelfId);
                startActivityForResult(intent, 500);
            }
        }
    }

    @OnClick(R.id.act_profil_butt_chat)
    public void onButtChatClicked() {
        Intent intent = new Intent(ProfilActivity.this, ChatActivity.class);
        // The user travels as a JSON string under "USER_INFO", with the same keys as the image
        // pager, so the chat screen receives the same profile.
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mUserInfo));
        intent.putExtra("ME_ID", mUserSelfId);
        startActivityForResult(intent, Constants.REQUEST_CHAT_ACTIVITY);
    }

    @OnClick(R.id.act_profil_butt_falsh)
    public void onButtAddFlash() {
        // A NEED_ABO error opens billing. Any other response, including other errors, shows the
        // confirmation toast. A network failure shows the connection error.
        RestClient client = new RestClient(this, Converters.statusCodeGsonConverter());
        // Keyed by the displayed user's id; unlike block, no progress dialog is shown while this
        // request runs.
        client.getApiService().addFlash(mUserInfo.getId(), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                if (wsResponse.getError() != null && wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)) {

                    Intent intent = new Intent(ProfilActivity.this, InAppBillingActivity.class);
                    startActivity(intent);
                } else {
                    showConfirmDialog(R.drawable.icon_feed_flash);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MLDialog.dialogShowMessage(ProfilActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    @OnClick(R.id.act_profil_butt_add_friend)
    public void onButtAddFreind() {
        RestClient client = new RestClient(this, Converters.statusCodeGsonConverter());
        client.getApiService().addFriend(mUserInfo.getId(), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {
                // Same subscription check as the flash button; any other answer shows the
                // add-friend image toast.
                if (wsResponse.getError() != null && wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)) {
                    Intent intent = new Intent(ProfilActivity.this, InAppBillingActivity.class);
                    startActivity(intent);

                } else {
                    showConfirmDialog(R.drawable.btn_add_friends);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Records that the viewer opened this profile. Both callbacks ignore the result, so the screen
     * behaves the same whether or not the call succeeds.
     */
    private void addVisit() {

        RestClient client = new RestClient(this, Converters.statusCodeGsonConverter());
        client.getApiService().addVisit(mUserInfo.getId(), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Builds a custom toast from the confirm layout showing the given drawable, centered
     * vertically, for a short duration; it is created on the application context.
     */
    private void showConfirmDialog(int res) {
        View popUpLayout = View.inflate(this, R.layout.popup_confirm, null);
        ImageView image = (ImageView) popUpLayout.findViewById(R.id.toast_img);
        image.setImageResource(res);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popUpLayout);
        toast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Report opens the abuse screen with the shown user's id under "userId"; block sends a
        // ban; any other item, such as navigation, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.report_abuse:
                Intent intent = new Intent(ProfilActivity.this, AbusActivity.class);
                intent.putExtra("userId", mUserInfo.getId());
                startActivity(intent);
                break;
            case R.id.block:
                addBan(mUserInfo.getId());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onProfilSelected(int position) {

    }

    @Override
    public void onOption1Selected(int position) {

    }

    @Override
    public void onOption2Selected(int position) {

    }

    /**
     * Of the four row callbacks, only this one reacts; it anchors a popup on the tapped view.
     */
    @Override
    public void onOption3Selected(View v) {
        showMenu(v);
    }

    public void showMenu(View v) {
        // The popup inflates the same menu as the toolbar, and its clicks come back to
        // onMenuItemClick on this activity.
        PopupMenu popup = new PopupMenu(ProfilActivity.this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.menu_profil);
        popup.show();
    }


    private void addBan(int idUser) {
        // The dialog is shown before the request and dismissed in both callbacks; only success
        // shows the block toast. The JSON reply itself is not read.
        mProgressDialog.show();
        RestClient restClient = new RestClient(getApplicationContext());
        restClient.getApiService().addBan(idUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject wsResponse, Response response) {
                mProgressDialog.dismiss();
                showConfirmDialog(R.drawable.ic_block_white_36dp);
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();

            }
        });

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.report_abuse:
                Intent intent = new Intent(ProfilActivity.this, AbusActivity.class);
                intent.putExtra("userId", mUserInfo.getId());
                startActivity(intent);
                break;
            case R.id.block:
                addBan(mUserInfo.getId());
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
