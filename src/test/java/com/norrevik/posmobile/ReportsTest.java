/*
 * Robolectric tests that drive the report, sale detail, refund, inbox, info and contact screens
 * through their views, against a local PosServer that each test starts on the port given by the
 * posserver.port system property. Most tests sign in, open a shift with 500000 opening cash, and
 * then check the screens' visible text, toolbar menu items and toasts. Writes are checked in the
 * server's PosStore, which can be seeded from the JSON file read by seed() and changed first, for
 * an open shift or extra sales. The server must be running before sign-in, and the shared server
 * field lets @After stop whichever instance is current.
 */
package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.posmobile.activities.HistoryOneShiftActivity;
import com.norrevik.posmobile.activities.WebViewActivity;
import com.norrevik.posmobile.activities.tablet.HistoryOneShiftTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.dialog.DialogShiftInputBalance;
import com.norrevik.posmobile.fragment.dialog.DialogInboxDetailFragment;
import com.norrevik.posmobile.model.DmShift;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import posserver.PosServer;
import posserver.PosStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports (shift history, a shift's sales, sale detail with refund, e-mail and reprint), inbox,
 * info and contact, each from the main screen after sign-in, against the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private PosServer server;

    @After
    public void stopServer() throws Exception {
        // Null when a test failed before starting the server, so teardown does not mask the real
        // failure; stopping frees the port for the next test.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void shiftHistoryOpensAShiftWhoseSalesAreSearchedAndWhoseReportIsReprinted() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity main = signIn("quanly", "123456");
        Activity shift = openSeededShift(main);
        String history = Screens.visibleText(main);
        // The history list shows the current-shift label and the seeded shift's total of 126.000.
        assertTrue(history, history.contains(main.getString(R.string.ca_hientai)) && history.contains("126.000"));
        assertTrue(shift instanceof HistoryOneShiftActivity);
        String sales = Screens.visibleText(shift);
        // Three sale rows are listed while the count reads two orders; the later tests treat sale
        // 3 as refunded.
        assertTrue(sales, sales.contains("(2 orders)") && sales.contains("#1") && sales.contains("#2") && sales.contains("#3"));

        // search_sale by part of the tran_id within the shift's dates: sale 1 does not match
        Toolbar toolbar = shift.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false only changes the text without submitting; the screen reacts to the text
        // change, and the idle gives the request and redraw time to finish.
        search.setQuery("7173613", false);
        Screens.idle(1500);
        String found = Screens.visibleText(shift);
        assertTrue(found, found.contains("#2") && found.contains("#3") && !found.contains("#1"));
        // An empty query brings back the shift's full list, including sale 1.
        search.setQuery("", false);
        Screens.idle(500);
        assertTrue(Screens.visibleText(shift).contains("#1"));

        // the shift summary is fetched for the reprint, which without a printer asks to check it
        toolbar.getMenu().performIdentifierAction(R.id.re_printer, 0);
        // No printer is paired in this test, so once the summary arrives the reprint ends in the
        // check-printer toast.
        Screens.idle(1500);
        assertEquals(shift.getString(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saleDetailShowsLinesAndPaymentsMailsTheCustomerAndOffersOnlyWhatTheSaleAllows() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity shift = openSeededShift(signIn("quanly", "123456"));
        ListView sales = shift.findViewById(android.R.id.list);

        // rowWithText scrolls the list if sale 1 is not among the rows laid out yet.
        rowWithText(sales, "#1").performClick();
        Screens.idle(1500);
        String detail = Screens.visibleText(shift);
        assertTrue(detail, detail.contains("#1 (Mang về)") && detail.contains("Cà phê sữa") && detail.contains("Bánh mì bơ")
                && detail.contains("Lan Nguyễn") && detail.contains("COD 69.000"));
        Menu menu = ((Toolbar) shift.findViewById(R.id.toolbar)).getMenu();
        // The default seed's shift is closed, so the detail menu leaves out refund even for the
        // manager account.
        assertNull("closed shift: no refund", menu.findItem(R.id.refund));
        menu.performIdentifierAction(R.id.sendmail, 0);
        Screens.idle(1000);
        // The server records each mail request; exactly one is expected, addressed to sale 1's
        // customer.
        List<JsonObject> mails = server.store().rows("emails");
        assertEquals(1, mails.size());
        assertEquals("lan@example.com", mails.get(0).get("email").getAsString());
        assertEquals(1, mails.get(0).get("sale_id").getAsInt());
        assertEquals(shift.getString(R.string.mess_send_mail), ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.print, 0);
        // Printing without a paired printer shows the same check-printer toast as the reprint.
        assertEquals(shift.getString(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());

        // sale 2 has no customer e-mail; sale 3 is refunded, so it is neither printed nor refunded
        shift.onBackPressed();
        Screens.idle(500);
        rowWithText(sales, "#2").performClick();
        Screens.idle(1500);
        menu = ((Toolbar) shift.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.sendmail));
        assertNotNull(menu.findItem(R.id.print));
        shift.onBackPressed();
        Screens.idle(500);
        TextView refunded = rowWithText(sales, "#3").findViewById(R.id.price);
        // A refunded sale is marked by strike-through on its price text.
        assertTrue((refunded.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        rowWithText(sales, "#3").performClick();
        Screens.idle(1500);
        menu = ((Toolbar) shift.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.print));
        assertNull(menu.findItem(R.id.refund));
    }

    @Test
    public void aSaleOfAnOpenShiftIsRefundedAndTheHistoryFollows() throws Exception {
        // openShiftSeed marks the seeded shift open, which is what makes refund available.
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(openShiftSeed()));
        Activity main = signIn("quanly", "123456");
        Activity shift = openSeededShift(main);
        rowWithText(shift.findViewById(android.R.id.list), "#1").performClick();
        Screens.idle(1500);
        ((Toolbar) shift.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refund, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation dialog must show the refund string before OK is pressed.
        assertEquals(shift.getString(R.string.refund), ((TextView) ask.findViewById(R.id.lbl_dialog_text)).getText().toString());
        ask.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);

        // Only sale 1 is flagged; sale 2 stays unrefunded.
        assertEquals(1, server.store().find("sales", "id", 1).get("is_refunded").getAsInt());
        assertEquals(0, server.store().find("sales", "id", 2).get("is_refunded").getAsInt());
        // back on the list, the sale is crossed out; the shift history below reloaded its totals
        TextView price = rowWithText(shift.findViewById(android.R.id.list), "#1").findViewById(R.id.price);
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        String history = Screens.visibleText(main);
        // The history totals drop by sale 1's 69.000, from 126.000 to 57.000, and from two orders
        // to one.
        assertTrue(history, history.contains("57.000") && history.contains("1 orders"));
    }

    @Test
    public void refundIsNotOfferedWithoutThePermission() throws Exception {
        // The cashier account "thungan" is offered print but not refund, even on an open shift.
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(openShiftSeed()));
        Activity shift = openSeededShift(signIn("thungan", "111111"));
        rowWithText(shift.findViewById(android.R.id.list), "#1").performClick();
        Screens.idle(1500);
        Menu menu = ((Toolbar) shift.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.print));
        assertNull(menu.findItem(R.id.refund));
    }

    @Test
    public void aShiftsSalesArePagedByTheIdOfTheLastOneLoaded() throws Exception {
        // Copies of the first seeded sale get ids 4 to 25 and tran_ids of the base plus id, giving
        // 25 distinct sales in one shift.
        JsonObject seed = seed();
        JsonArray sales = seed.getAsJsonArray("sales");
        for (int id = 4; id <= 25; id++) {
            // deepCopy keeps each added sale separate from the original and from the other copies.
            JsonObject sale = sales.get(0).getAsJsonObject().deepCopy();
            sale.addProperty("id", id);
            sale.addProperty("tran_id", 71736200000000L + id);
            sales.add(sale);
        }
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(seed));
        Activity shift = openSeededShift(signIn("quanly", "123456"));
        ListView list = shift.findViewById(android.R.id.list);
        // The first page holds 20 sales.
        assertEquals(20, saleIds(list).size());
        scrollToEnd(list);
        Set<String> ids = saleIds(list);
        // A set of ids plus the row count together show the second page added the 5 missing sales
        // without repeating any.
        assertEquals(25, ids.size());
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
        // the last page said there is no next one: scrolling to the end again asks for nothing more
        scrollToEnd(list);
        // A third scroll must not load more, so the count stays at 25.
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheSaleIsShownBesideTheListAndRefundedInPlace() throws Exception {
        // The sw600dp-land qualifier makes the app open the tablet shift screen with list and
        // detail panes.
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(openShiftSeed()));
        Activity shift = openSeededShift(signIn("quanly", "123456"));
        assertTrue(shift instanceof HistoryOneShiftTabletActivity);
        View list = shift.findViewById(R.id.content);
        View detail = shift.findViewById(R.id.content2);
        // Before any click, the detail pane already shows the newest sale, #3.
        assertTrue("the newest sale is shown at once", Screens.allText(detail).contains("#3 (Mang về)"));

        rowWithText((ViewGroup) list.findViewById(android.R.id.list), "#1").performClick();
        Screens.idle(1500);
        assertTrue(Screens.allText(detail), Screens.allText(detail).contains("#1 (Mang về)") && Screens.allText(detail).contains("Cà phê sữa"));
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.refund, 0);
        // OK on the refund confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);
        assertEquals(1, server.store().find("sales", "id", 1).get("is_refunded").getAsInt());
        // The list pane's totals reload in place to one order and 57.000.
        assertTrue(Screens.allText(list), Screens.allText(list).contains("(1 orders)") && Screens.allText(list).contains("57.000"));
        // Once the sale is refunded, the detail toolbar drops both refund and print.
        assertNull(toolbar.getMenu().findItem(R.id.refund));
        assertNull(toolbar.getMenu().findItem(R.id.print));
    }

    @Test
    public void inboxOpensATextMessageInADialogAndALinkInAWebPage() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        Activity main = signIn("quanly", "123456");
        openDrawerItem(main, R.string.thongbao);
        Screens.idle(1500);
        ListView inbox = main.findViewById(android.R.id.list);
        String text = Screens.visibleText(main);
        // "Thực đơn mới" must come before "Lịch họp tháng", and the sender name must be shown.
        assertTrue(text, text.indexOf("Thực đơn mới") < text.indexOf("Lịch họp tháng") && text.contains("Chủ cửa hàng"));

        rowWithText(inbox, "Lịch họp tháng").performClick();
        Screens.idle(500);
        List<Fragment> shown = ((AppCompatActivity) main).getSupportFragmentManager().getFragments();
        // The text message opens as the most recently added fragment, a DialogInboxDetailFragment.
        DialogFragment message = (DialogFragment) shown.get(shown.size() - 1);
        assertTrue(message instanceof DialogInboxDetailFragment);
        assertTrue(Screens.allText(message.getView()).contains("Họp nhân viên lúc 14:00 thứ Hai tuần tới."));
        message.dismiss();

        rowWithText(inbox, "Thực đơn mới").performClick();
        // A message that carries a link starts WebViewActivity, which loads that URL.
        Activity page = Screens.startNext();
        Screens.idle(500);
        assertTrue(page instanceof WebViewActivity);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://example.com/menu/spring", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void infoShowsTheDeviceAndPosAndItsBacklogWhichItSyncsOnAsk() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        // The store is kept apart from the server so it outlives the stop and is handed to the
        // restarted server.
        PosStore store = server.store();
        // signInToMain, not signIn, so the shift can be opened only after the server is stopped.
        Activity main = Screens.signInToMain("quanly", "123456");
        // the shift is opened while the service cannot be reached, so its log entry waits
        server.stop();
        openShift();
        openDrawerItem(main, R.string.thong_tin);
        Screens.idle(1000);
        String info = Screens.visibleText(main);
        DmShift shift = App.getInstance().getmShiftBussiness().getDmShift();
        assertTrue(info, info.contains("Demo Coffee - Cửa hàng 1") && info.contains("DEMO") && info.contains("VND")
                && info.contains(": " + shift.getShifId()) && info.contains("1 Đường Mẫu, Quận 1")
                && info.contains("ID: " + App.getInstance().getmPmDevicePos().getId())
                && info.contains(main.getString(R.string.record).replace("?", "1")));

        main.findViewById(R.id.btn_report).performClick();
        // The report button starts a wrapping intent whose EXTRA_INTENT holds the mail, addressed
        // to the vendor's support address, with PM_SHIFT in its body.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("PM_SHIFT"));
        main.findViewById(R.id.btn_update).performClick();
        assertNotNull("the store page", shadowOf(main).getNextStartedActivity());

        assertTrue(main.findViewById(R.id.btn_syn).isEnabled());
        // Restarted over the same store, so the synced shift can be found there.
        server = PosServer.start(Integer.getInteger("posserver.port"), store);
        main.findViewById(R.id.btn_syn).performClick();
        Screens.idle(2000);
        assertNotNull(store.find("shifts", "id", shift.getShifId()));
        info = Screens.visibleText(main);
        assertTrue(info, info.contains(main.getString(R.string.record).replace("?", "0")));
        // Once the backlog is empty the count reads 0 and the sync button is disabled.
        assertFalse(main.findViewById(R.id.btn_syn).isEnabled());

        openDrawerItem(main, R.string.lien_he);
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Contact sends ACTION_SEND straight to the shop's address.
        assertEquals("support@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Signs in to the main screen and opens a shift with 500000 as the opening cash. */
    static Activity signIn(String user, String password) throws Exception {
        // The main screen shows the shift dialog after sign-in, so openShift must follow
        // immediately.
        Activity main = Screens.signInToMain(user, password);
        openShift();
        return main;
    }

    /** Types the opening cash 500000 into the shift dialog the main screen shows. */
    static void openShift() {
        // The last shown DialogShiftInputBalance is used; if none is showing, balance stays null
        // and the test fails here.
        Dialog balance = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogShiftInputBalance) {
                balance = dialog;
            }
        }
        ((EditText) balance.findViewById(R.id.add_sale)).setText("500000");
        balance.findViewById(R.id.btn_ok).performClick();
        // The idle lets the shift-open request and the main screen's refresh finish.
        Screens.idle(1500);
    }

    /** Reports from the drawer, then the seeded shift: the oldest, listed last. */
    private static Activity openSeededShift(Activity main) throws Exception {
        openDrawerItem(main, R.string.bao_cao);
        Screens.idle(2000);
        ViewGroup shifts = main.findViewById(R.id.listRecyle);
        // Only laid-out children are searched; the last one is the oldest shift, which is the
        // seeded one.
        shifts.getChildAt(shifts.getChildCount() - 1).performClick();
        Activity shift = Screens.startNext();
        Screens.idle(2000);
        return shift;
    }

    /** Clicks the drawer entry with the given title. */
    static void openDrawerItem(Activity main, int title) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        ListAdapter adapter = drawer.getAdapter();
        // Starts after the drawer's header views so they are never matched.
        for (int i = drawer.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            if (Screens.allText(row).contains(main.getString(title))) {
                // No idle here, so callers idle long enough for the screen they open.
                drawer.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("No drawer entry " + main.getString(title));
    }

    /** The shown child row of the list holding the text. */
    static View rowWithText(ViewGroup list, String wanted) {
        // Up to ten passes, each checking only the children laid out now; a ListView is scrolled
        // half its height between passes, other groups are checked again unchanged.
        for (int scrolls = 0; scrolls < 10; scrolls++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.allText(list.getChildAt(i)).contains(wanted)) {
                    return list.getChildAt(i);
                }
            }
            if (list instanceof ListView) {
                ((ListView) list).scrollListBy(list.getHeight() / 2);
            }
        }
        throw new AssertionError("No row with " + wanted + " in\n" + Screens.allText(list));
    }

    /** Scrolls the list as a finger would until its last row is shown. */
    static void scrollToEnd(ListView list) {
        // Scrolls half a height at a time until the last adapter position is visible, then the
        // idle lets any page request that scrolling started complete.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        Screens.idle(1500);
    }

    /** The "#id" of every sale row the list's adapter holds. */
    private static Set<String> saleIds(ListView list) {
        Set<String> ids = new HashSet<>();
        ListAdapter adapter = list.getAdapter();
        // Builds a view for every adapter position, not only the visible ones, skipping the
        // footer; the count view holds the "#id" text.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.count)).getText().toString());
        }
        return ids;
    }

    static JsonObject seed() throws IOException {
        // Read relative to the working directory, decoded as UTF-8 for the Vietnamese names.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/posserver/pos-data.json")),
                "UTF-8")).getAsJsonObject();
    }

    /** The seed with its shift still open. */
    private static JsonObject openShiftSeed() throws IOException {
        JsonObject seed = seed();
        // A fresh parse each call, so setting is_closed to 0 on the first shift affects only this
        // seed.
        seed.getAsJsonArray("shifts").get(0).getAsJsonObject().addProperty("is_closed", 0);
        return seed;
    }
}
