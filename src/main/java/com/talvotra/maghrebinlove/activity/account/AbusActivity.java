/*
 * Shows a screen where the user types a message and sends it, with a user id taken from the
 * launching intent, through the REST client. The send button checks the text and then calls
 * sendAbus, which swaps the button for a progress bar until the network callback returns. On
 * success a short confirmation toast appears and the screen closes. On failure the button comes
 * back and an error dialog is shown.
 */
package com.talvotra.maghrebinlove.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.views.CustomTextView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AbusActivity extends AppCompatActivity {

    @BindView(R.id.abus_msg) EditText editMessage;
    @BindView(R.id.abus_butt_send)ImageButton buttSend;
    @BindView(R.id.abus_progress) ProgressBar mProgressDialog;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) CustomTextView toolbar_title;

    /**
     * Passed to sendAbus with the message. It is read once in onCreate and stays 0 when the intent
     * has no "userId" extra, and 0 is then sent as is.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abus);
        // Binding must follow setContentView so the ids resolve against the inflated layout. It
        // must also come before the toolbar calls below, which use bound fields.
        ButterKnife.bind(this);
        userId=this.getIntent().getIntExtra("userId",0);
        setSupportActionBar(toolbar);
        toolbar_title.setText(getString(R.string.abus_title));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        onBackPressed();
            }
        });
    }
    @OnClick(R.id.abus_butt_send)
    public void sendMessage(){
        String message=editMessage.getText().toString();
        // Only a truly empty string is rejected, because the text is not trimmed; a message of
        // only spaces is sent.
        if(!message.isEmpty())
            sendAbus(userId,message);
        else
            dialogMsgEmpty();
    }
    private void sendAbus(int idUser, String msg){
        // Hiding the button while the request runs stops the same message being sent twice. Both
        // callbacks restore it.
        mProgressDialog.setVisibility(View.VISIBLE);
        buttSend.setVisibility(View.GONE);
        RestClient restClient=  new RestClient(getApplicationContext());
        // Retrofit 1 runs the request off the main thread and delivers the callback on it, so the
        // callbacks can update views directly.
        restClient.getApiService().sendAbus(idUser, msg, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject wsResponse, Response response) {
                mProgressDialog.setVisibility(View.GONE);
                buttSend.setVisibility(View.VISIBLE);
                // The toast is built with the application context, so it stays on screen after
                // finish closes the activity on the next line.
                showConfirmDialog(R.drawable.ic_done_green_700_36dp);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.setVisibility(View.GONE);
                buttSend.setVisibility(View.VISIBLE);
                // Unlike success, failure leaves the screen open, with the text still in the
                // field, so the user can retry.
                MLDialog.dialogShowMessage(AbusActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }
    /**
     * Shown in place of a request when the field is empty. Its OK button only cancels the dialog.
     */
    private void dialogMsgEmpty() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.Message_empty).setTitle(R.string.abus_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showConfirmDialog(int res) {
        // Inflated without a parent because the view goes into a Toast, not into this activity's
        // layout.
        final View popUpLayout = View.inflate(this, R.layout.popup_confirm, null);
        ImageView image = (ImageView) popUpLayout.findViewById(R.id.toast_img);
        image.setImageResource(res);
        Toast toast = new Toast(getApplicationContext());
        // CENTER_VERTICAL with zero offsets places the icon halfway down the screen.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popUpLayout);
        toast.show();
    }
}
