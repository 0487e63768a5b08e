/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived reads the sender and the "message" entry of the data payload, then hands that
 * text to sendNotification. sendNotification builds a high-priority notification that opens
 * MainViewController when tapped, and posts it under a fixed id.
 */
package com.calbelio.agroclimatepro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.calbelio.agroclimatepro.view.MainViewController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyFcmListenerService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // A data payload without a "message" key gives a null message, and a notification with no text.
        String message = remoteMessage.getData().get("message");        
        // The topic branch is empty, so topic messages and direct messages end up handled the same
        // way.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        // Aqui se ponen las acciones del mensaje o notificacion.
        sendNotification(message);
    }

    /**
     * The same message text is used as the content line, the expanded big-text body and the
     * ticker, so all three read alike.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, MainViewController.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainViewController to the front instead of
        // stacking a new copy on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras for each new notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Se construye aquí la notificacion que se muestra.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))               
                .setAutoCancel(true).setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the previous notification rather than
        // adding another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
