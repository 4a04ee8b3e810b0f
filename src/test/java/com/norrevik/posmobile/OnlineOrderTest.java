/*
 * Drives the online-order flow end to end under Robolectric against a local PosServer, which each
 * test starts on the port from the posserver.port system property and stopServer stops afterwards.
 * A test signs in, works the main screen's order list and either the detail screen or the tablet's
 * detail pane through clicks, then checks the screen (badge, button visibility, toasts) and the
 * rows the server's store holds in foodbook_orders and sales. Tests that need a call-center store
 * or a delivery partner edit a seed first and start the server with it. The helpers find the list
 * fragment, open an order from its row, read the badge, copy an order from the seed, deliver a
 * push the way the messaging service receives one, and read the sound pool by reflection.
 */
package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norrevik.posmobile.activities.FoodbookDetailActivity;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.NotificationActivity;
import com.norrevik.posmobile.bussiness.SoundPoolManager;
import com.norrevik.posmobile.fragment.order.FoodbookFragment;
import com.norrevik.posmobile.service.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import posserver.PosServer;
import posserver.PosStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online orders on the main screen's first page and their detail (confirm, complete, pay, cancel),
 * the order turned into a sale, the list's refresh, badge and sound, and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {
    /**
     * The server of the running test; it stays null when a test throws before PosServer.start
     * returns.
     */
    private PosServer server;

    @After
    public void stopServer() throws Exception {
        // The null check lets teardown finish for a test that failed before its server existed.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aConfirmedOrderBecomesASaleAndACancelNeedsAReason() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity main = ReportsTest.signIn("quanly", "123456");
        main.findViewById(R.id.tabFoodbook).performClick();
        ListView orders = orderList(main);
        String list = Screens.allText(orders);
        // The list is newest first, so FB5002 (47.600) comes before FB5001 (78.000) in the list's
        // text; the whole text is the failure message.
        assertTrue(list, list.indexOf("FB5002 - 47.600") < list.indexOf("FB5001 - 78.000"));
        // Both seeded orders are waiting, so the badge shows "2".
        assertEquals("2", badge(main));

        Activity detail = openOrder(orders, "FB5001");
        String text = Screens.visibleText(detail);
        assertTrue(text, text.contains("Minh Trần") && text.contains("45 Đường Mẫu, Quận 3") && text.contains("78.000"));
        detail.findViewById(R.id.btn_ok).performClick();
        // Gives the confirm request and the sale's upload time to reach the server before its
        // store is read.
        Screens.idle(2500);
        assertEquals("CONFIRMED", server.store().find("foodbook_orders", "foodbook_code", "FB5001").get("status").getAsString());
        // The sale is tied to the order through foodbook_order_id, not through its own id.
        JsonObject sale = server.store().find("sales", "foodbook_order_id", "FB5001");
        assertNotNull("logged and synced as a sale", sale);
        assertEquals("FOODBOOK", sale.get("sale_type").getAsString());
        // The full 78.000 is taken as one COD payment, while the 15.000 ship fee is kept in its
        // own field.
        assertEquals(78000, sale.get("total_amount").getAsDouble(), 0);
        assertEquals(15000, sale.get("ship_fee_amount").getAsDouble(), 0);
        assertEquals("COD", sale.getAsJsonArray("sale_payment").get(0).getAsJsonObject().get("payment_method_id").getAsString());
        assertEquals(78000, sale.getAsJsonArray("sale_payment").get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        // a confirmed order keeps only the cancel button; the list below followed
        assertEquals(View.GONE, detail.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del).getVisibility());
        // With FB5001 confirmed only FB5002 waits, so the badge drops from 2 to 1.
        assertEquals("1", badge(main));

        detail = openOrder(orders, "FB5002");
        detail.findViewById(R.id.btn_del).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((EditText) cancel.findViewById(R.id.reason)).setText("  ");
        cancel.findViewById(R.id.btn_ok).performClick();
        assertEquals(detail.getString(R.string.ban_phai_dienlydo), ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.reason)).setText("Hết món");
        cancel.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);
        JsonObject order = server.store().find("foodbook_orders", "foodbook_code", "FB5002");
        assertEquals("CANCELLED", order.get("status").getAsString());
        assertEquals("Hết món", order.get("note").getAsString());
        // A cancelled order is never turned into a sale.
        assertNull(server.store().find("sales", "foodbook_order_id", "FB5002"));
        // The whole action bar is hidden, since a cancelled order has nothing left to do.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
        assertEquals("orders left, none waiting", "!", badge(main));
    }

    @Test
    public void withACallCenterAConfirmedOrderBecomesASaleOnlyWhenCompletedAndIsPrinted() throws Exception {
        JsonObject seed = ReportsTest.seed();
        // The seed is changed before the server starts, so the store is built with is_call_center
        // set to 1.
        seed.getAsJsonObject("pos").addProperty("is_call_center", 1);
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(seed));
        Activity main = ReportsTest.signIn("quanly", "123456");
        ReportsTest.openDrawerItem(main, R.string.cai_dat);
        Screens.idle(500);
        ((CompoundButton) main.findViewById(R.id.switch_printer)).setChecked(true);
        main.onBackPressed();
        Activity detail = openOrder(orderList(main), "FB5001");
        detail.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);
        assertEquals("CONFIRMED", server.store().find("foodbook_orders", "foodbook_code", "FB5001").get("status").getAsString());
        // In call-center mode confirming alone makes no sale; the same button is relabelled as the
        // pay button.
        assertNull(server.store().find("sales", "foodbook_order_id", "FB5001"));
        assertEquals(detail.getString(R.string.btn_thanhtoan), ((TextView) detail.findViewById(R.id.btn_ok)).getText().toString());

        // The second click on that button pays: the order becomes COMPLETED with
        // status_payment_pos_mobile 1, and only now is a sale made.
        detail.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2500);
        JsonObject order = server.store().find("foodbook_orders", "foodbook_code", "FB5001");
        assertEquals("COMPLETED", order.get("status").getAsString());
        assertEquals(1, order.get("status_payment_pos_mobile").getAsInt());
        assertNotNull(server.store().find("sales", "foodbook_order_id", "FB5001"));
        // the bill goes to the printer, here none is connected; the phone's detail then closes
        assertEquals(detail.getString(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheOrderIsPaidInItsPaneAndASecondPaymentWaitsTenSeconds() throws Exception {
        JsonObject seed = ReportsTest.seed();
        seed.getAsJsonObject("pos").addProperty("is_call_center", 1);
        seed.getAsJsonObject("pos").addProperty("is_ahamove_active", 1);
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(seed));
        Activity main = ReportsTest.signIn("quanly", "123456");
        main.findViewById(R.id.tabFoodbook).performClick();
        View pane = main.findViewById(R.id.view_foobok_order_detail);
        // the newest order is shown at once; with a delivery partner it is only paid
        assertTrue(Screens.allText(pane), Screens.allText(pane).contains("Lan Nguyễn") && Screens.allText(pane).contains("FBV10"));
        // No cancel button is offered in the pane for this order.
        assertEquals(View.GONE, pane.findViewById(R.id.btn_del).getVisibility());
        pane.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2500);
        JsonObject order = server.store().find("foodbook_orders", "foodbook_code", "FB5002");
        assertEquals(1, order.get("status_payment_pos_mobile").getAsInt());
        JsonObject sale = server.store().find("sales", "foodbook_order_id", "FB5002");
        assertEquals(47600, sale.get("total_amount").getAsDouble(), 0);
        // FB5002 is paid with MOMO for 47.600, and the pane's action bar then hides.
        assertEquals("MOMO", sale.getAsJsonArray("sale_payment").get(0).getAsJsonObject().get("payment_method_id").getAsString());
        assertEquals(View.GONE, pane.findViewById(R.id.bottom).getVisibility());

        ListView orders = orderList(main);
        View row = ReportsTest.rowWithText(orders, "FB5001");
        // On a tablet a row click loads that order into the same pane rather than starting an
        // activity.
        orders.performItemClick(row, orders.getPositionForView(row), 0);
        Screens.idle(500);
        assertTrue(Screens.allText(pane).contains("Minh Trần"));
        // A payment within ten seconds of the last one is refused with the time_out30s toast, and
        // FB5001 stays unpaid at 0.
        pane.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        assertEquals(main.getString(R.string.time_out30s), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().find("foodbook_orders", "foodbook_code", "FB5001").get("status_payment_pos_mobile").getAsInt());
    }

    @Test
    public void theListReloadsOnItsTimerAndPlaysASoundForANewOrder() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity main = ReportsTest.signIn("quanly", "123456");
        ListView orders = orderList(main);
        // Nothing has been played before a new order arrives.
        assertFalse(soundPlayed());
        server.store().placeFoodbookOrder(newOrder("5003"));
        // Moving the main looper 300 seconds ahead fires the list's reload timer; the idle after
        // it lets the reload's reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Screens.idle(1500);
        assertTrue(Screens.allText(orders).contains("FB5003"));
        // The placed copy makes three waiting orders.
        assertEquals("3", badge(main));
        assertTrue(soundPlayed());
    }

    @Test
    public void aPushIsDroppedOrShownByItsTypeAndAnOrderPushRefreshesTheList() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // signed out: an order push is dropped, any other one is shown
        push(100, "Đơn hàng mới");
        assertNull(shadowOf(notifications).getNotification(100));
        push(1, "Lịch họp tháng");
        Notification shown = shadowOf(notifications).getNotification(1);
        // The saved intent inside the notification's PendingIntent is what a tap would start;
        // NotificationActivity shows the message's title.
        Activity message = Screens.start(Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()));
        assertTrue(Screens.visibleText(message).contains("Lịch họp tháng"));

        Activity main = ReportsTest.signIn("quanly", "123456");
        ListView orders = orderList(main);
        server.store().placeFoodbookOrder(newOrder("5003"));
        // Signed in, an order push reloads the list at once instead of waiting for the 300 second
        // timer.
        push(100, "Đơn hàng mới FB5003");
        Screens.idle(1500);
        assertTrue("refreshed at once", Screens.allText(orders).contains("FB5003"));
        shown = shadowOf(notifications).getNotification(100);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // NotificationActivity does not show an order push itself; it starts MainActivity with
        // TYPE 100 so the online orders page opens.
        Screens.start(Robolectric.buildActivity(NotificationActivity.class, tap));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("opens the online orders", 100, next.getIntExtra("TYPE", 0));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The online order list of the main screen's first page. */
    private static ListView orderList(Activity main) {
        // The list lives in the FoodbookFragment's view as android.R.id.list, so the fragment is
        // found among the support fragment manager's fragments.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoodbookFragment) {
                return fragment.getView().findViewById(android.R.id.list);
            }
        }
        // Fails the test when the main screen holds no FoodbookFragment.
        throw new AssertionError("No online order list");
    }

    private static Activity openOrder(ListView orders, String code) throws Exception {
        View row = ReportsTest.rowWithText(orders, code);
        orders.performItemClick(row, orders.getPositionForView(row), 0);
        // The click must lead to FoodbookDetailActivity; the short idle lets the detail load.
        Activity detail = Screens.startNext();
        assertTrue(detail instanceof FoodbookDetailActivity);
        Screens.idle(500);
        return detail;
    }

    private static String badge(Activity main) {
        TextView badge = main.findViewById(R.id.count_foodbook);
        // A hidden badge reads "0" whatever text it still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";
    }

    /** A copy of order FB5001 as a new order with the given id, placed now. */
    private static JsonObject newOrder(String id) throws Exception {
        // Only id, code and created_at are changed, so the copy keeps FB5001's customer, items and
        // amounts and differs on screen only by its code.
        JsonObject order = ReportsTest.seed().getAsJsonArray("foodbook_orders").get(0).getAsJsonObject();
        order.addProperty("id", id);
        order.addProperty("foodbook_code", "FB" + id);
        order.addProperty("created_at", "2025-01-07 09:00:00");
        return order;
    }

    /** Delivers a data message as the push service would. */
    private static void push(int type, String title) {
        JsonObject message = new JsonObject();
        message.addProperty("push_type", type);
        message.addProperty("title", title);
        // A fresh service is built and created for each push, as the platform does for each
        // message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The payload is one "message" data entry carrying the JSON text with push_type and title.
        service.onMessageReceived(new RemoteMessage.Builder("pos@fcm.googleapis.com")
                .addData("message", message.toString()).build());
    }

    private static boolean soundPlayed() throws Exception {
        // mSoundPool is private, so it is read by reflection; Robolectric's SoundPool shadow then
        // reports whether the cuckoo clock sound was played.
        Field pool = SoundPoolManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundPoolManager.getInstance())).wasResourcePlayed(R.raw.sound_03_cuckooc_clock);
    }
}
