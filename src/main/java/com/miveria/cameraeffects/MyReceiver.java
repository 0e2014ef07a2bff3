/*
 * Broadcast receiver that turns an incoming intent into a notification. It reads an id and a
 * subject extra, cancels any notification already posted under that id, and posts a new one.
 * Tapping it opens UnityPlayerActivity with the subject in the "notif_clicked" extra.
 */
package com.miveria.cameraeffects;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of every onReceive, so izbrisiNotifikaciju works only after that
     * assignment.
     */
    NotificationManager NM;

    public static final String ID_KEY = "id";
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String BODY_KEY = "body_key";

    public void izbrisiNotifikaciju(int Id) {
        NM.cancel(Id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Broadcasts without an id extra all fall back to 101 and so replace one another's
        // notification.
        int Id = intent.getIntExtra(ID_KEY, 101);

        izbrisiNotifikaciju(Id);

        String title = intent.getStringExtra(TITLE_KEY);
        String subject = intent.getStringExtra(SUBJECT_KEY);
        String body = intent.getStringExtra(BODY_KEY);

        Log.i("Unity", "Prikazujem notifikaciju " + subject);

        Intent i2 = new Intent(context, UnityPlayerActivity.class);
        i2.putExtra("notif_clicked", subject);
        // The id is also the request code, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the new subject extra when one with the same id already
        // exists.
        PendingIntent pi = PendingIntent.getActivity(context, Id, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder NB = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(subject)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.glas1u));

        NM.notify(Id, NB.build());
    }
}
