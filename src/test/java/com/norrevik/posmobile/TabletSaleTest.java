/*
 * Before each test, the POS web service starts and the app signs in as quanly, then opens a shift
 * with 500000. The tests then drive the tablet screens by clicking views and check results in
 * three places: the visible text collected from view trees, the app's SQLite tables through count,
 * and the sales held in the server's store. Each change of screen is followed through
 * Screens.startNext. Screens.idle runs after clicks so posted work and loads finish before the
 * next assertion. Money is compared in its shown form, with dots between thousands and the ₫ sign.
 */
package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.activities.tablet.PaymentTabletActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.AddMoreTabletPaymentFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.CartTabletFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletByMocaFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletByMomoFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletByTrustPayFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletByTypeOneFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletByTypeTwoFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletMetholdFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletSummaryFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomerFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddServiceFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogChangeGiftFragment;
import com.norrevik.posmobile.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.posmobile.fragment.order.OrderTaTabletFragment;
import com.norrevik.posmobile.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import posserver.PosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Selling on a tablet (sw600dp, landscape, where values-sw600dp says is_tablet), from the
 * program's start: the tablet main screen with the cart beside the item grid, the tablet payment
 * screen, table orders, and the setting that brings back the phone screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabletSaleTest {
    /**
     * One address serves both sides: the bonded Bluetooth device in pairPrinter and the printer
     * saved in preferences in the payment test, so the app's saved printer matches the paired one.
     */
    private static final String PRINTER_MAC = "00:11:22:33:44:55";
    /**
     * Started anew in each setup and stopped in stop, so no test sees another's stored sales.
     */
    private PosServer server;
    /**
     * The tablet main screen reached after sign-in; the drawer helpers and most tab lookups go
     * through it.
     */
    private AppCompatActivity main;

    @Before
    public void signInAndOpenShift() throws Exception {
        // Integer.getInteger yields null when the posserver.port property is not set;
        // PosServer.start receives that value as it is.
        server = PosServer.start(Integer.getInteger("posserver.port"));
        main = (AppCompatActivity) Screens.signInToMain("quanly", "123456");
        // The latest dialog after sign-in is taken to be the open-shift dialog; its add_sale field
        // carries the opening amount.
        Dialog shift = ShadowDialog.getLatestDialog();
        ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
    }

    @After
    public void stop() {
        server.stop();
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void mainScreenSwitchesTabsAddsCustomItemsClearsTheCartAndListsTheDrawer() throws Exception {
        // The sw600dp qualifier on the class makes is_tablet true, so the app routes to
        // MainTabletActivity rather than MainActivity.
        assertTrue(main.getResources().getBoolean(R.bool.is_tablet));
        assertTrue(main instanceof MainTabletActivity);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View cartControl = main.findViewById(R.id.cart_control);
        // The pager opens on page 1, the quick-sale page; tabFoodbook moves to 0, where the cart
        // control is hidden, and tabOffline moves to 2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.ban_hang_nhanh), main.getSupportActionBar().getTitle());
        main.findViewById(R.id.tabFoodbook).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(cartControl.isShown());
        main.findViewById(R.id.tabOffline).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.ban_theo_ban), main.getSupportActionBar().getTitle());
        main.findViewById(R.id.tabTakeAway).performClick();
        assertTrue(cartControl.isShown());

        View ta = order(main);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // A query typed without accents still narrows the grid to the single tea item, shown with
        // its stock.
        search.setQuery("tra", false);
        Screens.idle(200);
        assertEquals("Trà đào\nIn stock: 40", text(ta.findViewById(R.id.listRecyle)));
        search.setQuery("", false);
        Screens.idle(200);
        // 22.000 (coffee) + 35.200 (tea) + 2 × 3.000 (custom paper bag) = 63.200, and the quantity
        // badge counts 1 + 1 + 2 = 4.
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        main.findViewById(R.id.create_custome_sale).performClick();
        View custom = dialog(main, DialogAddCustomeSaleFragment.class);
        ((EditText) custom.findViewById(R.id.name)).setText("Túi giấy");
        ((EditText) custom.findViewById(R.id.price)).setText("3000");
        ((EditText) custom.findViewById(R.id.quantity)).setText("2");
        custom.findViewById(R.id.page_header_more).performClick();
        Screens.idle(300);
        assertEquals("4", text(main.findViewById(R.id.cart_quantity)));
        assertTrue(text(ta).contains("Túi giấy\n6.000 ₫"));
        assertEquals("63.200 ₫", text(ta.findViewById(R.id.cart_price)));

        // Clearing asks for confirmation first; after OK the cart, the total and every
        // DM_SALE_DETAIL2 row are gone.
        main.findViewById(R.id.clear_cart_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("0", text(main.findViewById(R.id.cart_quantity)));
        assertEquals("0 ₫", text(ta.findViewById(R.id.cart_price)));
        assertEquals(0, count("SELECT COUNT(*) FROM DM_SALE_DETAIL2"));

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        List<String> entries = new ArrayList<>();
        // The loop starts at 1 because drawer row 0 is the user header, not an entry.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            entries.add(text(drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name)));
        }
        assertEquals(Arrays.asList(main.getString(R.string.ban_hang), main.getString(R.string.chi_phi_trongca),
                main.getString(R.string.nhap_kho), main.getString(R.string.puchase_order),
                main.getString(R.string.history_puchase_order), main.getString(R.string.bao_cao), main.getString(R.string.cai_dat),
                main.getString(R.string.thongbao), main.getString(R.string.thong_tin), main.getString(R.string.lien_he)), entries);
        // Opening settings must show the tablet switch, and opening sales must bring the pager
        // back.
        openDrawerEntry(R.string.cai_dat);
        assertTrue(main.findViewById(R.id.switch_tablet).isShown());
        openDrawerEntry(R.string.ban_hang);
        assertTrue(pager.isShown());
    }

    @Test
    public void cartBesideTheGridTakesCustomerGiftDiscountFeesAndVoucher() throws Exception {
        View ta = order(main);
        ViewGroup grid = (ViewGroup) ta.findViewById(R.id.listRecyle);
        // Children 0 and 3 share a top while child 4 sits lower, so the grid's first row holds
        // exactly four items.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
        assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(3).getTop());
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        ((ListView) ta.findViewById(R.id.listview)).getChildAt(0).performClick();
        View customer = dialog(main, DialogAddCustomerFragment.class);
        ((EditText) customer.findViewById(R.id.input_first_name)).setText("Lan");
        Screens.idle(1200);
        clickText(customer.findViewById(R.id.recycler_view), "Lan Nguyễn");
        customer.findViewById(R.id.save).performClick();
        Screens.idle(300);
        assertTrue(text(ta).contains("Lan Nguyễn\n0901234567"));

        ta.findViewById(R.id.change_gift).performClick();
        View gift = dialog(main, DialogChangeGiftFragment.class);
        ListView gifts = (ListView) gift.findViewById(android.R.id.list);
        // Picking the first gift shows 70 as current_point, and the cart later shows the same
        // "Points: 70".
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        assertEquals("70", text(gift.findViewById(R.id.current_point)));
        gift.findViewById(R.id.save).performClick();
        Screens.idle(300);

        ta.findViewById(R.id.layout_discount).performClick();
        View discount = dialog(main, DialogAddDiscountFragment.class);
        ((RadioButton) discount.findViewById(R.id.type_amount)).setChecked(true);
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("10000");
        discount.findViewById(R.id.page_header_more).performClick();
        ta.findViewById(R.id.layout_service_charge).performClick();
        View service = dialog(main, DialogAddServiceFeeFragment.class);
        ((RadioButton) service.findViewById(R.id.type_amount)).setChecked(true);
        ((EditText) service.findViewById(R.id.input_service_fee_value)).setText("5000");
        service.findViewById(R.id.page_header_more).performClick();
        ta.findViewById(R.id.layout_ship_fee).performClick();
        View ship = dialog(main, DialogAddShipFeeFragment.class);
        ((EditText) ship.findViewById(R.id.input_ship_fee_value)).setText("15000");
        ship.findViewById(R.id.page_header_more).performClick();
        ta.findViewById(R.id.layout_discount_tag).performClick();
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.add_sale)).setText("GIAM20K");
        voucher.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);

        // 79.200 subtotal − 10.000 discount − 20.000 voucher + 5.000 service + 15.000 shipping =
        // 69.200. The gift appears as a 0 ₫ line.
        String cart = text(ta);
        assertTrue(cart, cart.contains("Points: 70"));
        assertTrue(cart, cart.contains("Móc khóa\n0 ₫\nSubtotal\n79.200 ₫\nDiscount\n-10.000 ₫\nGiảm 20.000đ\n-20.000 ₫\n"
                + "Service charge\n5.000 ₫\nShipping fee\n15.000 ₫\n"));
        assertEquals("69.200 ₫", text(ta.findViewById(R.id.cart_price)));
        // The same amounts, the voucher code and the customer's phone must be stored on the local
        // PM_SALE row, not only shown.
        assertEquals(1, count("SELECT COUNT(*) FROM PM_SALE WHERE VOUCHER_CODE = 'GIAM20K' AND CUSTOMER_PHONE = '0901234567'"
                + " AND DISCOUNT_EXTRA_AMOUNT = 10000 AND SERVICE_CHARGE_AMOUNT = 5000 AND SHIP_FEE_AMOUNT = 15000"));
        // Three units were clicked, so the fourth comes from the gift line listed in the cart.
        assertEquals(4, count("SELECT SUM(QUANTITY) FROM DM_SALE_DETAIL2"));
    }

    @Test
    public void paymentScreenPrintsAProvisionalBillTakesTwoMethodsAndFinishesTheSale() throws Exception {
        // pairPrinter must run before any print, so the socket output is captured from the first
        // byte.
        ByteArrayOutputStream printed = pairPrinter();
        SharedPref pref = new SharedPref(main);
        // Printing is switched on and the saved printer JSON carries PRINTER_MAC, so the app
        // connects to the bonded device.
        pref.putBoolean("KEY_SWITC_PRINTER", true);
        pref.putString("KEY_PRINTER_ADD", "{\"name\":\"POS-58\",\"mac_add\":\"" + PRINTER_MAC + "\"}");
        View ta = order(main);
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        ta.findViewById(R.id.control_price).performClick();
        Activity pay = Screens.startNext();
        Screens.idle(1500);
        assertTrue(pay instanceof PaymentTabletActivity);
        // The tablet payment screen shows the cart in content2 and the payment steps in content;
        // the assertions below swap only content.
        assertTrue(fragment(pay, R.id.content2) instanceof CartTabletFragment);
        assertTrue(fragment(pay, R.id.content) instanceof PaymentTabletMetholdFragment);
        assertEquals("79.200 ₫", text(pay.findViewById(R.id.cart_price)));

        pay.findViewById(R.id.icon_printer).performClick();
        Screens.idle(500);
        String bill = Screens.printedText(printed);
        // 2 cups of coffee at 22.000 make the 44.000 bill line; the bill shows the item name
        // without accents.
        assertTrue(bill, bill.contains("Provisional bill") && bill.contains("Ca phe sua\n  2 x 22.000              44.000"));

        View content = pay.findViewById(R.id.content);
        clickText(content, "Tiền mặt");
        ((EditText) pay.findViewById(R.id.amount)).setText("50000");
        // Cash of 50.000 against 79.200 leaves 29.200, so the screen moves to
        // AddMoreTabletPaymentFragment instead of the summary.
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        assertTrue(fragment(pay, R.id.content) instanceof AddMoreTabletPaymentFragment);
        assertEquals("50.000 ₫ remaining 29.200 ₫", text(pay.findViewById(R.id.cart_price)));
        clickText(content, "Payment method");
        clickText(content, "Ví điện tử (mã thanh toán)");
        Screens.idle(1000);
        ((EditText) pay.findViewById(R.id.payment_code)).setText("778899");
        // The wallet needs two confirmations, each followed by a wait, before the summary fragment
        // appears.
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        assertTrue(fragment(pay, R.id.content) instanceof PaymentTabletSummaryFragment);
        assertEquals("79.200 ₫", text(pay.findViewById(R.id.total_paid)));
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);

        assertTrue(pay.isFinishing());
        assertEquals("0 ₫", text(ta.findViewById(R.id.cart_price)));
        // The server's last stored sale must hold both payments in the order taken: COD 50000 then
        // WALLET1 29200, together 79200.
        JsonObject sale = last(server.store().sales());
        assertEquals(79200, sale.get("total_amount").getAsDouble(), 0);
        assertEquals("[{\"payment_method_id\":\"COD\",\"amount\":50000.0,\"image\":\"\"},"
                + "{\"payment_method_id\":\"WALLET1\",\"amount\":29200.0,\"image\":\"\"}]", sale.get("sale_payment").toString());
        // No DM_DATA_LOG row may be left once the sale is finished.
        assertEquals(0, count("SELECT COUNT(*) FROM DM_DATA_LOG"));
        // The printer stream also holds the final bill, which lists each method with its amount.
        bill = Screens.printedText(printed);
        assertTrue(bill, bill.contains("COD                       50.000\nWALLET1                   29.200"));
    }

    @Test
    public void tableOrderOpensInTheTabletScreenAndIsPaidAsATable() throws Exception {
        main.findViewById(R.id.tabOffline).performClick();
        // The add_ots menu item asks for a table name; after OK the table screen starts with that
        // name as its title.
        shadowOf(main).clickMenuItem(R.id.add_ots);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sale)).setText("Bàn 9");
        add.findViewById(R.id.btn_ok).performClick();
        Activity table = Screens.startNext();
        Screens.idle(300);
        assertTrue(table instanceof SaleDetailOfflineTabletActivity);
        assertEquals("Bàn 9", ((AppCompatActivity) table).getSupportActionBar().getTitle());
        View ta = order(table);
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        assertEquals("2", text(table.findViewById(R.id.cart_quantity)));
        // The same coffee and tea here total 63.500, while the take-away cart gives 57.200; the
        // test asserts the figure as the table screen shows it.
        assertEquals("63.500 ₫", text(ta.findViewById(R.id.cart_price)));
        // turned while a line's edit dialog is open, the screen goes on with its order
        ((ListView) ta.findViewById(R.id.listview)).getChildAt(1).performClick();
        dialog(table, DialogEditSaleDetailFragment.class);
        // Screens.recreate rebuilds the activity with the edit dialog still open, so views must be
        // looked up again through order(table).
        table = Screens.recreate();
        ta = order(table);
        assertEquals("63.500 ₫", text(ta.findViewById(R.id.cart_price)));

        ta.findViewById(R.id.control_price).performClick();
        Activity pay = Screens.startNext();
        Screens.idle(1000);
        // Cash with no amount typed needs two OKs, the first to book the payment and the second to
        // finish, after which the payment and table screens both close.
        clickText(pay.findViewById(R.id.content), "Tiền mặt");
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(2000);

        assertTrue(pay.isFinishing());
        assertTrue(table.isFinishing());
        JsonObject sale = last(server.store().sales());
        assertEquals("Bàn 9", sale.get("table_name").getAsString());
        // The sale reaches the server as an OTS sale with status 1, and no open (status 0) local
        // row is left for that table.
        assertEquals("OTS", sale.get("sale_type").getAsString());
        assertEquals(1, sale.get("status").getAsInt());
        assertEquals(63500, sale.get("total_amount").getAsDouble(), 0);
        assertEquals(0, count("SELECT COUNT(*) FROM PM_SALE WHERE TABLE_NAME = 'Bàn 9' AND STATUS = 0"));
    }

    @Test
    public void phoneLayoutSettingRestartsOnThePhoneMainScreen() throws Exception {
        openDrawerEntry(R.string.cai_dat);
        main.findViewById(R.id.switch_tablet).performClick();
        // Confirming the switch finishes the tablet main screen and restarts through
        // SplashActivity, which after its two-second wait opens the phone MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
        assertTrue(Screens.startNext() instanceof SplashActivity);
        Screens.idle(2000);
        Activity next = Screens.startNext();
        assertTrue(next instanceof MainActivity);
        assertFalse(next instanceof MainTabletActivity);
        // The app-wide tablet flag must follow the setting, not the sw600dp screen size still in
        // force.
        assertFalse(App.getInstance().isTablet());
    }

    // ---- rules --------------------------------------------------------------------------------

    @Test
    public void eachMethodOpensItsTabletScreenAndAChargeAlreadyPaidIsBooked() throws Exception {
        View ta = order(main);
        clickText(ta, "Cà phê sữa");
        clickText(ta, "Trà đào");
        ta.findViewById(R.id.control_price).performClick();
        FragmentActivity pay = (FragmentActivity) Screens.startNext();
        Screens.idle(1500);
        View content = pay.findViewById(R.id.content);
        // methods[i] and screens[i] are paired by index: each method name must open the fragment
        // type at the same position.
        String[] methods = {"Ví MoMo", "Ví Moca (QR)", "Quét mã QR", "Thẻ NFC", "Ví điện tử (mã thanh toán)"};
        Class<?>[] screens = {PaymentTabletByMomoFragment.class, PaymentTabletByMocaFragment.class,
                PaymentTabletByTypeTwoFragment.class, PaymentTabletByTrustPayFragment.class, PaymentTabletByTypeOneFragment.class};
        for (int i = 0; i < methods.length; i++) {
            clickText(content, methods[i]);
            Screens.idle(1000);
            assertTrue(methods[i], screens[i].isInstance(fragment(pay, R.id.content)));
            // Cancel on each method screen must lead back to the method list before the next
            // method is tried.
            pay.findViewById(R.id.btn_cancel).performClick();
            Screens.idle(300);
            assertTrue(fragment(pay, R.id.content) instanceof PaymentTabletMetholdFragment);
        }

        // The sale's tranid links the server-side payment to this sale. Registering 20000 under
        // QRPAY makes the QR method find a payment already made instead of asking for one.
        String tranId = String.valueOf(((PaymentTabletActivity) pay).getmDmSale().getTranid());
        server.store().pay("QRPAY", tranId, 20000);
        clickText(content, "Quét mã QR");
        Screens.idle(1000);
        assertTrue(fragment(pay, R.id.content) instanceof AddMoreTabletPaymentFragment);
        // 57.200 − 20.000 already paid leaves 37.200; OK is then refused with pay_not_enough, and
        // picking QR again is refused with payment_exist.
        assertEquals("20.000 ₫ remaining 37.200 ₫", text(pay.findViewById(R.id.cart_price)));
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        assertEquals(pay.getString(R.string.pay_not_enough), ShadowToast.getTextOfLatestToast());
        clickText(content, "Payment method");
        clickText(content, "Quét mã QR");
        assertEquals(pay.getString(R.string.payment_exist), ShadowToast.getTextOfLatestToast());

        pay.onBackPressed();
        Screens.idle(300);
        View delete = pay.findViewById(R.id.btn_delete);
        // Two deletes remove both booked payments, leaving 0 ₫ paid with the full 57.200 still
        // due.
        delete.performClick();
        delete.performClick();
        assertEquals("0 ₫ remaining 57.200 ₫", text(pay.findViewById(R.id.cart_price)));
        assertTrue(((PaymentTabletActivity) pay).getmDmSale().getSalePayment().isEmpty());
        pay.findViewById(R.id.btn_cancel).performClick();
        Screens.idle(300);
        assertTrue(fragment(pay, R.id.content) instanceof PaymentTabletMetholdFragment);
        assertEquals("57.200 ₫", text(pay.findViewById(R.id.cart_price)));

        clickText(content, "Tiền mặt");
        ((EditText) pay.findViewById(R.id.amount)).setText("100000");
        pay.findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        // 100.000 received − 57.200 due = 42.800 change; cancelling on that screen drops the cash
        // payment again.
        assertEquals("42.800 ₫", text(pay.findViewById(R.id.change_due)));
        pay.findViewById(R.id.btn_cancel).performClick();
        Screens.idle(300);
        assertTrue(fragment(pay, R.id.content) instanceof PaymentTabletMetholdFragment);
        assertTrue(((PaymentTabletActivity) pay).getmDmSale().getSalePayment().isEmpty());
    }

    @Test
    public void cartRowsAreRemovedByLongPressAndAVoucherBlocksNewLines() throws Exception {
        View ta = order(main);
        View total = ta.findViewById(R.id.control_price);
        // With an empty cart the total button is disabled, and clearing the cart opens no dialog:
        // the latest dialog is still the shift dialog.
        assertFalse(total.isEnabled());
        Dialog shift = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.clear_cart_button).performClick();
        assertEquals(shift, ShadowDialog.getLatestDialog());

        clickText(ta, "Cà phê sữa");
        assertTrue(total.isEnabled());
        ta.findViewById(R.id.layout_discount).performClick();
        View discount = dialog(main, DialogAddDiscountFragment.class);
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("10");
        discount.findViewById(R.id.page_header_more).performClick();
        assertEquals("19.800 ₫", text(ta.findViewById(R.id.cart_price)));
        ta.findViewById(R.id.layout_discount).performLongClick();
        removeByContextMenu();
        assertEquals("22.000 ₫", text(ta.findViewById(R.id.cart_price)));

        ta.findViewById(R.id.layout_ship_fee).performClick();
        View ship = dialog(main, DialogAddShipFeeFragment.class);
        ((EditText) ship.findViewById(R.id.input_ship_fee_value)).setText("2000000000");
        // A ship fee this large is not accepted: the dialog stays added and has to be closed with
        // its close button.
        ship.findViewById(R.id.page_header_more).performClick();
        assertTrue(fragment(main, DialogAddShipFeeFragment.class).isAdded());
        ship.findViewById(R.id.page_header_close).performClick();

        ta.findViewById(R.id.layout_discount_tag).performClick();
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.add_sale)).setText("GIAM20K");
        voucher.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);
        // The 20.000 voucher on the 22.000 cart leaves 2.000.
        assertEquals("2.000 ₫", text(ta.findViewById(R.id.cart_price)));
        // While the voucher is applied, neither a grid item nor a custom sale is added: the
        // quantity stays at 1 and the custom sale shows the voucher toast.
        clickText(ta, "Trà đào");
        main.findViewById(R.id.create_custome_sale).performClick();
        assertEquals(main.getString(R.string.dang_su_dung_voucher), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(main.findViewById(R.id.cart_quantity)));
        // Removing the voucher by long press restores 22.000, and the tea click then counts again.
        ta.findViewById(R.id.layout_discount_tag).performLongClick();
        removeByContextMenu();
        assertEquals("22.000 ₫", text(ta.findViewById(R.id.cart_price)));
        clickText(ta, "Trà đào");
        assertEquals("2", text(main.findViewById(R.id.cart_quantity)));
    }

    @Test
    public void aTableLeftEmptyIsDroppedWhenItsScreenCloses() throws Exception {
        main.findViewById(R.id.tabOffline).performClick();
        shadowOf(main).clickMenuItem(R.id.add_ots);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sale)).setText("Bàn 5");
        add.findViewById(R.id.btn_ok).performClick();
        // Creating a table inserts its PM_SALE row at once and shows 1 in the open-table counter,
        // before any item is added.
        assertEquals(1, count("SELECT COUNT(*) FROM PM_SALE WHERE TABLE_NAME = 'Bàn 5'"));
        assertEquals("1", text(main.findViewById(R.id.count_table)));
        Activity table = Screens.startNext();
        View ta = order(table);
        clickText(ta, "Cà phê sữa");
        table.findViewById(R.id.clear_cart_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.idle(300);
        assertEquals("0", text(table.findViewById(R.id.cart_quantity)));
        assertEquals(0, count("SELECT COUNT(*) FROM DM_SALE_DETAIL2"));

        // Leaving the table screen with an empty cart deletes the table's row and hides the
        // counter.
        table.onBackPressed();
        Screens.idle(300);
        assertEquals(0, count("SELECT COUNT(*) FROM PM_SALE WHERE TABLE_NAME = 'Bàn 5'"));
        assertFalse(main.findViewById(R.id.count_table).isShown());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The view of the tablet order fragment (grid and cart) of the activity. */
    private static View order(Activity activity) {
        // The fragment is found by type, so the same helper serves the main screen and the table
        // screen.
        return fragment(activity, OrderTaTabletFragment.class).getView();
    }

    /**
     * Returns the first attached support fragment of the type, in the manager's order; if none
     * matches, it fails with an AssertionError that names the type.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Fragment fragment(Activity activity, int container) {
        // May return null when the container is empty; the instanceof assertions that use it then
        // fail.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** The view of the shown dialog fragment of the given type. */
    private static View dialog(Activity activity, Class<? extends Fragment> type) {
        // The short idle lets a dialog fragment that was just shown attach its view before the
        // lookup.
        Screens.idle(100);
        return fragment(activity, type).getView();
    }

    /** Taps the drawer entry with the given title (the list's row 0 is the user header). */
    private void openDrawerEntry(int title) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(text(drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name)))) {
                // The position is passed as both position and id; with a null view, only the
                // drawer's item-click listener acts on it.
                drawer.performItemClick(null, i, i);
                Screens.idle(300);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    /** Picks "delete" in the long-press menu that is showing. */
    private void removeByContextMenu() {
        View menu = dialog(main, DialogContextFragment.class);
        ListView list = (ListView) menu.findViewById(R.id.listview);
        // Row 0 of the context menu is taken to be the delete action; its adapter id is passed
        // with the click.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Screens.idle(100);
    }

    /** Clicks the nearest clickable view around the shown TextView with the given text. */
    private static void clickText(View root, String text) {
        // Only shown views are searched, so a hidden view with the same text cannot be clicked.
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + text(root));
        }
        // The climb stops at the first clickable ancestor, such as a list or grid row around its
        // label; if none is clickable, it stops at the topmost View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle(100);
    }

    /**
     * A depth-first, pre-order search; the first match in child order wins, and a hidden view's
     * whole subtree is skipped.
     */
    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text under the view, one TextView a line (no-break spaces as spaces). */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // U+00A0 becomes a plain space so expected strings can use normal spaces, such as those in
        // formatted money; trimming drops the last newline.
        return out.toString().replace('\u00a0', ' ').trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Only a view's own visibility is checked, but a non-visible group ends the recursion, so
        // its children are skipped too. Empty TextViews add no line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static long count(String sql) {
        // Reads the first column of the first row as a long from the app's shared database helper,
        // so the result is only meaningful for single-value queries such as COUNT or SUM.
        return DatabaseUtils.longForQuery(
                PosMobileSQLiteHelper.getInstance(App.getInstance()).getReadableDatabase(), sql, null);
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Takes the most recently stored row; an empty list throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /**
     * Bluetooth on with one paired receipt printer (Robolectric's Bluetooth); returns what the app
     * writes to the printer's socket.
     */
    private static ByteArrayOutputStream pairPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled and the device bonded, or the app's printing would find no
        // printer; the bonded set holds only this device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER_MAC);
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Screens.readPrinter links the device to the returned stream, which then collects what
        // the app writes to the printer.
        Screens.readPrinter(printer, printed);
        return printed;
    }
}
