package com.talvotra.maghrebinlove.activity.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;
import com.talvotra.maghrebinlove.utils.MLDialog;
import com.talvotra.maghrebinlove.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Forgotten password: the server sends a new password to the mail of the account.
 */
public class NewPwdActivity extends AppCompatActivity {

    private EditText mEditMail;
    private View mButtSend;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.new_pwd_title));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEditMail = (EditText) findViewById(R.id.new_pwd_edit_mail);
        mProgress = (ProgressBar) findViewById(R.id.new_pwd_progress);
        mButtSend = findViewById(R.id.new_pwd_butt_send);
        mButtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mEditMail.getText().toString();
                if (Utils.isEmailValid(mail)) {
                    mEditMail.setError(null);
                    askPassword(mail);
                } else {
                    mEditMail.setError(getString(R.string.error_message_email));
                }
            }
        });
    }

    private void askPassword(String mail) {
        mProgress.setVisibility(View.VISIBLE);
        mButtSend.setVisibility(View.GONE);
        RestClient client = new RestClient(getApplicationContext());
        client.getApiService().askPassword(mail, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {
                mProgress.setVisibility(View.GONE);
                mButtSend.setVisibility(View.VISIBLE);
                if (json != null && json.has("error")) {
                    MLDialog.dialogShowMessage(NewPwdActivity.this, getString(R.string.error_unknown_email), getString(R.string.ok));
                } else {
                    dialogPwdSent();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
                mButtSend.setVisibility(View.VISIBLE);
                MLDialog.dialogShowMessage(NewPwdActivity.this, getString(R.string.error_connection), getString(R.string.ok));
            }
        });
    }

    private void dialogPwdSent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.new_pwd_sent).setTitle(R.string.new_pwd_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.create().show();
    }
}
