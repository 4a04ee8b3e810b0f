/*
 * Receives cloud messaging pushes, parses the JSON held under the data key "message" into a
 * DmPush, and passes it on. Unless it is a push of type 100 arriving while no member is logged in,
 * each push sends a refresh broadcast, is handed to NotificationBussiness.runPush, and is then
 * recorded as a tracking event.
 */
package com.norrevik.posmobile.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.NotificationBussiness;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPush;
import com.norrevik.posmobile.util.Log;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any failure while parsing or handling, such as a missing or malformed "message" value,
        // is caught here and only printed, so a bad push is simply dropped.
        try {
            sendNotification(remoteMessage.getData().get("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the received FCM message and hands it to the notification handler.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        DmPush pushItem = (new Gson()).fromJson(messageBody, DmPush.class);
        Log.i(TAG, "PUSH ITEM  " + pushItem);
        DmMemberIpos dmMemberIpos = App.getInstance().getMemberIpos();
        // The member record is read only for type 100, because of the short-circuit; such pushes
        // are dropped while not logged in, skipping the broadcast, handler and tracking below.
        if (pushItem.getPush_type() == 100 && !dmMemberIpos.isLogin()) {
            return;
        }

        //Update realtime
        Intent intent = new Intent();
        // The refresh broadcast goes out before runPush, so listeners reload even if the handling
        // step later throws.
        intent.setAction(Constants.ACTION_REFRESH_FOODBOOK);
        sendBroadcast(intent);

        NotificationBussiness notificationBussiness = new NotificationBussiness(this);
        notificationBussiness.runPush(pushItem);

        // track
        FoodBookTracker.sendEvent(GA.NOTIFICATION, GA.NOTIFICATION_PUSH, pushItem.getTitle(), 0L);
    }
}
