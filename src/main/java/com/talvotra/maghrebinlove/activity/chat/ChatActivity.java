/*
 * Shows the conversation between the signed-in user and one friend, both read from the launching
 * intent, and lets the user page older messages, send new ones, open the friend's profile, and
 * delete or report the conversation. onCreate binds views, records a screen view, fills the
 * toolbar, sets up a reversed RecyclerView over mListMessages and loads the first page.
 * mListMessages keeps the newest message at index 0. The first entry's date drives fetches of
 * newer messages after a send, or after a push from this friend. The last entry's date drives
 * swipe-to-refresh loads of older ones. mUpdateListPosition tells the shared load callback which
 * end to add to. While started, the activity listens for chat push broadcasts and sets the static
 * foreground flag.
 */
package com.talvotra.maghrebinlove.activity.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.account.AbusActivity;
import com.talvotra.maghrebinlove.activity.profil.ProfilActivity;
import com.talvotra.maghrebinlove.adapter.ListMsgAdapter;
import com.talvotra.maghrebinlove.application.AppMain;
import com.talvotra.maghrebinlove.billing.InAppBillingActivity;
import com.talvotra.maghrebinlove.model.Message;
import com.talvotra.maghrebinlove.model.SoNotif;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.deserializer.Converters;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.network.ws.WsConstants;
import com.talvotra.maghrebinlove.network.ws.WsResponse;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Cette activité représente la conversation entre le current user (User Self) et un ami (Chat User)
 */
public class ChatActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {

    // ----------------------------------
    // Static Attribute
    // ----------------------------------

    public static boolean mChatActivityIsForeground;        // On passe vrai ou faux lorsque l'activité est en fond

    // ----------------------------------
    // Attribute
    // ----------------------------------

    @BindView(R.id.list_msg_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fg_msg_progress)
    ProgressBar mProgress;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeLayout;
    /**
     * Backing list handed to the adapter and changed in place, so notifyDataSetChanged sees the
     * new items. It starts empty and is never reassigned.
     */
    private ArrayList<Message> mListMessages = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * The signed-in user's id, forwarded to the profile screen as "ME_ID".
     */
    private int mUserSelfId;
    /**
     * -1 only between onRefresh and the next successful load, which then appends older messages to
     * the end. Otherwise the success callback inserts at the front, and it resets this to 0.
     */
    private int mUpdateListPosition;
    /**
     * Analytics tracker obtained in sendScreenImageName.
     */
    private Tracker mTracker;
    @BindView(R.id.act_chat_img_profil)
    CircularImageView mImgProfil;
    @BindView(R.id.act_chat_title)
    TextView mTxtTitle;
    @BindView(R.id.act_chat_butt_send)
    ImageButton mButtSend;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.act_chat_menu)
    ImageButton mButtSettings;
    @BindView(R.id.act_chat_edit_msg)
    EditText mEditMsg;

    private UserInfo mChatUserInfo;                 // le friends de type UserInfo qui chatte

    // ----------------------------------
    // Methode Activity Cycle Life
    // ----------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        // Must follow setContentView, because the binder finds every annotated view by id in that
        // layout.
        ButterKnife.bind(this);

        sendScreenImageName();

        // On récupère le friend avec lequel le current user chatt
        mChatUserInfo = MLUtils.getIntentUserInfo(getIntent());
        // Both values must be read before initToolBar and the first load, which use mChatUserInfo.
        mUserSelfId = MLUtils.getIntentUserId(getIntent());

        // On s'occupe de la ToolBar
        initToolBar();

        // On paramètre la liste et ses évenements
        initList();

        // On affiche les messages
        getMessagesList(0, 0);
    }

    /**
     * Sends one "MESSAGE" screen view per onCreate, through the application's shared app tracker.
     */
    private void sendScreenImageName() {
        // Obtain the tracker
        AppMain application = (AppMain) getApplication();
        mTracker = application.getTracker(AppMain.TrackerName.APP_TRACKER);
        mTracker.setScreenName("MESSAGE");

        //Send a screen view;
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Static and set only between onStart and onStop, so it reads true while this screen is
        // visible.
        mChatActivityIsForeground = true;
        // Paired with the unregister in onStop, so a pause and resume does not register it twice.
        registerReceiver(mMessageReceiver, new IntentFilter(getString(R.string.gcm_receiver_action_name_chat)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is swallowed so onStop always completes.
        if (mMessageReceiver != null) {
            try {
                unregisterReceiver(mMessageReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        mChatActivityIsForeground = false;
    }

    // ----------------------------------
    // First Step
    // ----------------------------------

    /**
     * On paramètre notre ChatActivity / .Toolbar et instancier nos graphisme
     */
    private void initToolBar() {
        // The back arrow behaves like the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*
         * On rempli la toolBar avec : Title + Age
         *                             Image Profil of Freind (si photoPrivate=False et nb photo = 0 alors on place l'image par Défaut)
         */
        String title = mChatUserInfo.getUsername();
        // An age of 0 is left out. For example, age 28 gives "username, 28 ans", while age 0 gives
        // just the username.
        if (mChatUserInfo.getAge() != 0)
            title += ", " + mChatUserInfo.getAge() + " ans";
        mTxtTitle.setText(title);

        // A private photo wins over any pictures. With no pictures and no private flag, the
        // layout's own image stays.
        if (mChatUserInfo.getPhoto_private()) {
            mImgProfil.setImageResource(R.drawable.picture_private);
        } else if (mChatUserInfo.getPictures() != null && mChatUserInfo.getPictures().size() != 0) {
            Resources res = getResources();
            // The URL is the url_ws_img base, then the first picture's name, then the literal "0".
            String pic = res.getString(R.string.url_ws_img) + mChatUserInfo.getPictures().get(0).getName() + "0";
            // Picasso shows nopicturebw until the download finishes.
            Picasso.with(this).load(pic).placeholder(R.drawable.nopicturebw).into(mImgProfil);
        }
    }

    /**
     * On paramètre l'affichage de la liste
     */
    private void initList() {

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        // Reversed layout draws item 0 at the bottom. The newest message, kept at index 0,
        // therefore sits at the bottom, and older messages appended to the end appear above.
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new ListMsgAdapter(mListMessages);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A pull-down gesture calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    @OnClick({R.id.act_chat_img_profil, R.id.act_chat_title})
    public void onProfilShorcutClick() {
        // The friend goes over as JSON under "USER_INFO", with the own id under "ME_ID". The
        // profile is started for a result with request code 500.
        Intent intent = new Intent(this, ProfilActivity.class);
        intent.putExtra("USER_INFO", MLUtils.getJsonUserInfo(mChatUserInfo));
        intent.putExtra("ME_ID", mUserSelfId);
        startActivityForResult(intent, 500);
    }

    @OnClick(R.id.act_chat_butt_send)
    public void onSendMsgClick() {
        // Only an empty field is skipped; whitespace-only text is still sent.
        String msgTxt = mEditMsg.getText().toString();
        if (msgTxt != null && !msgTxt.isEmpty()) {
            sendMessage(msgTxt);
        }
    }

    // ----------------------------------
    // Manager Popup Menu
    // ----------------------------------

    @OnClick(R.id.act_chat_menu)
    public void onFreindsMenuClick(View v) {
        showMenu(v);
    }

    public void showMenu(View v) {
        // The popup is anchored to the tapped button. menu_chat items are dispatched to
        // onMenuItemClick.
        PopupMenu popup = new PopupMenu(this, v);

        // This activity implements OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.menu_chat);
        popup.show();
    }

    // ----------------------------------
    // Manager SwipeRefrech
    // ----------------------------------

    @Override
    public void onRefresh() {
        // Marks this load as a page of older messages, so the success callback appends rather than
        // inserts at the front.
        mUpdateListPosition = -1;
        if (mListMessages != null && mListMessages.size() != 0) {
            // The last entry is the oldest, and its date becomes date_before. For example, dates
            // [300, 200, 100] request getMessagesList(0, 100); with an empty list, the spinner is
            // just stopped.
            Message message = mListMessages.get(mListMessages.size() - 1);
            getMessagesList(0, message.getDate());
        } else
            swipeLayout.setRefreshing(false);
    }

    // ----------------------------------
    // Manager Recuperation Info
    // ----------------------------------

    /**
     * Methode qui permet de récupérer la liste des messages
     *
     * @param date_after
     * @param date_before
     */
    private void getMessagesList(int date_after, int date_before) {

        // Both callbacks hide the progress bar again.
        mProgress.setVisibility(View.VISIBLE);

        // On appelle le WS
        RestClient restClient = new RestClient(this, Converters.getListMsgGsonConverter());
        // Callers pass 0 for whichever date bound they do not set. The friend's id selects the
        // conversation.
        restClient.getApiService().getMessages(date_after, date_before, mChatUserInfo.getId(), new Callback<WsResponse>() {
            @Override
            public void success(final WsResponse wsResponse, Response response) {

                // Both indicators stop on every reply, whether this was the first load, a
                // post-send load or a refresh.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);

                // Si il y a une erreur, on affiche un message d'erreur
                if (wsResponse.getError() != null) {
                    // A message dialog is shown only for the connection error. The subscription
                    // code opens the billing screen without a dialog, and any other code shows
                    // nothing.
                    String errMsg = "";
                    if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                        errMsg = getString(R.string.error_connection);
                    } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)) {
                        // Si l'erreur correspond à un code qui oblige l'utilisateur à s'abonner, on redirige vers la page abonnement
                        Intent intent = new Intent(ChatActivity.this, InAppBillingActivity.class);
                        ChatActivity.this.startActivity(intent);
                    }
                    if (!errMsg.isEmpty())
                        MLDialog.dialogErrorConnection(ChatActivity.this, errMsg, getString(R.string.ok));
                }

                // On affiche la liste
                if (wsResponse.getData() != null) {
                    // The list converter passed to RestClient is what makes this cast hold.
                    ArrayList<Message> messages = (ArrayList<Message>) wsResponse.getData();
                    if (messages != null && messages.size() != 0) {
                        // Newer messages go to index 0 and older pages to the end. For example,
                        // [300, 200] plus a fetched [400] becomes [400, 300, 200].
                        if (mUpdateListPosition != -1)
                            mListMessages.addAll(0, messages);
                        else
                            mListMessages.addAll(messages);
                    }
                    // Runs even when no message came back, which is harmless.
                    mAdapter.notifyDataSetChanged();
                }
                // Reset so only the one load that follows onRefresh appends.
                mUpdateListPosition = 0;
            }

            @Override
            public void failure(RetrofitError error) {
                // On a transport failure both spinners stop; the list and mUpdateListPosition are
                // left unchanged.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    // ----------------------------------
    // Manager d'Action Simple
    // ----------------------------------

    /**
     * Methode qui permet d'Envoyer un message à un Ami
     *
     * @param message
     */
    private void sendMessage(String message) {

        // The send button stays disabled and dimmed until a callback arrives, which blocks
        // duplicate sends of the same text.
        mProgress.setVisibility(View.VISIBLE);
        mButtSend.setEnabled(false);
        mButtSend.setAlpha(0.5f);

        // On appelle le WS
        RestClient restClient = new RestClient(this, Converters.statusCodeGsonConverter());
        // Uses the status-code converter, since this reply carries only an error or success.
        restClient.getApiService().sendMessage(message, mChatUserInfo.getId(), new Callback<WsResponse>() {
            @Override
            public void success(WsResponse wsResponse, Response response) {

                // The button comes back in every success path.
                swipeLayout.setRefreshing(false);
                mButtSend.setAlpha(1);
                mButtSend.setEnabled(true);

                if (wsResponse != null) {

                    // on test si c'est une errour : le message n'est pas envoyé, le texte reste
                    if (wsResponse.getError() != null) {
                        // The progress bar is hidden only on error. On success it stays visible
                        // for the follow-up load, whose callback hides it.
                        mProgress.setVisibility(View.GONE);
                        // Si il y'a une erreur de réseau, on affiche un message d'erreur au user.
                        if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_CONNECTION)) {
                            String errMsg = getString(R.string.error_connection);
                            MLDialog.dialogErrorConnection(ChatActivity.this, errMsg, getString(R.string.ok));
                        } else if (wsResponse.getError().getCode().equals(WsConstants.WS_ERROR_CODE_ERROR_NEED_ABO)) {
                            // Si l'erreur correspond à un code qui oblige l'utilisateur à s'abonner, on redirige vers la page abonnement
                            Intent intent = new Intent(ChatActivity.this, InAppBillingActivity.class);
                            ChatActivity.this.startActivity(intent);
                        }
                    } else {
                        // Cleared only when the server accepts the message, so rejected text stays
                        // for a retry. Then newer messages are fetched after the newest known
                        // date, or the first page when the list is empty.
                        mEditMsg.setText("");
                        // si on n'a pas d'erreur, on récupére le dernier message date.
                        if (mListMessages != null && mListMessages.size() != 0)
                            getMessagesList(mListMessages.get(0).getDate(), 0);
                        else
                            getMessagesList(0, 0);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure restores the button, keeps the typed text and shows the
                // connection-error dialog.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                mButtSend.setAlpha(1);
                mButtSend.setEnabled(true);
                MLDialog.dialogErrorConnection(ChatActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    /**
     * Supprimmer la liste des messages d'un utilisateur
     *
     * @param idUser
     */
    private void removeMsgList(int idUser) {

        // Deletes the whole conversation with this user on the server.
        mProgress.setVisibility(View.VISIBLE);

        // On appelle le WS
        RestClient restClient = new RestClient(getApplicationContext());
        restClient.getApiService().removeMessagesList(idUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject wsResponse, Response response) {
                mProgress.setVisibility(View.GONE);
                // With the conversation deleted, the screen closes.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
                // On failure the screen stays open with a connection-error dialog.
                MLDialog.dialogErrorConnection(ChatActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    /**
     * Methode qui permet de signaler un abus d'un utilisateur
     *
     * @param idUser
     * @param msg
     */
    private void sendAbus(int idUser, String msg) {

        // Reports the user with the typed text. Both outcomes only hide the progress bar, with no
        // feedback shown.
        mProgress.setVisibility(View.VISIBLE);

        // On appelle le WS
        RestClient restClient = new RestClient(getApplicationContext());
        restClient.getApiService().sendAbus(idUser, msg, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject wsResponse, Response response) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    // ----------------------------------
    // Manager Permettent d'afficher une Toast
    // ----------------------------------

    /**
     * On récupére une Notification Provenant du GCM pour l'afficher dans un Toast
     *
     * @param notif
     */
    private void notifyWithToast(final SoNotif notif) {

        // Posting to the main looper builds and shows the toast on the UI thread, whichever thread
        // calls this.
        Handler h = new Handler(Looper.getMainLooper());

        h.post(new Runnable() {

            @Override
            public void run() {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the view becomes the toast's own content.
                View responseView = inflater.inflate(R.layout.taost, null);

                TextView txtNotif = (TextView) responseView.findViewById(R.id.notif);
                txtNotif.setText(notif.getMessage());

                // The type picks the icon: MESSAGE and FLASH have their own, and a null or any
                // other type gets the system info icon.
                if (notif.getType() != null && notif.getType().equals("MESSAGE"))
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_message, 0, 0, 0);
                else if (notif.getType() != null && notif.getType().equals("FLASH"))
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_flash, 0, 0, 0);
                else
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);

                Toast toast = new Toast(getApplicationContext());
                toast.setView(responseView);
                // The toast spans the full width at the top of the screen.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

        });

    }

    /**
     * Popup AlertDialog d'Abus
     */
    private void showAbusDialog() {
        // get popup_presentation.xml view
        View popUpLayout = View.inflate(this, R.layout.popup_presentation, null);
        // The text typed here is sent with the friend's id when the user validates.
        final EditText editAbus = (EditText) popUpLayout.findViewById(R.id.poupUpEditPres);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set title
        builder.setTitle(getString(R.string.blackList_title));

        // set dialog message
        builder.setView(popUpLayout)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.validate),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Read at click time, so the report carries whatever was typed
                                // last.
                                sendAbus(mChatUserInfo.getId(), editAbus.getText().toString());
                            }
                        })

                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without reporting.
                                dialog.cancel();
                            }
                        })

                .show();
    }

    // ----------------------------------
    // Methode Listener
    // ----------------------------------

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Registered in onStart and unregistered in onStop, so it only runs while the screen is
        // started.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Get extra data included in the Intent
            SoNotif notif = null;
            if (intent != null && intent.getStringExtra("SO_MUSLIM_NOTIF") != null) {
                String jsonNotif = intent.getStringExtra("SO_MUSLIM_NOTIF");
                // Only @Expose fields of SoNotif are filled from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                notif = gson.fromJson(jsonNotif, SoNotif.class);
            }

            // The sender id is compared as a string, so friend id 42 matches fromUserId "42". A
            // MESSAGE from this friend fetches newer messages; anything else, including a message
            // from another user, becomes a toast.
            if (notif != null && notif.getType().equals("MESSAGE") && notif.getFromUserId().equals(String.valueOf(mChatUserInfo.getId()))) {
                if (mListMessages != null && mListMessages.size() != 0)
                    getMessagesList(mListMessages.get(0).getDate(), 0);
                else
                    getMessagesList(0, 0);
            } else if (notif != null) {
                notifyWithToast(notif);
            }
        }
    };

    /**
     * Methode redéfini pour le control du PopupMenu
     *
     * @param item
     * @return
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Starts as handled; only unknown items turn it false.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_chat_remove:
                // On success the callback closes this screen.
                removeMsgList(mChatUserInfo.getId());
                break;

            case R.id.action_chat_abus:
                // start the abus activity
                Intent intent = new Intent(this, AbusActivity.class);
                // The friend's id goes to the report screen under "userId".
                intent.putExtra("userId", mChatUserInfo.getId());
                startActivity(intent);
                break;

            default:
                // Returning false leaves unknown items to other menu handling.
                handled = false;
                break;
        }

        return handled;
    }
}
