/*
 * Static front end for Google Analytics and Crashlytics Answers reporting. init must run first,
 * and App calls it during start-up, because every send method except sendPaydone returns without
 * doing anything while tracker is null. Each POS-related method reads the current DmPos from App,
 * builds a label from the POS name and its parent, and sends one event through sendEvent. When the
 * POS name is empty, it sends an EXCEPTION/BLANK_POS event that names the intended category
 * instead. sendPaydone logs a purchase to Answers rather than to Analytics.
 */
package com.norrevik.posmobile.app;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class FoodBookTracker {
    /**
     * Null until init runs; the guard at the top of each send method tests for that.
     */
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    public static void init(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
        // IMPORTANT: set the dispatch interval to synchronize the hits
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
        // Uncaught exceptions are not reported to Analytics, while advertising ID collection and
        // automatic activity screen views are switched on.
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public static void sendPosName() {
        if (tracker == null)
            return;
        // Needs getmDmPos() to be non-null, since its fields are read without a check.
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        // For example, name "Q1" and parent "Main" give "Q1 (Main)".
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.POSVIEW, 0);
            return;
        }
        // The screen name is set on the shared tracker, so later hits from it carry the same name
        // until it is set again.
        tracker.setScreenName(host);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FoodBookTracker.sendEvent(GA.POSVIEW, host, "", 0);
    }

    public static void sendPayDone(long dealId, long amout) {
        if (tracker == null)
            return;
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.PAY_DONE, 0);
            return;
        }
        Log.d("PAY", "AMOUNT " + amout);
        // The amount goes as the event value and the deal id, turned into a string, as the label.
        FoodBookTracker.sendEvent(GA.PAY_DONE, host, "" + dealId, amout);
    }

    public static void sendShiftManager(String typeLable) {
        if (tracker == null)
            return;
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.SHIFT, 0);
            return;
        }

        FoodBookTracker.sendEvent(GA.SHIFT, host, typeLable, 0);
    }

    public static void sendADjustment(String tabel) {
        if (tracker == null)
            return;
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.ADJUSTMENT, 0);
            return;
        }

        FoodBookTracker.sendEvent(GA.ADJUSTMENT, host, tabel, 0);
    }

    public static void sendPrinterLogGa(String msg) {
        if (tracker == null)
            return;
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.PRINTER, 0);
            return;
        }

        FoodBookTracker.sendEvent(GA.PRINTER, host, msg, 0);
    }

    public static void sendSynFail(String errMsg) {
        if (tracker == null)
            return;
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.EXCEPTION_SYN, 0);
            return;
        }
        FoodBookTracker.sendEvent(GA.EXCEPTION_SYN, host, errMsg, 0);
    }

    /**
     * Every Analytics event in this class passes through here; the four arguments map directly
     * onto the event's category, action, label and value.
     */
    public static void sendEvent(String category, String action, String label, long value) {

        if (tracker == null)
            return;
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public static void sendPaydone(long dealId, double amout) {
        String posName = App.getInstance().getmDmPos().getPosName();
        String mNamePosParent = App.getInstance().getmDmPos().getPosParent();
        String host = posName + " (" + mNamePosParent + ")";
        if (posName.equals("")) {
            sendEvent(GA.EXCEPTION, GA.BLANK_POS, GA.PAY_DONE, 0);
            return;
        }
        // BigDecimal.valueOf uses the double's shortest decimal string, so 12500.0 becomes
        // 12500.0. The currency is always VND and success is always true.
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(amout))
                .putCurrency(Currency.getInstance("VND"))
                .putItemName(host)
                .putItemType(DateTimeUtil.formatTime())
                .putItemId(dealId + "")
                .putSuccess(true)
        );
    }
}
