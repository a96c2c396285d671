/*
 * Contact form screen: it sends the user's email and message to the server and reports the outcome
 * in a dialog. `onCreate` binds the views, sets up the toolbar with a back arrow, and pre-fills
 * the name and email from the user passed in the intent, locking any field it fills. The bound
 * send button calls `sendMessage`, which checks that mail and message are present. It then either
 * shows an empty-fields dialog or starts the request in `sendContactMsg`. While the request runs,
 * the button is replaced by a progress bar. The Retrofit callback swaps them back and shows a
 * confirmation dialog that closes the screen, or an error message.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.model.UserInfo;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.MLUtils;
import com.talvotra.maghrebinlove.views.CustomTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactActivity extends AppCompatActivity {


    @BindView(R.id.contact_edit_name)
    EditText editName;
    @BindView(R.id.contact_edit_mail)
    EditText editMail;
    @BindView(R.id.contact_edit_message)
    EditText editMessage;
    @BindView(R.id.contact_butt_send)
    ImageButton buttSend;
    @BindView(R.id.contact_progress)
    ProgressBar progressBar;

    @BindView(R.id.toolbar_title)
    CustomTextView toolbar_title;

    /**
     * User read from the launching intent; it may be null, in which case the form starts empty and
     * the message is sent with an empty user id.
     */
    private UserInfo mUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        // Must follow `setContentView`, because the binder looks the views up in the inflated
        // layout, and `toolbar_title` is used just below.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar_title.setText("Contact");

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mUserInfo = MLUtils.getIntentUserInfo(getIntent());

        // Filled fields are disabled so the user cannot change the name or address taken from the
        // account.
        if (mUserInfo != null && mUserInfo.getUsername() != null) {

            if (!mUserInfo.getUsername().isEmpty()) {
                editName.setText(mUserInfo.getUsername());
                editName.setEnabled(false);
            }
            if (!mUserInfo.getEmail().isEmpty()) {
                editMail.setText(mUserInfo.getEmail());
                editMail.setEnabled(false);
            }
        }

    }

    @OnClick(R.id.contact_butt_send)
    public void sendMessage() {
        String mail = editMail.getText().toString();
        String message = editMessage.getText().toString();
        String idUser = "";
        // Both texts must be non-empty; whitespace counts as content, so a message of a single
        // space passes this check.
        if (!mail.isEmpty() && !message.isEmpty()) {
            if (mUserInfo != null) {
                // String concatenation turns a numeric id such as 42 into "42"; with no user, the
                // id stays "".
                idUser = "" + mUserInfo.getId();
            }
            sendContactMsg(idUser, mail, message);
        } else {
            dialogMsgEmpty();
        }
    }

    private void sendContactMsg(String idUser, String mail, String message) {
        // Hiding the button while the request runs keeps the user from starting a second send;
        // both callbacks make it visible again.
        progressBar.setVisibility(View.VISIBLE);
        buttSend.setVisibility(View.GONE);

        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().contact(idUser, mail, message, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObjectResponse, Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                buttSend.setVisibility(View.VISIBLE);
                dialogMsgSent();

            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.INVISIBLE);
                buttSend.setVisibility(View.VISIBLE);
                // The form keeps its text after a failure, so the user can tap send again to
                // retry.
                MLDialog.dialogShowMessage(ContactActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });

    }

    /**
     * Confirmation dialog; its OK button finishes the activity, so a successful send always leaves
     * the contact screen.
     */
    private void dialogMsgSent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.Message_sent)
                .setTitle(R.string.contact_btn);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shown when mail or message is empty; OK only dismisses the dialog, and the user stays on the
     * form.
     */
    private void dialogMsgEmpty() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.Message_empty)
                .setTitle(R.string.contact_btn);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
