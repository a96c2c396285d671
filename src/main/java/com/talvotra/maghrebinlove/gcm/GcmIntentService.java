/*
 * Receives push messages handed over by a wakeful broadcast receiver and routes each one according
 * to which part of the app is showing. The "customdata" extra is parsed from JSON into a SoNotif,
 * and the "message" extra overrides its text. If the chat screen is in the foreground, the
 * notification is only broadcast to it. If the app is otherwise in the foreground, it is broadcast
 * to the home screen and also shown as a custom toast. Otherwise it is posted as a system
 * notification. The wake lock is released at the end of onHandleIntent.
 */
package com.talvotra.maghrebinlove.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.activity.chat.ChatActivity;
import com.talvotra.maghrebinlove.activity.login.LoginActivity;
import com.talvotra.maghrebinlove.model.SoNotif;
import com.talvotra.maghrebinlove.utils.Constants;

public class GcmIntentService extends IntentService
{
    /**
     * A fixed id, so each new system notification replaces the previous one in the tray instead of
     * adding another entry.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCM SoMuslims";

    /**
     * Looked up again on every call to sendNotification rather than once in a constructor or
     * onCreate.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService()
    {
        super("GcmIntentService");

    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, which is why the toast is
     * handed to the main looper further down.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        Log.i(TAG," Puuuuuushhh Received: ");

        // With no extras, nothing is parsed or dispatched, but execution still reaches the
        // wake-lock release below.
        if (extras != null && !extras.isEmpty())
        {
            // has effect of unparcelling Bundle
             /*
             * Filter messages based on message type: only regular GCM messages
             * are handled, any other message type is ignored.
             */

            // JSON payload of the notification
            String customData = extras.getString("customdata");

            // text shown to the user
            String gcmMessage = extras.getString("message");
            // Stays null when "customdata" is absent, and then none of the three dispatch branches
            // run, even if a "message" text arrived.
            SoNotif notif = null;

            if (customData !=null)
            {
                // parse custom data inside soNotif object
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                // Only SoNotif fields marked with @Expose are filled from the payload; all other
                // fields keep their defaults.
                notif = gson.fromJson(customData, SoNotif.class);
                if (gcmMessage != null)
                {
                    // The top-level "message" extra wins over any message carried inside the JSON
                    // payload.
                    notif.setMessage(gcmMessage);
                }
            }


            if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType))
            {
                // The order of checks sets precedence: when the chat screen and the app are both
                // flagged as foreground, only the chat broadcast happens, with no toast.
                if (notif != null && ChatActivity.mChatActivityIsForeground)
                {
                    notifyChatActivity(notif); // trigger just the broadcaster Receiver

                }
                else if (notif != null && Constants.APP_IN_FORGROUND)
                {
                    notifyHomeActivity(notif);
                    notifyWithToast(notif);


                }
                else if (notif!=null && notif.getMessage()!= null)
                {
                    sendNotification(notif);

                }

                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(SoNotif notif) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens LoginActivity; request code 0 and flags 0 mean the same
        // PendingIntent is reused for every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, LoginActivity.class), 0);

        // BigTextStyle lets a long message expand in the shade, and auto-cancel removes the entry
        // once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo_alpha)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notif.getMessage()))
                        .setContentText(notif.getMessage()).setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /*
    notify HomeActivity of the new notification received
    through a broadcast to its registered BroadcastReceiver
     */
    private void notifyHomeActivity(SoNotif notif)
    {
        // convert notif object to json
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        // serializeNulls keeps exposed fields that are null as explicit keys in the JSON, so the
        // broadcast carries every exposed field.
        String jsonNotif = gson.toJson(notif);

        // The action string comes from resources; only receivers registered for this action get
        // the broadcast.
        Intent intent = new Intent(getString(R.string.gcm_receiver_action_name_home));
        // The SoNotif travels as a JSON string under this extra key, so a receiver has to read the
        // same key.
        intent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(intent);
    }

    /**
     * Same serialization as notifyHomeActivity, but sent under the chat action, so only the chat
     * screen's receiver is reached.
     */
    private void notifyChatActivity(SoNotif notif) {

        // convert notif object to json
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String jsonNotif     = gson.toJson(notif);


        Intent intent = new Intent(getString(R.string.gcm_receiver_action_name_chat));
        intent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(intent);
    }

    private void notifyWithToast(final SoNotif notif)
    {

        // Views and toasts have to be created on the main thread, while this service runs on a
        // worker thread that stops once the queue is empty.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View toastRoot = inflater.inflate(R.layout.taost, null);

                TextView txtNotif = (TextView) toastRoot.findViewById(R.id.notif);

                txtNotif.setText(notif.getMessage());

                // "MESSAGE" gets the new-message icon, "FLASH" gets the flash icon, and a null or
                // any other type falls back to the platform info icon.
                if (notif.getType() != null && notif.getType().equals("MESSAGE"))
                {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_message, 0, 0, 0);
                }
                else if (notif.getType() != null && notif.getType().equals("FLASH")) {

                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_flash, 0, 0, 0);
                }else {

                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
                }
                Toast toast = new Toast(getApplicationContext());
                toast.setView(toastRoot);
                // FILL_HORIZONTAL together with TOP stretches the custom toast across the full
                // width at the top of the screen.
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
