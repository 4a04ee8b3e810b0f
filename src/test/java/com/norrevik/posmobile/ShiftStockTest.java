/*
 * Robolectric tests that drive the app from sign-in through shift opening and closing, shift
 * expenses, stock receipts, stock counts and purchase orders, checking the local database, the
 * outbound log and the rows held by a PosServer. A fresh server is started before each test and
 * stopped after it, and each test signs in to reach MainActivity, held in main, which every helper
 * reads from. Most tests must open a shift first through the balance dialog, because the other
 * screens are reached only after it. Screens.idle calls give queued work and background sync time
 * to run before each assertion.
 */
package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmExPenseDataSource;
import com.norrevik.posmobile.database.DmSaleDetailDataSource;
import com.norrevik.posmobile.database.DmShiftDataSource;
import com.norrevik.posmobile.dialog.DialogCloseShift;
import com.norrevik.posmobile.dialog.DialogPopPurchaseOrder;
import com.norrevik.posmobile.dialog.DialogShiftInputBalance;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddExpenseFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAdjustmentFragment;
import com.norrevik.posmobile.fragment.dialog.DialogInputItemFragment;
import com.norrevik.posmobile.fragment.dialog.DialogOrderPuchaseItemFragment;
import com.norrevik.posmobile.fragment.dialog.DialogPoDetailFragment;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import posserver.PosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shifts, expenses, stock input, stock count and purchase orders, from the program's start against
 * the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftStockTest {
    /**
     * Keypad button ids indexed by digit value, so KEYS[7] is the button for 7; keys() relies on
     * this order.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * Replaced in shiftScreenIsRefusedWhileLogsArePendingAndOffline by a restarted server, so
     * stopServer always stops the one currently running.
     */
    private PosServer server;
    private MainActivity main;

    /**
     * Runs before each test, so every test starts with its own server and store, on the port given
     * by the posserver.port system property.
     */
    @Before
    public void startServer() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void openingAShiftStoresItLogsItAndSyncsIt() throws Exception {
        // Signing in shows the opening-balance dialog, which this test drives by hand instead of
        // through openShift.
        main = signIn("quanly", "123456");
        Dialog dialog = shown(DialogShiftInputBalance.class);
        // The dialog's amount display starts at "0" before any key is pressed.
        assertEquals("0", text(dialog.findViewById(R.id.add_sale)));

        keys(dialog.findViewById(R.id.number_keyboard), "250000");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // Employee 101 is the id the test expects for the quanly account; the shift is looked up
        // locally before any sync.
        DmShift shift = DmShiftDataSource.getInstance(main).getShiftByEmployee(101);
        assertEquals(250000, shift.getBalance(), 0);
        List<DmDataLog> logs = DmDataLogDataSource.getInstance(main).getAllPosFromDb();
        assertEquals("PM_SHIFT", logs.get(0).getTableName());

        // After the wait, the sync has sent the log entry, so the server row exists and the local
        // log reads back as null rather than an empty list.
        Screens.idle(2000);
        JsonObject synced = server.store().find("shifts", "id", shift.getShifId());
        assertEquals(250000, synced.get("ballance").getAsDouble(), 0);
        assertEquals(0, synced.get("is_closed").getAsInt());
        assertNull(DmDataLogDataSource.getInstance(main).getAllPosFromDb());
    }

    @Test
    public void shiftScreenShowsTheSummaryOfSyncedSalesAndExpenses() throws Exception {
        main = signIn("quanly", "123456");
        long shiftId = openShift("200000");
        // Two paid sales are written straight into the outbound log, and the sync service is
        // started so the server receives them before the summary is read.
        logSale(shiftId, 1, "COD", 69000);
        logSale(shiftId, 2, "MOMO", 30000);
        Utilities.getStartServiceToSyn(main);
        // expenses booked on another device of the store; the second is refunded
        post("employee/add_data", "table_name=PM_EXPENSE&data=" + URLEncoder.encode(
                "{\"description\":\"Ice\",\"amount\":40000,\"shift_id\":" + shiftId + "}", "UTF-8"));
        post("employee/add_data", "table_name=PM_EXPENSE&data=" + URLEncoder.encode(
                "{\"description\":\"Cups\",\"amount\":15000,\"shift_id\":" + shiftId + "}", "UTF-8"));
        // Refunding "Cups" by its server id leaves only "Ice" counted in the shift's expenses.
        post("employee/refund_expense", "expense_id=" + server.store().find("expenses", "description", "Cups").get("id"));
        Screens.idle(2000);

        headerMenu("Close shift");
        Screens.idle(2000);
        // Worked totals: revenue 69000 + 30000 = 99000 over 2 orders, expenses 40000 ("Cups"
        // refunded), so closing balance 200000 + 99000 - 40000 = 259000.
        assertEquals(money(200000), text(main.findViewById(R.id.first_balance)));
        assertEquals(money(99000), text(main.findViewById(R.id.revenue_shift)));
        assertEquals("2", text(main.findViewById(R.id.number_order)));
        assertEquals(money(-40000), text(main.findViewById(R.id.expense)));
        String screen = Screens.visibleText(main);
        assertTrue(screen, screen.contains("COD : " + money(69000)) && screen.contains("MOMO : " + money(30000))
                && screen.contains("Ice : " + money(40000)) && !screen.contains("Cups"));
        assertEquals(money(259000), text(main.findViewById(R.id.all_balance)));
        // For this account the screen's button reads "Stock adjustment"; for thungan in the next
        // test it reads "Close shift".
        assertEquals("Stock adjustment", text(main.findViewById(R.id.btnKs)));
    }

    @Test
    public void closingTheShiftLogsItPrintsTheReportAndSignsOut() throws Exception {
        // The thungan account sees fewer drawer entries than quanly and closes the shift directly
        // from the summary screen.
        main = signIn("thungan", "111111");
        long shiftId = openShift("100000");
        String entries = Screens.allText(main.findViewById(R.id.left_drawer));
        assertTrue(entries, entries.contains("Shift expenses") && !entries.contains("Stock receipt")
                && !entries.contains("Purchase order"));
        headerMenu("Close shift");
        Screens.idle(2000);
        TextView button = main.findViewById(R.id.btnKs);
        assertEquals("Close shift", text(button));
        button.performClick();
        // Cleared just before closing so the latest toast can only come from the report printing
        // that the close triggers.
        ShadowToast.reset();
        shown(DialogCloseShift.class).findViewById(R.id.close_shift_logout).performClick();

        // Employee 102 no longer has an open shift locally, while the log keeps a PM_SHIFT entry
        // carrying is_closed 1 for the server.
        assertNull(DmShiftDataSource.getInstance(main).getShiftByEmployee(102));
        DmDataLog log = DmDataLogDataSource.getInstance(main).getAllPosFromDb().get(0);
        assertTrue(log.getData(), log.getTableName().equals("PM_SHIFT") && log.getData().contains("\"is_closed\":1"));
        // no printer is connected, so printing the shift report asks to check it
        assertEquals(main.getString(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());
        Screens.idle(3000);
        JsonObject synced = server.store().find("shifts", "id", shiftId);
        assertEquals(1, synced.get("is_closed").getAsInt());
        // Closing also signs out, so the next started activity is the splash screen.
        Activity next = Screens.startNext();
        assertTrue(String.valueOf(next), next instanceof SplashActivity);
    }


    @Test
    public void expensesOfTheShiftAreListedAddedSearchedAndRefunded() throws Exception {
        main = signIn("quanly", "123456");
        long shiftId = openShift("0");
        drawer("Shift expenses");
        Screens.idle(1500);
        // A newly opened shift starts with an empty expense list.
        assertEquals(0, list().getAdapter().getItemCount());

        addExpense("Đá viên", "30000");
        addExpense("Giấy in", "15000");
        // Each added expense reaches the server with the open shift's id, and its description is
        // also kept locally as a suggestion for later forms.
        JsonObject ice = server.store().find("expenses", "description", "Đá viên");
        assertEquals(shiftId, ice.get("shift_id").getAsLong());
        assertEquals(30000, ice.get("amount").getAsDouble(), 0);
        List<String> suggestions = new ArrayList<>();
        for (PmExpense suggestion : DmExPenseDataSource.getInstance(main).getAllFromDb()) {
            suggestions.add(suggestion.getDescription());
        }
        assertTrue(suggestions.toString(), suggestions.contains("Đá viên") && suggestions.contains("Giấy in"));
        assertEquals(2, list().getAdapter().getItemCount());

        // "giay" matches "Giấy in", so the search ignores case and accents; an empty query
        // restores the full list.
        search("giay");
        assertEquals(1, list().getAdapter().getItemCount());
        search("");
        View row = row(list(), "Đá viên");
        row.performLongClick();
        Screens.idle(500);
        // The long press opens a context menu fragment whose Delete row refunds the expense.
        DialogContextFragment menu = fragment(DialogContextFragment.class);
        clickRow((ListView) menu.getView().findViewById(R.id.listview), "Delete");
        Screens.idle(1500);
        // The refunded expense stays on the server with active 0 and stays in the list, drawn with
        // strike-through text rather than removed.
        assertEquals(0, server.store().find("expenses", "description", "Đá viên").get("active").getAsInt());
        TextView content = row(list(), "Đá viên").findViewById(R.id.content);
        assertTrue((content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void stockInputRaisesTheItemStockOnBothSides() throws Exception {
        main = signIn("quanly", "123456");
        long shiftId = openShift("0");
        drawer("Stock receipt");
        Screens.idle(1500);
        row(list(), "Bánh mì bơ").performClick();
        Screens.idle(500);
        View dialog = fragment(DialogInputItemFragment.class).getView();
        // After typing 5 the dialog shows 25 as the stock the item will have once the receipt is
        // saved.
        keys(dialog, "5");
        assertEquals("25", text(dialog.findViewById(R.id.next_quantity)));
        dialog.findViewById(R.id.page_header_more).performClick();
        Screens.idle(1500);

        // Saving raises the server's stock to 25 and records a purchase row tied to the open
        // shift; the list row shows the new stock too.
        assertEquals(25, server.store().find("items", "item_id", "CAKE01").get("stock_quantity").getAsInt());
        assertEquals(shiftId, server.store().find("purchases", "item_id", "CAKE01").get("shift_id").getAsLong());
        assertTrue(Screens.allText(row(list(), "Bánh mì bơ")).contains("In stock: 25"));
    }

    @Test
    public void stockCountSendsTheDifferenceToWhatIsLeftAfterPendingLines() throws Exception {
        main = signIn("quanly", "123456");
        long shiftId = openShift("0");
        // two peach teas on an open order, not yet paid
        DmSaleDetail line = new DmSaleDetail();
        // A local sale line of 2 for TEA01 acts as an unpaid order, so the count screen shows 40 -
        // 2 = 38 instead of the server's 40.
        line.setItemid("TEA01");
        line.setQuantity(2);
        DmSaleDetailDataSource.getInstance(main).insert(line);
        // The count screen is reached from the shift summary's button, which reads "Stock
        // adjustment" for this account.
        headerMenu("Close shift");
        Screens.idle(1500);
        main.findViewById(R.id.btnKs).performClick();
        Screens.idle(1500);
        assertTrue(Screens.allText(row(list(), "Trà đào")).contains("In stock: 38"));
        // a search and its clearing show the same stock
        search("tra");
        search("");
        assertTrue(Screens.allText(row(list(), "Trà đào")).contains("In stock: 38"));

        row(list(), "Trà đào").performClick();
        Screens.idle(500);
        View dialog = fragment(DialogAdjustmentFragment.class).getView();
        assertEquals("38", text(dialog.findViewById(R.id.quantity)));
        // The quantity field starts at "38"; back deletes the 8 and typing 5 gives a count of 35.
        dialog.findViewById(R.id.back).performClick();
        keys(dialog, "5");
        dialog.findViewById(R.id.page_header_more).performClick();
        shown(DialogYesNo.class).findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);

        JsonObject counted = server.store().find("adjustments", "item_id", "TEA01");
        assertEquals(38, counted.get("quantity").getAsDouble(), 0);
        // Recorded change is 35 - 38 = -3 against the shown stock, while the server stock becomes
        // 40 - 3 = 37 because the 2 pending are not yet removed.
        assertEquals(-3, counted.get("changed").getAsDouble(), 0);
        assertEquals(shiftId, counted.get("shift_id").getAsLong());
        // 40 less the 3 found missing; the 2 on the open order come off when its sale is synced
        assertEquals(37, server.store().find("items", "item_id", "TEA01").get("stock_quantity").getAsInt());
        // The row then reads shown quantity, counted quantity and change, and a second tap is
        // refused with a toast because each item is counted once.
        assertTrue(Screens.allText(row(list(), "Trà đào")).contains("38|35 | -3"));
        row(list(), "Trà đào").performClick();
        assertEquals("This item has already been adjusted.", ShadowToast.getTextOfLatestToast());

        // a count of twice the stock is a change like any other
        row(list(), "Móc khóa").performClick();
        Screens.idle(500);
        dialog = fragment(DialogAdjustmentFragment.class).getView();
        // Two back presses clear the two-digit 10 already in the field, so 20 is typed into an
        // empty field, giving a change of +10.
        dialog.findViewById(R.id.back).performClick();
        dialog.findViewById(R.id.back).performClick();
        keys(dialog, "20");
        dialog.findViewById(R.id.page_header_more).performClick();
        shown(DialogYesNo.class).findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);
        assertEquals(20, server.store().find("items", "item_id", "GIFT01").get("stock_quantity").getAsInt());
        assertTrue(Screens.allText(row(list(), "Móc khóa")).contains("10|20 | +10"));
        row(list(), "Móc khóa").performClick();
        assertEquals("This item has already been adjusted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOrdersAreCreatedListedShownAndDeleted() throws Exception {
        main = signIn("quanly", "123456");
        openShift("0");
        drawer("Purchase order");
        Screens.idle(1000);
        // Confirming an empty order only shows a toast and creates nothing on the server.
        shadowOf(main).clickMenuItem(R.id.purchase_order);
        assertEquals("Add at least one item to the purchase order.", ShadowToast.getTextOfLatestToast());
        orderItem("Cà phê sữa", "3");
        orderItem("Sữa đặc", "2");
        assertTrue(Screens.allText(row(list(), "Cà phê sữa")).contains("Order quantity: 3.0"));
        shadowOf(main).clickMenuItem(R.id.purchase_order);
        // The type_awlay choice sends an order with po_type 1, which the history row labels
        // "Regular".
        shown(DialogPopPurchaseOrder.class).findViewById(R.id.type_awlay).performClick();
        Screens.idle(1500);
        List<JsonObject> orders = server.store().rows("purchase_orders");
        assertEquals(1, orders.size());
        assertEquals(1, orders.get(0).get("po_type").getAsInt());
        assertEquals("[CF01 3.0, MAT01 2.0]", lines(orders.get(0)));
        // After sending, the rows lose the nhap_them marker, so the screen no longer counts them
        // as part of an order.
        assertFalse(Screens.allText(row(list(), "Cà phê sữa")).contains(main.getString(R.string.nhap_them)));

        drawer("Purchase order history");
        Screens.idle(1500);
        // History rows are found by the account name shown on each order.
        View order = row(list(), "quanly");
        String text = Screens.allText(order);
        assertTrue(text, text.contains("Pending") && text.contains("Regular"));
        order.performClick();
        Screens.idle(500);
        String detail = Screens.allText(fragment(DialogPoDetailFragment.class).getView());
        assertTrue(detail, detail.contains("Cà phê sữa") && detail.contains("Sữa đặc"));
        fragment(DialogPoDetailFragment.class).dismiss();

        // Deleting through the context menu removes the order from the server and from the history
        // list.
        order.performLongClick();
        Screens.idle(500);
        clickRow((ListView) fragment(DialogContextFragment.class).getView().findViewById(R.id.listview), "Delete");
        Screens.idle(1500);
        assertTrue(server.store().rows("purchase_orders").isEmpty());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    // ---- rules --------------------------------------------------------------------------------

    @Test
    public void shiftScreenIsRefusedWhileLogsArePendingAndOffline() throws Exception {
        main = signIn("quanly", "123456");
        // the service is out of reach, so the new shift's log entry stays pending
        server.stop();
        openShift("0");
        headerMenu("Close shift");
        // While entries are pending, the shift screen is refused with a wait message, and
        // confirming it leaves the current content visible.
        DialogYesNo wait = shown(DialogYesNo.class);
        assertEquals(main.getString(R.string.mess_sync_wait_shift), text(wait.findViewById(R.id.lbl_dialog_text)));
        wait.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_pager).getVisibility());
        // Restarted on the same port with the same store so the app can reach it again and the
        // data so far is kept; the new server is stored for stopServer.
        server = PosServer.start(server.port(), server.store());

        // No active network: the shift screen is refused with the offline message, even with the
        // server reachable again.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        headerMenu("Close shift");
        DialogYesNo offline = shown(DialogYesNo.class);
        assertEquals(main.getString(R.string.connect_internet_use), text(offline.findViewById(R.id.lbl_dialog_text)));
    }

    @Test
    public void expenseFormSuggestsStoredExpensesAndRefusesAnEmptyAmount() throws Exception {
        main = signIn("quanly", "123456");
        openShift("0");
        // A locally stored expense gives the form something to suggest without any earlier sync.
        PmExpense stored = new PmExpense();
        stored.setDescription("Giấy in");
        stored.setAmount(15000);
        DmExPenseDataSource.getInstance(main).insert(stored);
        drawer("Shift expenses");
        Screens.idle(1000);

        shadowOf(main).clickMenuItem(R.id.add_expense);
        Screens.idle(500);
        View form = fragment(DialogAddExpenseFragment.class).getView();
        AutoCompleteTextView name = form.findViewById(R.id.name);
        name.setText("Taxi");
        form.findViewById(R.id.page_header_more).performClick();
        Screens.idle(1000);
        // Saving with a description but no amount sets an error on the amount field and sends
        // nothing to the server.
        assertEquals("Please enter a valid amount.", String.valueOf(((TextInputLayout) form.findViewById(R.id.input_layout_price)).getError()));
        assertNull(server.store().find("expenses", "description", "Taxi"));

        // "gi" matches only "Giấy in"; picking it fills the description and the amount, which the
        // form shows with a dot between thousands as "15.000".
        name.setText("gi");
        Screens.idle(500);
        assertEquals(1, name.getAdapter().getCount());
        name.getAdapter().getView(0, null, null).performClick();
        assertEquals("Giấy in", name.getText().toString());
        assertEquals("15.000", text(form.findViewById(R.id.price)));
    }

    @Test
    public void stockInputWaitsWhileTheServiceSyncsStock() throws Exception {
        main = signIn("quanly", "123456");
        openShift("0");
        // While the server reports stock syncing, the receipt screen shows the syncing message and
        // hides its list.
        server.store().setStockSyncing(true);
        drawer("Stock receipt");
        Screens.idle(1500);
        assertTrue(Screens.visibleText(main).contains(main.getString(R.string.system_syning)));
        assertEquals(View.GONE, list().getVisibility());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Adds an expense on the expense screen's form: description typed, amount on the keypad. */
    private void addExpense(String description, String amount) {
        // The menu item opens the form fragment, which needs the idle before its view can be read.
        shadowOf(main).clickMenuItem(R.id.add_expense);
        Screens.idle(500);
        View form = fragment(DialogAddExpenseFragment.class).getView();
        ((TextView) form.findViewById(R.id.name)).setText(description);
        // Only digits can be typed; the amount goes through the keypad, not a text field.
        keys(form, amount);
        form.findViewById(R.id.page_header_more).performClick();
        Screens.idle(1500);
    }

    /** Sets the quantity of an item on the purchase order screen. */
    private void orderItem(String item, String quantity) {
        row(list(), item).performClick();
        Screens.idle(500);
        // The quantity dialog belongs to the row just clicked, so the row must exist in the
        // current list.
        View dialog = fragment(DialogOrderPuchaseItemFragment.class).getView();
        keys(dialog, quantity);
        dialog.findViewById(R.id.page_header_more).performClick();
        Screens.idle(500);
    }

    /**
     * Builds "item_id quantity" strings and sorts them, so the comparison does not depend on the
     * order the server returns lines; quantity is written as its raw JSON, so 3 sent as a double
     * reads "3.0" and a string value would keep its quotes.
     */
    private static String lines(JsonObject order) {
        List<String> lines = new ArrayList<>();
        for (JsonElement line : order.getAsJsonArray("mg_purchase_order_item")) {
            lines.add(line.getAsJsonObject().get("item_id").getAsString() + " " + line.getAsJsonObject().get("quantity"));
        }
        java.util.Collections.sort(lines);
        return lines.toString();
    }

    /** Types into the search field of the toolbar. */
    private void search(String query) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        Screens.idle(300);
    }

    /** The list of the screen shown in the content area. */
    private RecyclerView list() {
        // The list is looked up under the content container, so it belongs to whatever screen the
        // drawer last opened.
        return main.findViewById(R.id.content).findViewById(R.id.listRecyle);
    }

    /** The list row holding this text, scrolled to. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView only has child views for visible rows, so it scrolls to each position in
        // turn and checks the children then present; the first child whose text matches is
        // returned, and no match throws AssertionError.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Screens.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.allText(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("No row " + text);
    }

    /** The dialog fragment of this type that the main screen shows. */
    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type in the fragment manager's list, whether or not it
        // was added last.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** A call to the service as another device of the store signed in as this member. */
    private void post(String path, String form) throws Exception {
        // Calls the same server as the app with the signed-in member's token, acting as another
        // device of the store.
        HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("token", App.getInstance().getMemberIpos().getToken());
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = call.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only checks that the reply carries a "data" field; readAllBytes needs Java 9 or later.
        assertTrue(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"data\""));
    }

    private MainActivity signIn(String user, String password) throws Exception {
        // Screens.signInToMain returns the started activity, which is cast here and fails if it is
        // not MainActivity.
        return (MainActivity) Screens.signInToMain(user, password);
    }

    /** Types the opening cash on the shift dialog's keypad, confirms, and lets it sync. */
    private long openShift(String cash) {
        // Requires the balance dialog that appears after sign-in to be showing.
        Dialog dialog = shown(DialogShiftInputBalance.class);
        keys(dialog.findViewById(R.id.number_keyboard), cash);
        dialog.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);
        // The id comes from the app's in-memory shift, read after the two-second idle so the shift
        // has been stored.
        return App.getInstance().getmShiftBussiness().getDmShift().getShifId();
    }

    /** A paid take-away sale of this shift in the outbound log, as the payment screen leaves it. */
    private void logSale(long shiftId, long tranId, String method, double amount) {
        JsonObject sale = JsonParser.parseString("{\"sale_type\":\"TA\",\"sale_detail\":[],\"sale_payment\":[{}]}")
                .getAsJsonObject();
        // Sale ids are shiftId * 10 + tranId, so shift 7 gives 71 and 72 for tranId 1 and 2;
        // tranId should stay from 0 to 9 to avoid clashing with another shift.
        sale.addProperty("tran_id", shiftId * 10 + tranId);
        sale.addProperty("shift_id", shiftId);
        sale.addProperty("total_amount", amount);
        // A single payment line carries the method and the full amount, which the summary groups
        // by method.
        sale.getAsJsonArray("sale_payment").get(0).getAsJsonObject().addProperty("payment_method_id", method);
        sale.getAsJsonArray("sale_payment").get(0).getAsJsonObject().addProperty("amount", amount);
        DmDataLog log = new DmDataLog();
        log.setTableName("PM_SALE");
        log.setData(sale.toString());
        DmDataLogDataSource.getInstance(main).insert(log);
    }

    /** The showing dialog of this type, the latest one first. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog backwards and skips dismissed ones, so an
        // older dialog of the same type cannot be returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " showing");
    }

    /** Presses the digits on an on-screen keypad. */
    private static void keys(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '0'..'9' into 0..9; any other character falls outside KEYS and
            // throws ArrayIndexOutOfBoundsException.
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Opens the drawer header's menu and picks the entry with this title. */
    private void headerMenu(String title) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Position 0 of a HeaderViewListAdapter is the header view, which holds the button that
        // opens the header menu.
        View header = ((HeaderViewListAdapter) drawer.getAdapter()).getView(0, null, drawer);
        header.findViewById(R.id.icon_more).performClick();
        Screens.idle(300);
        // The menu opens in its own window, taken as the last window view added after the idle.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = Screens.findList(windows.get(windows.size() - 1));
        clickRow(menu, title);
    }

    /** Picks the drawer entry with this title. */
    private void drawer(String title) {
        clickRow(main.findViewById(R.id.left_drawer), title);
    }

    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter only to read its text; the click goes to
            // the list with that position and id, so only the first matching row is picked.
            View row = list.getAdapter().getView(i, null, list);
            if (Screens.allText(row).contains(title)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                Screens.idle(300);
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String money(double value) {
        // Uses the app's own currency formatting, so expected amounts match the screen whatever
        // its format.
        return FormatNumberUtil.formatCurrency(value);
    }
}
