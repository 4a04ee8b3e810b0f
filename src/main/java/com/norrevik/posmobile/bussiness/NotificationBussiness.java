/*
 * Turns a DmPush into a system notification with a custom one-line layout showing its title. It
 * also plays an in-app sound when the notification is posted. runPush builds the RemoteViews, then
 * genNotification wraps them in a builder that opens NotificationActivity with the push attached.
 * The push type is used as the notification id, so removeNotification(type) cancels it. The wake
 * lock field is shared between acquireWakeLock and releaseWakeLock.
 */
package com.norrevik.posmobile.bussiness;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.NotificationActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmPush;
import com.norrevik.posmobile.util.SharedPref;

public class NotificationBussiness {
    private Context mContext;
    private NotificationManager nm;
    private AlarmManager am;
    private SharedPref pref;
    private PowerManager.WakeLock wakeLock;

    public NotificationBussiness(Context context) {
        mContext = context;
        pref = new SharedPref(mContext);
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public void runPush(DmPush dmPush) {
        initRemoteView(dmPush);
    }

    private void initRemoteView(DmPush dmPush) {
        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_local);
        remoteView.setTextViewText(R.id.textView, dmPush.getTitle());
        genNotification(remoteView, dmPush);
    }

    /**
     * Displays a notification for the given push, with sound, lights and vibration.
     */
    private void genNotification(RemoteViews remoteViews, DmPush dmPush) {
        Intent notificationIntent = new Intent(mContext, NotificationActivity.class);
        notificationIntent.putExtra("KEY_DATA", dmPush);
        // The current time, truncated to int, is the request code, so each push gets its own
        // PendingIntent. Without it, FLAG_UPDATE_CURRENT would overwrite the extras of a
        // still-pending earlier notification.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setTicker(dmPush.getTitle());
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContent(remoteViews);
        // Blue LED, on for 1500 ms and off for 1000 ms.
        mBuilder.setLights(Color.BLUE, 1500, 1000);

        // Pattern values alternate between off and on in milliseconds, starting with a delay: wait
        // 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        mBuilder.setSmallIcon(R.drawable.icon_notificaiton);

        // The lock is taken and released immediately. ACQUIRE_CAUSES_WAKEUP turns the screen on at
        // acquire, and ON_AFTER_RELEASE keeps it on a little after release.
        acquireWakeLock(mContext);
        releaseWakeLock();

        // Pushes with the same type share an id, so a newer one replaces the one already shown.
        nm.notify(dmPush.getPush_type(), mBuilder.build());
        App.getInstance().getmSoundPoolManager().playSound(R.raw.sound_03_cuckooc_clock);

    }

    @SuppressLint("Wakelock")
    public void acquireWakeLock(final Context context) {
        // Any earlier lock is released first so that lock is not leaked when the field is
        // overwritten.
        if (wakeLock != null) wakeLock.release();
        int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(flags, "WakeLock");
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (wakeLock != null) wakeLock.release();
        // The field is cleared so a second call does not release the same lock twice.
        wakeLock = null;
    }

    public void removeNotification(int key) {
        nm.cancel(key);

    }


}
