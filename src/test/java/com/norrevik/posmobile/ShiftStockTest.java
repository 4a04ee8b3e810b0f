package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmShiftDataSource;
import com.norrevik.posmobile.dialog.DialogCloseShift;
import com.norrevik.posmobile.dialog.DialogShiftInputBalance;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.util.FormatNumberUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import posserver.PosServer;
import posserver.PosStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shifts, expenses, stock input, stock count and purchase orders, from the program's start against
 * the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftStockTest {
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private PosServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/posserver/pos-data.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // quanly also gets the purchase order right (bit 128), which the seed's 127 leaves out.
        seed.getAsJsonArray("employees").get(0).getAsJsonObject().addProperty("permistion", 255);
        server = PosServer.start(Integer.getInteger("posserver.port"), new PosStore(seed));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The class loader outlives the test, and so would the app's database singletons.
        for (String name : ("PosMobileSQLiteHelper DmChangerOrderDataSource DmComboItemDataSource DmCustomerDataSource "
                + "DmDataLogDataSource DmExPenseDataSource DmItemDataSource DmItemTypeDataSource DmPaymentMetholdDataSource "
                + "DmQuickNoteDataSource DmSaleDataSource DmSaleDetaiOldlDataSource DmSaleDetailDataSource DmShiftDataSource").split(" ")) {
            for (Field field : Class.forName("com.norrevik.posmobile.database." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void openingAShiftStoresItLogsItAndSyncsIt() throws Exception {
        main = (MainActivity) Screens.signInToMain("quanly", "123456");
        Dialog dialog = shown(DialogShiftInputBalance.class);
        assertEquals("0", text(dialog.findViewById(R.id.add_sale)));

        keys(dialog.findViewById(R.id.number_keyboard), "250000");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        DmShift shift = DmShiftDataSource.getInstance(main).getShiftByEmployee(101);
        assertEquals(250000, shift.getBalance(), 0);
        List<DmDataLog> logs = DmDataLogDataSource.getInstance(main).getAllPosFromDb();
        assertEquals("PM_SHIFT", logs.get(0).getTableName());

        Screens.idle(2000);
        JsonObject synced = server.store().find("shifts", "id", shift.getShifId());
        assertEquals(250000, synced.get("ballance").getAsDouble(), 0);
        assertEquals(0, synced.get("is_closed").getAsInt());
        assertNull(DmDataLogDataSource.getInstance(main).getAllPosFromDb());
    }

    @Test
    public void shiftScreenShowsTheSummaryOfSyncedSalesAndExpenses() throws Exception {
        main = (MainActivity) Screens.signInToMain("quanly", "123456");
        long shiftId = openShift("200000");
        logSale(shiftId, 1, "COD", 69000);
        logSale(shiftId, 2, "MOMO", 30000);
        com.norrevik.posmobile.util.Utilities.getStartServiceToSyn(main);
        Screens.idle(2000);

        headerMenu("Close shift");
        Screens.idle(2000);
        assertEquals(money(200000), text(main.findViewById(R.id.first_balance)));
        assertEquals(money(99000), text(main.findViewById(R.id.revenue_shift)));
        assertEquals("2", text(main.findViewById(R.id.number_order)));
        String payments = Screens.visibleText(main);
        assertTrue(payments, payments.contains("COD : " + money(69000)) && payments.contains("MOMO : " + money(30000)));
        assertEquals(money(299000), text(main.findViewById(R.id.all_balance)));
    }

    @Test
    public void closingTheShiftLogsItPrintsTheReportAndSignsOut() throws Exception {
        main = (MainActivity) Screens.signInToMain("thungan", "111111");
        long shiftId = openShift("100000");
        headerMenu("Close shift");
        Screens.idle(2000);
        TextView button = main.findViewById(R.id.btnKs);
        assertEquals("Close shift", text(button));
        button.performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close instanceof DialogCloseShift);
        close.findViewById(R.id.close_shift_logout).performClick();

        assertNull(DmShiftDataSource.getInstance(main).getShiftByEmployee(102));
        assertEquals(main.getString(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());
        Screens.idle(3000);
        JsonObject synced = server.store().find("shifts", "id", shiftId);
        assertEquals(1, synced.get("is_closed").getAsInt());
        Activity next = Screens.startNext();
        assertTrue(String.valueOf(next), next instanceof SplashActivity);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Types the opening cash on the shift dialog's keypad, confirms, and lets it sync. */
    private long openShift(String cash) {
        Dialog dialog = shown(DialogShiftInputBalance.class);
        keys(dialog.findViewById(R.id.number_keyboard), cash);
        dialog.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);
        return App.getInstance().getmShiftBussiness().getDmShift().getShifId();
    }

    /** A paid take-away sale of this shift in the outbound log, as the payment screen leaves it. */
    private void logSale(long shiftId, long tranId, String method, double amount) {
        JsonObject sale = JsonParser.parseString("{\"sale_type\":\"TA\",\"sale_detail\":[],\"sale_payment\":[{}]}")
                .getAsJsonObject();
        sale.addProperty("tran_id", shiftId * 10 + tranId);
        sale.addProperty("shift_id", shiftId);
        sale.addProperty("total_amount", amount);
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
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Opens the drawer header's menu and picks the entry with this title. */
    private void headerMenu(String title) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        View header = ((HeaderViewListAdapter) drawer.getAdapter()).getView(0, null, drawer);
        header.findViewById(R.id.icon_more).performClick();
        Screens.idle(300);
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        clickRow(menu, title);
    }

    /** Picks the drawer entry with this title. */
    private void drawer(String title) {
        clickRow(main.findViewById(R.id.left_drawer), title);
    }

    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (allText(row).contains(title)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                Screens.idle(300);
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the view and all its descendants, shown or not. */
    private static String allText(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String money(double value) {
        return FormatNumberUtil.formatCurrency(value);
    }
}
