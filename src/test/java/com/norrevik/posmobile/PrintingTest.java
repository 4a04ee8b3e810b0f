package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.PrintManagerActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.adapter.StickyBluetoohRecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.dialog.DialogShiftInputBalance;
import com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.fragment.order.OrderTaTabletFragment;
import com.norrevik.posmobile.service.BluetoothService;
import com.norrevik.posmobile.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import posserver.PosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, the Bluetooth printer and printing, from the program's start. The printer is
 * Robolectric's Bluetooth: a paired device whose RFCOMM socket's output the tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private static final String PRINTER_MAC = "00:11:22:AA:BB:CC";
    private PosServer server;
    private BluetoothDevice printer;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsSwitchesAreStoredAndShownAgain() throws Exception {
        AppCompatActivity main = (AppCompatActivity) Screens.signInToMain("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        assertEquals("No printer connected", text(main, R.id.acces_print));
        assertFalse(main.findViewById(R.id.tablet).isShown());
        assertFalse(main.findViewById(R.id.view_print_order).isShown());

        tap(main, R.id.switch_printer);
        assertTrue(pref("KEY_SWITC_PRINTER"));
        assertTrue(main.findViewById(R.id.view_print_order).isShown() && main.findViewById(R.id.view_aler_print).isShown());
        assertFalse(main.findViewById(R.id.view_print_order_multi).isShown());
        tap(main, R.id.switch_print_order);
        assertTrue(main.findViewById(R.id.view_print_order_multi).isShown());
        tap(main, R.id.switch_print_order_multi);
        tap(main, R.id.switch_print_multil);
        tap(main, R.id.switch_alert_printer);
        tap(main, R.id.switch_sale_group);
        assertTrue(pref("KEY_PRINT_ORDER") && pref("KEY_PRINT_MULTI_ORDERS") && pref("KEY_MULTI_PRINTER") && pref("KEY_ALERT_PRINTER"));
        assertFalse(new SharedPref(main).getBoolean("KEY_SWITC_EXPAND", true));

        // printing off turns the dependent switches off too
        tap(main, R.id.switch_printer);
        assertFalse(pref("KEY_SWITC_PRINTER") || pref("KEY_PRINT_ORDER") || pref("KEY_PRINT_MULTI_ORDERS")
                || pref("KEY_MULTI_PRINTER") || pref("KEY_ALERT_PRINTER"));
        assertFalse(main.findViewById(R.id.view_print_order).isShown());
        tap(main, R.id.switch_printer);
        tap(main, R.id.switch_print_multil);

        openDrawer(main, R.string.ban_hang);
        openDrawer(main, R.string.cai_dat);
        assertFalse(checked(main, R.id.switch_sale_group));
        assertTrue(checked(main, R.id.switch_printer) && checked(main, R.id.switch_print_multil));
        assertFalse(checked(main, R.id.switch_print_order) || checked(main, R.id.switch_alert_printer));
        main.findViewById(R.id.acces_print).performClick();
        assertTrue(Screens.startNext() instanceof PrintManagerActivity);
    }

    @Test
    public void choosingAPairedPrinterConnectsItAndTheNextStartReconnects() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        main.findViewById(R.id.acces_print).performClick();
        Activity manager = Screens.startNext();
        Screens.idle(500);
        BluetoothDevice kitchen = ShadowBluetoothDevice.newInstance("00:11:22:DD:EE:FF");
        shadowOf(kitchen).setName("Kitchen-80");
        manager.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, kitchen));
        manager.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        manager.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screens.idle(300);
        assertEquals("Paired devices|POS-58|00:11:22:AA:BB:CC\nNearby devices|Kitchen-80|00:11:22:DD:EE:FF\n", rows(manager));
        assertFalse(manager.findViewById(R.id.loading).isShown());

        row(manager, 0).performClick();
        Screens.idle(1000);
        assertEquals("Connected POS-58", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isFinishing());
        assertTrue(new SharedPref(main).getString("KEY_PRINTER_ADD", "").contains(PRINTER_MAC));
        assertEquals("Connected POS-58", text(main, R.id.acces_print));

        // the next start of the program: its screens closed, App is created again over the
        // stored preferences
        main.finish();
        Screens.idle(300);
        RuntimeEnvironment.getApplication().onCreate();
        Screens.idle(1000);
        manager = Screens.start(Robolectric.buildActivity(PrintManagerActivity.class));
        Screens.idle(500);
        assertTrue(rows(manager), rows(manager).startsWith("Paired devices|POS-58 (Connected)|"));
    }

    @Test
    public void aDroppedPrinterIsRetriedWithGrowingDelaysUntilFiftyFailures() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        choosePrinter(main);
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(Screens.SPP);

        // the printer is switched off: its link ends and stays away
        shadowOf(socket).getInputStreamFeeder().close();
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        Thread.sleep(100);
        runFor(1);
        assertEquals("No printer connected", text(main, R.id.acces_print));
        runFor(17);
        assertTrue(socket.isConnected());
        runFor(3);
        assertFalse("the adapter is reset 20 s after the drop", socket.isConnected());

        List<Long> attempts = connectAttempts(2 * 3600);
        assertEquals(attempts.toString(), 51, attempts.size());
        assertEquals(1, attempts.get(0), 1);
        long[] gaps = new long[attempts.size() - 1];
        for (int i = 0; i < gaps.length; i++) {
            gaps[i] = attempts.get(i + 1) - attempts.get(i);
        }
        assertEquals(2, gaps[0], 1);
        assertEquals(20, gaps[1], 1);
        assertEquals(20, gaps[2], 1);
        assertEquals(2, gaps[3], 1);
        assertEquals(30, gaps[10], 1);
        assertEquals(300, gaps[49], 1);
        assertTrue("no retry after the 51st failure", attempts.get(50) < 2 * 3600 - 1800);

        // back on, the printer is only reconnected when chosen again
        printerBack();
        runFor(600);
        assertEquals("No printer connected", text(main, R.id.acces_print));
        choosePrinter(main);
        assertEquals("Connected POS-58", text(main, R.id.acces_print));
    }

    @Test
    public void withoutAReachablePrinterNothingIsPrintedAndTheUserIsAsked() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);

        // Bluetooth off and nothing paired: the screen turns Bluetooth on and finds nothing
        main.findViewById(R.id.acces_print).performClick();
        Activity manager = Screens.startNext();
        Screens.idle(500);
        assertTrue(adapter.isEnabled());
        assertEquals("No devices found", text(manager, R.id.no_device));
        // a nearby printer that does not answer
        printer = ShadowBluetoothDevice.newInstance(PRINTER_MAC);
        shadowOf(printer).setName("POS-58");
        printer.createRfcommSocketToServiceRecord(Screens.SPP).close();
        manager.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        Screens.idle(300);
        row(manager, 0).performClick();
        Screens.idle(1000);
        assertEquals("Please check the printer connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());
        manager.finish();
        Screens.idle(300);

        openDrawer(main, R.string.ban_hang);
        ShadowToast.reset();
        CartandPayActivity cart = openCart(main, 0);
        assertEquals("Please check the printer connection.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        payCash(cart, "22000", "");
        assertTrue(cart.isFinishing());
        assertEquals("Please check the printer connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.printedText(printed));
    }

    @Test
    public void aPaidTakeAwaySalePrintsItsBillThenTheKitchenOrder() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        tap(main, R.id.switch_print_order);
        choosePrinter(main);
        openDrawer(main, R.string.ban_hang);
        CartandPayActivity cart = openCart(main, 0, 1, 1);
        cart.findViewById(R.id.layout_discount).performClick();
        Screens.idle(300);
        View discount = dialogFragment(cart, DialogAddDiscountFragment.class).getView();
        ((EditText) discount.findViewById(R.id.input_discount_name)).setText("Khai truong");
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("10");
        discount.findViewById(R.id.page_header_more).performClick();
        Screens.idle(300);
        payCash(cart, "100000", "Giao nhanh");
        assertTrue(cart.isFinishing());

        String out = Screens.printedText(printed);
        assertEquals(out, 2, count(out, "\u001dVB"));
        String bill = out.substring(0, out.indexOf("PHIEU ORDER"));
        for (String line : new String[] {"Demo Coffee - Cua hang 1", "HOA DON THANH TOAN", "Employee: quanly",
                "Ca phe sua\n  1 x 22.000              22.000", "Ca phe den\n  2 x 18.000              36.000",
                "Total                     58.000", "Khai truong               -5.800", "Tong thanh toan           52.200",
                "COD                       52.200", "Tien thua                 47.800", "Note: Giao nhanh"}) {
            assertTrue(line + " in\n" + bill, bill.contains(line));
        }
        String order = out.substring(out.indexOf("PHIEU ORDER"));
        assertTrue(order, order.contains("1 x Ca phe sua") && order.contains("2 x Ca phe den"));
        assertFalse(order, order.contains("22.000"));
    }

    @Test
    public void twoCopiesEachWaitForTheClerksConfirmation() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        tap(main, R.id.switch_print_multil);
        tap(main, R.id.switch_alert_printer);
        tap(main, R.id.switch_print_order);
        tap(main, R.id.switch_print_order_multi);
        choosePrinter(main);
        openDrawer(main, R.string.ban_hang);
        CartandPayActivity cart = openCart(main, 0);
        payCash(cart, "22000", "");

        assertTrue(Screens.printedText(printed).contains("HOA DON THANH TOAN\n\u001bE\u0000(Copy 1)"));
        assertEquals(1, count(Screens.printedText(printed), "HOA DON"));
        confirm("Tear off the bill, then tap OK to print the next copy.");
        assertTrue(Screens.printedText(printed).contains("HOA DON THANH TOAN\n\u001bE\u0000(Copy 2)"));
        assertEquals(0, count(Screens.printedText(printed), "PHIEU ORDER"));
        confirm("Tear off the order slip, then tap OK to print the next copy.");
        assertEquals(1, count(Screens.printedText(printed), "PHIEU ORDER"));
        assertFalse(cart.isFinishing());
        confirm("Tear off the order slip, then tap OK to print the next copy.");
        assertEquals(2, count(Screens.printedText(printed), "PHIEU ORDER"));
        assertTrue(Screens.printedText(printed).substring(Screens.printedText(printed).lastIndexOf("PHIEU ORDER")).contains("(Copy 2)"));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aTableOrderPrintsOnlyTheLinesAddedSinceItsLastKitchenOrder() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        tap(main, R.id.switch_print_order);
        choosePrinter(main);
        openDrawer(main, R.string.ban_hang);
        main.findViewById(R.id.tabOffline).performClick();
        Screens.idle(300);
        shadowOf(main).clickMenuItem(R.id.add_ots);
        Dialog table = ShadowDialog.getLatestDialog();
        ((EditText) table.findViewById(R.id.add_sale)).setText("Ban 5");
        table.findViewById(R.id.btn_ok).performClick();
        AppCompatActivity tableScreen = (AppCompatActivity) Screens.startNext();
        Screens.idle(500);

        CartandPayActivity cart = openCart(tableScreen, 0, 1);
        shadowOf(cart).clickMenuItem(R.id.pay);
        Screens.idle(1000);
        String first = Screens.printedText(printed);
        assertTrue(first, first.contains("Ban 5") && first.contains("1 x Ca phe sua") && first.contains("1 x Ca phe den"));
        assertEquals(0, count(query("SELECT * FROM DmChangeOrderPrinter"), "\n"));
        cart.finish();
        Screens.idle(300);

        cart = openCart(tableScreen, 1);
        shadowOf(cart).clickMenuItem(R.id.pay);
        Screens.idle(1000);
        String second = Screens.printedText(printed).substring(first.length());
        assertTrue(second, second.contains("PHIEU ORDER") && second.contains("1 x Ca phe den"));
        assertFalse(second, second.contains("Ca phe sua"));
    }

    @Test
    public void closingTheShiftPrintsTheShiftReport() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("thungan", "111111");
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        choosePrinter(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.icon_more).performClick();
        Screens.idle(300);
        ListView popup = Screens.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == R.id.khoa_xo) {
                popup.performItemClick(null, i, 0);
            }
        }
        Screens.idle(3000);
        String shiftId = text(main, R.id.maca);
        main.findViewById(R.id.btnKs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_shift_logout).performClick();
        Screens.idle(1000);

        String report = Screens.printedText(printed);
        for (String line : new String[] {"Demo Coffee - Cua hang 1", "BAO CAO CA", "Shift ID: " + shiftId, "Employee: thungan",
                "Ket thuc: ", "So don hang                    0", "Tien dau ca              500.000",
                "Tien cuoi ca             500.000"}) {
            assertTrue(line + " in\n" + report, report.contains(line));
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onATabletTheCartPrintsAProvisionalBillAndThePhoneLayoutCanBeChosen() throws Exception {
        pairPrinter();
        AppCompatActivity main = signInWithShift("quanly", "123456");
        assertTrue(main instanceof MainTabletActivity);
        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_printer);
        choosePrinter(main);
        openDrawer(main, R.string.ban_hang);
        Fragment order = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderTaTabletFragment && f.isVisible()) {
                order = f;
            }
        }
        RecyclerView grid = order.getView().findViewById(R.id.listRecyle);
        for (int item : new int[] {1, 2, 2}) {
            grid.findViewHolderForAdapterPosition(item).itemView.performClick();
            Screens.idle(200);
        }
        order.getView().findViewById(R.id.control_price).performClick();
        Activity pay = Screens.startNext();
        Screens.idle(500);
        pay.findViewById(R.id.icon_printer).performClick();
        Screens.idle(500);
        String bill = Screens.printedText(printed);
        for (String line : new String[] {"Demo Coffee - Cua hang 1", "Provisional bill", "Ca phe den\n  1 x 18.000              18.000",
                "Tra dao\n  2 x 32.000              70.400", "Tong thanh toan           88.400"}) {
            assertTrue(line + " in\n" + bill, bill.contains(line));
        }
        assertFalse(bill, bill.contains("HOA DON") || bill.contains("Payment method"));
        pay.finish();
        Screens.idle(300);

        openDrawer(main, R.string.cai_dat);
        tap(main, R.id.switch_tablet);
        assertTrue(pref("KEYUI_PHONE"));
        confirm("The app will restart to apply the new screen layout.");
        assertTrue(Screens.startNext() instanceof SplashActivity);
        Screens.idle(2000);
        assertEquals(MainActivity.class, Screens.startNext().getClass());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Bluetooth on with one paired printer, POS-58; what reaches its socket is printed. */
    private void pairPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = ShadowBluetoothDevice.newInstance(PRINTER_MAC);
        shadowOf(printer).setName("POS-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        Screens.readPrinter(printer, printed);
    }

    /** The printer is reachable again: a fresh socket. */
    private void printerBack() throws Exception {
        ShadowBluetoothDevice.reset();
        Screens.readPrinter(printer, printed);
    }

    /** Runs the main looper for the given seconds of its clock. */
    private static void runFor(long seconds) throws InterruptedException {
        for (long t = 0; t < seconds; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(2);
        }
    }

    /**
     * Runs the main looper second by second and returns when (seconds from now) the app tried to
     * connect: each connect first stops the adapter's discovery, which this keeps running. A
     * connect runs on its own thread, which the clock waits for.
     */
    private static List<Long> connectAttempts(long seconds) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothService service = App.getInstance().getAutoConnectPrinterBusiness().getmBluetoothService();
        List<Long> attempts = new ArrayList<>();
        adapter.startDiscovery();
        long start = SystemClock.uptimeMillis();
        for (long t = 1; t <= seconds; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(2);
            while (service.isConnecting()) {
                Thread.sleep(1);
            }
            if (!adapter.isDiscovering()) {
                attempts.add((SystemClock.uptimeMillis() - start) / 1000);
                adapter.startDiscovery();
            }
        }
        return attempts;
    }

    /** Signs in and opens the shift with 500000 in the drawer. */
    private AppCompatActivity signInWithShift(String user, String password) throws Exception {
        AppCompatActivity main = (AppCompatActivity) Screens.signInToMain(user, password);
        Dialog shift = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogShiftInputBalance) {
                shift = d;
            }
        }
        ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(500);
        return main;
    }

    /** From the settings screen: the printer entry, then the paired printer's row. */
    private void choosePrinter(AppCompatActivity main) throws Exception {
        main.findViewById(R.id.acces_print).performClick();
        Activity manager = Screens.startNext();
        Screens.idle(500);
        row(manager, 0).performClick();
        Screens.idle(1000);
    }

    private static View row(Activity manager, int position) {
        RecyclerView list = manager.findViewById(R.id.listRecyle);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each device row as header|name|address. */
    private static String rows(Activity manager) {
        RecyclerView list = manager.findViewById(R.id.listRecyle);
        StickyBluetoohRecyleAdapter adapter = (StickyBluetoohRecyleAdapter) list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(header, i);
            rows.append(text(header.itemView, R.id.name)).append('|').append(text(row(manager, i), R.id.name))
                    .append('|').append(text(row(manager, i), R.id.mac_add)).append('\n');
        }
        return rows.toString();
    }

    /** Taps the take-away items at the given positions and opens the cart. */
    private CartandPayActivity openCart(AppCompatActivity main, int... items) throws Exception {
        OrderTaFragment order = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderTaFragment && f.isVisible()) {
                order = (OrderTaFragment) f;
            }
        }
        ListView list = order.getView().findViewById(android.R.id.list);
        for (int item : items) {
            list.performItemClick(null, item + 1, 0);
        }
        order.getView().findViewById(R.id.controlcart).performClick();
        CartandPayActivity cart = (CartandPayActivity) Screens.startNext();
        Screens.idle(500);
        return cart;
    }

    /** Pays the cart in cash with the given amount and closes the sale with the note. */
    private void payCash(CartandPayActivity cart, String amount, String note) {
        shadowOf(cart).clickMenuItem(R.id.pay);
        Screens.idle(1000);
        RecyclerView methods = cart.findViewById(R.id.listRecyle);
        methods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle(500);
        ((EditText) cart.findViewById(R.id.amount)).setText(amount);
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(1000);
        ((EditText) cart.findViewById(R.id.input_note)).setText(note);
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(1000);
    }

    /** Presses OK on the shown dialog, which must ask the given question. */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains(message));
        dialog.findViewById(R.id.btn_ok).performClick();
        Screens.idle(500);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T extends Fragment> T dialogFragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** Taps the drawer entry with the given title. */
    private static void openDrawer(AppCompatActivity main, int title) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView name = row.findViewById(R.id.name);
            if (name != null && main.getString(title).contentEquals(name.getText())) {
                drawer.performItemClick(row, i, i);
                Screens.idle(500);
                return;
            }
        }
        throw new AssertionError("No drawer entry " + main.getString(title));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle(100);
    }

    private static boolean checked(Activity activity, int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean pref(String key) {
        return new SharedPref(RuntimeEnvironment.getApplication()).getBoolean(key, false);
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    private static String query(String sql) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = PosMobileSQLiteHelper.getInstance(RuntimeEnvironment.getApplication())
                .getMyReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                text.append(c.getString(0)).append('\n');
            }
        }
        return text.toString();
    }
}
