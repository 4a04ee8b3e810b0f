/*
 * Runs the ordering side of the app under Robolectric against a local server: the take-away item
 * grid, table orders, cart line editing, discounts and fees, vouchers, token orders, new items,
 * customers and member points. @Before starts the server, signs in and confirms the opening
 * dialog, leaving main on the take-away page; @After stops the server. Tests act through views,
 * dialogs and menu items. They check the screen text, the SQLite tables read by lines and value,
 * or the server's store. textOf and plain turn view trees into '|'-joined text with no-break
 * spaces made plain, so whole expected strings can be compared.
 */
package com.norrevik.posmobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.database.DmExPenseDataSource;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddComboFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddDiscountFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddProductFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddServiceFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.posmobile.fragment.dialog.DialogChangeGiftOnPhoneFragment;
import com.norrevik.posmobile.fragment.dialog.DialogEditSaleDetailFragment;
import com.norrevik.posmobile.fragment.dialog.DialogItemDetail;
import com.norrevik.posmobile.fragment.order.OrderOtsFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.google.gson.JsonObject;


import posserver.PosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneSaleTest {
    /**
     * Started for each test; no test here stops or nulls it, so stop calls it without a check.
     */
    private PosServer server;
    /**
     * The main screen after sign-in, on the take-away page; every test starts from it.
     */
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = PosServer.start(Integer.getInteger("posserver.port"));
        main = Screens.signInToMain("quanly", "123456");
        // The dialog the main screen shows after sign-in; it is filled and confirmed before any
        // test runs.
        Dialog shift = ShadowDialog.getLatestDialog();
        ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(500);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void takeAwayOrderFromTheItemGrid() throws Exception {
        // Rows of this list are DmItem entries and other rows; shownItems and tapItem look only at
        // the DmItem ones.
        ListView grid = (ListView) main.findViewById(android.R.id.list);
        main.findViewById(R.id.layout_select_category).performClick();
        // Picking this category leaves only TEA01 in the grid; the search below leaves only
        // CAKE01, and an empty search brings back all six items.
        pickFromPopup("Trà");
        assertEquals("[TEA01]", shownItems(grid));
        search("banh mi");
        assertEquals("[CAKE01]", shownItems(grid));
        search("");
        assertEquals("[CF01, CF02, TEA01, CAKE01, COMBO01, GIFT01]", shownItems(grid));

        tapItem(grid, "CF01");
        tapItem(grid, "CF01");
        // Two taps on the same item make one line of quantity 2 here, unlike cartLineRules, which
        // turns KEY_SWITC_EXPAND off and gets two lines.
        assertEquals("CF01 x2.0 @22000.0", lines());
        // The open sale in PM_SALE is a take-away sale.
        assertEquals("TA", value("SELECT GROUP_CONCAT(SALE_TYPE) FROM PM_SALE WHERE STATUS = 0"));

        tapItem(grid, "COMBO01");
        View combo = dialog(main, DialogAddComboFragment.class).getView();
        ListView groups = (ListView) combo.findViewById(R.id.list_combo);
        ((ViewGroup) groups.getChildAt(0).findViewById(R.id.content_sub)).getChildAt(1).performClick();
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.content_sub)).getChildAt(0).performClick();
        assertTrue(textOf(combo), textOf(combo).contains("Group 1 (1/1)|Cà phê sữa|1|Cà phê đen|Group 2 (1/1)"));
        combo.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);

        // The grid's first row opens the dialog for a free line with its own name, price and
        // quantity.
        grid.getChildAt(0).performClick();
        View custom = dialog(main, DialogAddCustomeSaleFragment.class).getView();
        ((EditText) custom.findViewById(R.id.name)).setText("Túi giấy");
        ((EditText) custom.findViewById(R.id.price)).setText("3000");
        ((EditText) custom.findViewById(R.id.quantity)).setText("2");
        custom.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);

        // A long press on position 4 opens the detail dialog of CAKE01, and its OK button adds one
        // to the cart.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 4);
        View detail = dialog(main, DialogItemDetail.class).getView();
        assertEquals("Bánh mì bơ|19.000 ₫|In stock: 20|Add to cart|", textOf(detail));
        detail.findViewById(R.id.btn_ok).performClick();
        Screens.idle(200);

        // A combo line carries its chosen parts as extra lines at price 0: 2 x 22000 + 38000 + 2 x
        // 3000 + 19000 = 107000.
        assertEquals("CF01 x2.0 @22000.0; COMBO01 x1.0 @38000.0 combo; CF02 x1.0 @0.0 combo;"
                + " CAKE01 x1.0 @0.0 combo; Túi giấy x2.0 @3000.0; CAKE01 x1.0 @19000.0", lines());
        // The count is the sum of all quantities, the combo's parts included: 2 + 1 + 1 + 1 + 2 +
        // 1 = 8.
        assertEquals("8", text(main, R.id.count_cart));
        assertEquals("107.000 ₫", text(main, R.id.cart));
        main.findViewById(R.id.controlcart).performClick();
        Activity cart = Screens.startNext();
        Screens.idle(300);
        assertTrue(cart instanceof CartandPayActivity);
        assertEquals("107.000 ₫", text(cart, R.id.cart_price));
        cart.finish();

        // Emptying the cart removes the lines but keeps the take-away sale row open in PM_SALE.
        main.findViewById(R.id.trash).performClick();
        Screens.idle(200);
        assertEquals("", lines());
        assertEquals("0", text(main, R.id.count_cart));
        assertEquals("1", value("SELECT COUNT(*) FROM PM_SALE WHERE SALE_TYPE = 'TA' AND STATUS = 0"));
    }

    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        // Only TextViews that are shown count, and each text ends with '|'; child views are walked
        // in order.
        if (view instanceof TextView && view.isShown()) {
            text.append(plain(((TextView) view).getText())).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void tablesOrderedAtTablePrices() throws Exception {
        // Switches to the tables tab, where tables are added from the menu.
        main.findViewById(R.id.tabOffline).performClick();
        Screens.idle(200);
        Activity table5 = addTable("Bàn 5");
        assertEquals("Bàn 5", ((Toolbar) table5.findViewById(R.id.toolbar)).getTitle().toString());
        tapItem((ListView) table5.findViewById(android.R.id.list), "CF01");
        // Table sales use table prices: CF01 is 25000 here against 22000 on the take-away page.
        assertEquals("25.000 ₫", text(table5, R.id.cart));
        Activity table2 = addTable("Bàn 2");
        tapItem((ListView) table2.findViewById(android.R.id.list), "TEA01");
        // Both tables' lines sit in the same detail table, so lines lists them together.
        assertEquals("CF01 x1.0 @25000.0; TEA01 x1.0 @35000.0", lines());

        shadowOf(main).clickMenuItem(R.id.sort_abc);
        Screens.idle(200);
        // Sorting by name puts Bàn 2 first; sorting by time puts the older Bàn 5 first.
        assertEquals("Bàn 2|1 minutes ago|Bàn 5|1 minutes ago|", tiles());
        shadowOf(main).clickMenuItem(R.id.sort_time);
        Screens.idle(200);
        assertEquals("Bàn 5|1 minutes ago|Bàn 2|1 minutes ago|", tiles());

        // A long press on a tile opens the rename dialog; the new name is shown on the tile and
        // stored in PM_SALE.
        tablesGrid().getChildAt(0).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.add_sale)).setText("Bàn 9");
        rename.findViewById(R.id.btn_ok).performClick();
        Screens.idle(200);
        assertEquals("Bàn 9|1 minutes ago|Bàn 2|1 minutes ago|", tiles());
        assertEquals("Bàn 2,Bàn 9", value("SELECT GROUP_CONCAT(TABLE_NAME) FROM (SELECT TABLE_NAME FROM PM_SALE"
                + " WHERE SALE_TYPE = 'OTS' ORDER BY TABLE_NAME)"));
        tablesGrid().getChildAt(0).performClick();
        Activity table9 = Screens.startNext();
        Screens.idle(300);
        // The renamed table still holds its one line.
        assertEquals("1", text(table9, R.id.count_cart));

        // turned while the combo or the item dialog is open, the table screen goes on with its order
        tapItem((ListView) table9.findViewById(android.R.id.list), "COMBO01");
        dialog(table9, DialogAddComboFragment.class);
        // Screens.recreate gives a new activity, so the grid is looked up again from the one it
        // returns.
        table9 = Screens.recreate();
        ListView grid = (ListView) table9.findViewById(android.R.id.list);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 4);
        dialog(table9, DialogItemDetail.class);
        table9 = Screens.recreate();
        Screens.idle(300);
        // Neither dialog added anything: the table still has the one line it had before.
        assertEquals("1", text(table9, R.id.count_cart));
    }

    @Test
    public void cartLinesDiscountsFeesAndTotals() throws Exception {
        ListView grid = (ListView) main.findViewById(android.R.id.list);
        tapItem(grid, "CF01");
        tapItem(grid, "TEA01");
        Activity cart = openCart();
        ViewGroup rows = (ViewGroup) cart.findViewById(R.id.line_items_list);
        // Row 1 is TEA01 at 32000 plus 10 % VAT, shown as 35.200.
        assertEquals("1.0|Trà đào|35.200 ₫|", textOf(rows.getChildAt(1)));

        rows.getChildAt(1).performClick();
        View edit = dialog(cart, DialogEditSaleDetailFragment.class).getView();
        // The add button raises the quantity to 2.
        edit.findViewById(R.id.add).performClick();
        ((EditText) edit.findViewById(R.id.note)).setText("nóng");
        // (the two-argument form: Robolectric's one-argument form reports the choice twice)
        ((Spinner) edit.findViewById(R.id.spquicknote)).setSelection(1, false);
        Screens.idle(100);
        // The chosen quick note is appended to the typed note after a comma.
        assertEquals("nóng,Ít đá", ((EditText) edit.findViewById(R.id.note)).getText().toString());
        edit.findViewById(R.id.layout_discount).performClick();
        View lineDiscount = dialog(cart, DialogAddDiscountFragment.class).getView();
        ((EditText) lineDiscount.findViewById(R.id.input_discount_value)).setText("10");
        lineDiscount.findViewById(R.id.page_header_more).performClick();
        Screens.idle(100);
        ((SwitchCompat) edit.findViewById(R.id.switch_vat)).setChecked(false);
        edit.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);
        rows = (ViewGroup) cart.findViewById(R.id.line_items_list);
        // The row shows quantity 2, the note, 64000 less the 10 % line discount as 57.600, and the
        // full 64.000.
        assertEquals("2.0|Trà đào|nóng,Ít đá|57.600 ₫|64.000 ₫|", textOf(rows.getChildAt(1)));

        rows.getChildAt(0).performLongClick();
        View menu = dialog(cart, DialogContextFragment.class).getView();
        ListView actions = (ListView) menu.findViewById(R.id.listview);
        // The first entry of the long-press menu removes CF01, leaving only the tea line.
        actions.performItemClick(actions.getChildAt(0), 0, actions.getAdapter().getItemId(0));
        Screens.idle(200);
        assertEquals("TEA01 x2.0 @32000.0", lines());
        // The line discount is stored as a rate, 0.1, with ISVAT 0 and the combined note.
        assertEquals("0.1,0,nóng,Ít đá", value("SELECT DISCOUNT || ',' || ISVAT || ',' || DETAIL_NOTE FROM DM_SALE_DETAIL2"));

        cart.findViewById(R.id.layout_discount).performClick();
        View discount = dialog(cart, DialogAddDiscountFragment.class).getView();
        ((EditText) discount.findViewById(R.id.input_discount_name)).setText("Khai trương");
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("10");
        discount.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);
        assertEquals("Khai trương", text(cart, R.id.discount_label));
        // A 10 % cart discount on the 57600 subtotal is 5760.
        assertEquals("-5.760 ₫", text(cart, R.id.amount_discount_label));
        cart.findViewById(R.id.layout_discount).performClick();
        discount = dialog(cart, DialogAddDiscountFragment.class).getView();
        ((RadioButton) discount.findViewById(R.id.type_amount)).setChecked(true);
        // Switching the discount to an amount fills in the 5.760 the rate stood for; 5000 then
        // replaces it.
        assertEquals("5.760", ((EditText) discount.findViewById(R.id.input_discount_value)).getText().toString());
        ((EditText) discount.findViewById(R.id.input_discount_value)).setText("5000");
        discount.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);

        cart.findViewById(R.id.layout_service_charge).performClick();
        View service = dialog(cart, DialogAddServiceFeeFragment.class).getView();
        ((EditText) service.findViewById(R.id.input_service_fee_value)).setText("5");
        service.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);
        cart.findViewById(R.id.layout_ship_fee).performClick();
        View ship = dialog(cart, DialogAddShipFeeFragment.class).getView();
        ((EditText) ship.findViewById(R.id.input_ship_fee_value)).setText("15000");
        ship.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);

        // 57600 - 5000 + (57600 - 5000) x 5 % + 15000
        assertEquals("57.600 ₫|-5.000 ₫|2.630 ₫|15.000 ₫|70.230 ₫", text(cart, R.id.amount_subtotal_label) + "|"
                + text(cart, R.id.amount_discount_label) + "|" + text(cart, R.id.amount_service_charge_label) + "|"
                + text(cart, R.id.amount_ship_fee_label) + "|" + text(cart, R.id.cart_price));
        // The stored fields match the screen: 5000 off, a 0.05 service rate worth 2630, a 15000
        // ship fee and 70230 in all.
        assertEquals("5000.0|0.05|2630.0|15000.0|70230.0", value("SELECT DISCOUNT_EXTRA_AMOUNT || '|' || SERVICE_CHARGE"
                + " || '|' || SERVICE_CHARGE_AMOUNT || '|' || SHIP_FEE_AMOUNT || '|' || TOTAL_AMOUNT FROM PM_SALE"));
    }

    @Test
    public void aDiscountedLineTappedAgainIsTaxedOnWhatIsLeft() throws Exception {
        ListView grid = (ListView) main.findViewById(android.R.id.list);
        tapItem(grid, "TEA01");
        Activity cart = openCart();
        ((ViewGroup) cart.findViewById(R.id.line_items_list)).getChildAt(0).performClick();
        View edit = dialog(cart, DialogEditSaleDetailFragment.class).getView();
        edit.findViewById(R.id.layout_discount).performClick();
        View lineDiscount = dialog(cart, DialogAddDiscountFragment.class).getView();
        ((EditText) lineDiscount.findViewById(R.id.input_discount_value)).setText("10");
        lineDiscount.findViewById(R.id.page_header_more).performClick();
        Screens.idle(100);
        edit.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);
        // Closing the cart leaves its lines, so the next tap on the grid adds to the discounted
        // line.
        cart.finish();
        Screens.idle(200);
        tapItem(grid, "TEA01");
        // 2 x 32000 less 10 %, and 10 % VAT on the 57600 left
        assertEquals("63.360 ₫", text(main, R.id.cart));
    }

    @Test
    public void voucherCheckedByTheServer() throws Exception {
        ListView grid = (ListView) main.findViewById(android.R.id.list);
        tapItem(grid, "CF01");
        tapItem(grid, "TEA01");
        Activity cart = openCart();
        // Expired, used and unknown codes each bring their own toast and change nothing on the
        // cart.
        assertEquals(cart.getString(R.string.voucher_expire), useVoucher(cart, "HETHAN"));
        assertEquals(cart.getString(R.string.voucher_used), useVoucher(cart, "DADUNG"));
        assertEquals(cart.getString(R.string.voucher_not_exist), useVoucher(cart, "KHONGCO"));
        // With no voucher applied, the total is 22000 + 35200 = 57200, VAT included.
        assertEquals("Voucher||57.200 ₫", text(cart, R.id.discount_tag_label) + "|"
                + text(cart, R.id.amount_discount_tag_label) + "|" + text(cart, R.id.cart_price));

        useVoucher(cart, "GIAM20K");
        // A 20000 voucher lowers 57200 to 37200.
        assertEquals("Giảm 20.000đ|-20.000 ₫|37.200 ₫", text(cart, R.id.discount_tag_label) + "|"
                + text(cart, R.id.amount_discount_tag_label) + "|" + text(cart, R.id.cart_price));
        assertEquals("GIAM20K|20000.0", value("SELECT VOUCHER_CODE || '|' || VOUCHER_AMOUNT FROM PM_SALE"));
        tapItem(grid, "CAKE01");
        // While a voucher is on the sale, new items are refused with a toast and the lines stay as
        // they were.
        assertEquals(main.getString(R.string.dang_su_dung_voucher), ShadowToast.getTextOfLatestToast());
        assertEquals("CF01 x1.0 @22000.0; TEA01 x1.0 @32000.0", lines());
    }

    /** Types the code into the voucher dialog of the cart and sends it; the toast shown, if any. */
    private static String useVoucher(Activity cart, String code) {
        // Reset first, so a code that brings no toast returns null instead of the earlier text.
        ShadowToast.reset();
        cart.findViewById(R.id.layout_discount_tag).performClick();
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((EditText) voucher.findViewById(R.id.add_sale)).setText(code);
        voucher.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        // The dialog is dismissed here, so each call opens a fresh one.
        voucher.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tokenOrderFetchedFromTheServer() throws Exception {
        shadowOf(main).clickMenuItem(R.id.add_token_order);
        Dialog token = ShadowDialog.getLatestDialog();
        ((EditText) token.findViewById(R.id.add_sale)).setText("6001");
        token.findViewById(R.id.btn_ok).performClick();
        // The token's order arrives with its lines, the CF01 note and the customer; the total is
        // 22000 + 2 x 19000 = 60000.
        Screens.idle(1500);
        assertEquals("CF01 x1.0 @22000.0; CAKE01 x2.0 @19000.0", lines());
        assertEquals("Ít đá", value("SELECT DETAIL_NOTE FROM DM_SALE_DETAIL2 WHERE ITEM_ID = 'CF01'"));
        assertEquals("Lan Nguyễn|0901234567", value("SELECT CUSTOMER_FIRST_NAME || '|' || CUSTOMER_PHONE FROM PM_SALE"));
        assertEquals("60.000 ₫", text(main, R.id.cart));
        // The customer from the token is sent to the server's sync log.
        assertTrue(server.store().rows("sync_log").toString().contains("\"phone\":\"0901234567\""));

        shadowOf(main).clickMenuItem(R.id.add_token_order);
        token = ShadowDialog.getLatestDialog();
        ((EditText) token.findViewById(R.id.add_sale)).setText("6001");
        token.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        // Fetching the same token again is refused, and the cart keeps its 3 items.
        assertEquals("This order has already been taken", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(main, R.id.count_cart));
    }

    @Test
    public void newItemWithAPicture() throws Exception {
        shadowOf(main).clickMenuItem(R.id.add);
        View form = dialog(main, DialogAddProductFragment.class).getView();
        form.findViewById(R.id.pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogx__line1).performClick();
        // The first entry of the picture dialog asks for a photo through ACTION_IMAGE_CAPTURE, and
        // a 640 x 480 bitmap is returned as its result.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        // The picked picture is shown 300 wide.
        assertEquals(300, ((ImageView) form.findViewById(R.id.pick_image)).getDrawable().getIntrinsicWidth());

        ((EditText) form.findViewById(R.id.name)).setText("Bánh flan");
        EditText otsPrice = (EditText) form.findViewById(R.id.priceots);
        otsPrice.requestFocus();
        otsPrice.setText("15000");
        // Typing the table price into a focused field copies it into the take-away price.
        assertEquals("15.000", ((EditText) form.findViewById(R.id.priceta)).getText().toString());
        form.findViewById(R.id.page_header_more).performClick();
        Screens.idle(1500);
        JsonObject item = server.store().find("items", "item_name", "Bánh flan");
        // The server gives the new item the id ITEM8 with a take-away price of 15000; it is then
        // stored locally and shown in the grid.
        assertEquals("ITEM8|15000", item.get("item_id").getAsString() + "|" + item.get("ta_price").getAsLong());
        assertEquals("Bánh flan", value("SELECT ITEM_NAME FROM DM_ITEM WHERE ITEM_ID = 'ITEM8'"));
        assertTrue(shownItems((ListView) main.findViewById(android.R.id.list)).contains("ITEM8"));
    }

    @Test
    public void customerAddedOrPickedByPhone() throws Exception {
        tapItem((ListView) main.findViewById(android.R.id.list), "CF01");
        Activity cart = openCart();
        cart.findViewById(R.id.cart_add_customer).performClick();
        Screens.idle(200);
        // Saving with no name marks the first-name field with an error.
        shadowOf(cart).clickMenuItem(R.id.check);
        assertEquals(cart.getString(R.string.err_f_l_name),
                String.valueOf(((TextInputLayout) cart.findViewById(R.id.wrapt_firstname)).getError()));
        ((EditText) cart.findViewById(R.id.input_first_name)).setText("Hoa");
        ((EditText) cart.findViewById(R.id.input_last_name)).setText("Phạm");
        ((EditText) cart.findViewById(R.id.input_phone_number)).setText("0912345678");
        ((EditText) cart.findViewById(R.id.input_address)).setText("3 Đường Mẫu");
        cart.findViewById(R.id.input_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 2 is March, stored as 1995-03-08.
        birthday.updateDate(1995, 2, 8);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(1000);
        // The customer line shows the full name, with the phone in the second field.
        assertEquals("Hoa Phạm|0912345678", text(cart, R.id.customer_name) + "|" + text(cart, R.id.customer_email));
        assertEquals("Hoa|0912345678|3 Đường Mẫu|1995-03-08 00:00:00", value("SELECT FIRST_NAME || '|' || PHONE"
                + " || '|' || ADDRESS || '|' || BIRTHDAY FROM PM_CUSTOMER2 WHERE LAST_NAME = 'Phạm'"));
        assertEquals("0912345678", value("SELECT CUSTOMER_PHONE FROM PM_SALE"));
        JsonObject synced = server.store().find("customers", "phone", "0912345678");
        assertEquals("Hoa Phạm 3 Đường Mẫu", synced.get("first_name").getAsString() + " "
                + synced.get("last_name").getAsString() + " " + synced.get("address").getAsString());

        // This button and the dialog's OK remove the customer from the sale, so another can be
        // added.
        cart.findViewById(R.id.action_customer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        cart.findViewById(R.id.cart_add_customer).performClick();
        Screens.idle(200);
        ((EditText) cart.findViewById(R.id.input_phone_number)).setText("090765");
        RecyclerView suggestions = (RecyclerView) cart.findViewById(R.id.recycler_view);
        Screens.idle(200);
        assertEquals("Minh Trần|", textOf(suggestions.getChildAt(0)).substring(0, 10));
        suggestions.getChildAt(0).performClick();
        assertEquals("0907654321", ((EditText) cart.findViewById(R.id.input_phone_number)).getText().toString());
        ((EditText) cart.findViewById(R.id.input_address)).setText("9 Đường Mẫu");
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(500);
        assertEquals("Minh Trần", text(cart, R.id.customer_name));
        // Saving a picked customer updates the existing row, so the phone still has one row, now
        // with the new address.
        assertEquals("1|9 Đường Mẫu", value("SELECT COUNT(*) || '|' || ADDRESS FROM PM_CUSTOMER2 WHERE PHONE = '0907654321'"));

        // a customer picked and saved keeps the birthday stored for it
        cart.findViewById(R.id.action_customer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        cart.findViewById(R.id.cart_add_customer).performClick();
        Screens.idle(200);
        ((EditText) cart.findViewById(R.id.input_phone_number)).setText("090123");
        Screens.idle(200);
        ((RecyclerView) cart.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(500);
        // The picked customer's stored birthday is kept when the record is saved.
        assertEquals("Lan Nguyễn|1990-05-12", text(cart, R.id.customer_name) + "|"
                + value("SELECT BIRTHDAY FROM PM_CUSTOMER2 WHERE PHONE = '0901234567'"));
    }

    @Test
    public void checkInAndGiftsForPoints() throws Exception {
        tapItem((ListView) main.findViewById(android.R.id.list), "CF01");
        Activity cart = openCart();
        cart.findViewById(R.id.check_in_usser).performClick();
        Dialog checkIn = ShadowDialog.getLatestDialog();
        ((EditText) checkIn.findViewById(R.id.add_sale)).setText("8001");
        checkIn.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        // Check-in code 8001 finds a gold member with 10 % off and one earlier visit.
        assertEquals("Lan Nguyễn|Thành viên vàng(\u2193 10%)|1|", textOf(checkIn.findViewById(R.id.customer_name))
                + textOf(checkIn.findViewById(R.id.discount_checkin)) + textOf(checkIn.findViewById(R.id.tongsodat)));
        checkIn.findViewById(R.id.page_header_more).performClick();
        Screens.idle(1000);
        assertEquals("Lan Nguyễn |0901234567|Tiền đã tiêu: 69.000 ₫|Points: 120", text(cart, R.id.customer_name)
                + "|" + text(cart, R.id.customer_email) + "|" + text(cart, R.id.customer_amount) + "|" + text(cart, R.id.point));
        // The member's 10 % comes off the 22000 line: minus 2200, leaving 19800.
        assertEquals("Thành viên vàng|-2.200 ₫|19.800 ₫", text(cart, R.id.discount_label) + "|"
                + text(cart, R.id.amount_discount_label) + "|" + text(cart, R.id.cart_price));
        // The sale keeps the member's phone and a source id.
        assertEquals("0901234567|FB1001", value("SELECT CUSTOMER_PHONE || '|' || SOURCE_FB_ID FROM PM_SALE"));
        assertTrue(server.store().rows("sync_log").toString().contains("PM_CUSTOMER"));

        // Each gift costs 50 points, so 3 gifts take 120 to -30; the save is refused with a toast
        // and no gift line is added.
        assertEquals("-30", exchangeGifts(cart, 3));
        assertEquals(cart.getString(R.string.check_point), ShadowToast.getTextOfLatestToast());
        assertEquals("CF01 x1.0 @22000.0", lines());
        // Two gifts leave 120 - 100 = 20 and add one gift line of quantity 2 at price 0, stored
        // with 50 points.
        assertEquals("20", exchangeGifts(cart, 2));
        assertEquals("CF01 x1.0 @22000.0; GIFT01 x2.0 @0.0", lines());
        assertEquals("1|1.0|50.0", value("SELECT IS_EXCHANGE_GIFT || '|' || DISCOUNT || '|' || POINT FROM DM_SALE_DETAIL2"
                + " WHERE ITEM_ID = 'GIFT01'"));
        assertEquals("Points: 20", text(cart, R.id.point));
        // the 100 points already exchanged on this sale are spent
        assertEquals("-30", exchangeGifts(cart, 1));
        assertEquals("CF01 x1.0 @22000.0; GIFT01 x2.0 @0.0", lines());
    }

    @Test
    public void customerRules() throws Exception {
        tapItem((ListView) main.findViewById(android.R.id.list), "CF01");
        Activity cart = openCart();
        cart.findViewById(R.id.check_in_usser).performClick();
        Dialog checkIn = ShadowDialog.getLatestDialog();
        ((EditText) checkIn.findViewById(R.id.add_sale)).setText("9999");
        checkIn.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        // An unknown code gives a toast, and confirming with no member found gives the not-user
        // toast.
        assertEquals("No member has this check-in code", ShadowToast.getTextOfLatestToast());
        checkIn.findViewById(R.id.page_header_more).performClick();
        assertEquals(cart.getString(R.string.not_user_pos), ShadowToast.getTextOfLatestToast());
        ((EditText) checkIn.findViewById(R.id.add_sale)).setText("8002");
        checkIn.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1000);
        checkIn.findViewById(R.id.page_header_more).performClick();
        Screens.idle(500);
        assertEquals("Minh Trần |Points: 20|Discount", text(cart, R.id.customer_name) + "|" + text(cart, R.id.point)
                + "|" + text(cart, R.id.discount_label));
        // This member's discount shows only the generic label, and 22000 stays as the total.
        assertEquals("22.000 ₫", text(cart, R.id.cart_price));

        cart.findViewById(R.id.cart_add_customer).performClick();
        Screens.idle(200);
        // Once a member is checked in, the add-customer button opens no customer form.
        assertTrue(cart.findViewById(R.id.input_first_name) == null);
        // Opening the gift dialog and saving without picking leaves the points at 20.
        assertEquals("20", exchangeGifts(cart, 0));
        exchangeGifts(cart, 1);
        assertEquals(cart.getString(R.string.check_point), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks the gift this many times in the gift dialog of the cart and saves; the points the
     * dialog showed as left before saving.
     */
    private static String exchangeGifts(Activity cart, int times) {
        cart.findViewById(R.id.change_gift).performClick();
        DialogChangeGiftOnPhoneFragment dialog = dialog(cart, DialogChangeGiftOnPhoneFragment.class);
        ListView gifts = (ListView) dialog.getView().findViewById(android.R.id.list);
        for (int i = 0; i < times; i++) {
            gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        }
        String left = textOf(dialog.getView().findViewById(R.id.current_point_pointuse));
        // Save is pressed twice and the dialog is then dismissed if still shown, so no gift dialog
        // stays open for the next call.
        dialog.getView().findViewById(R.id.save).performClick();
        Screens.idle(500);
        dialog.getView().findViewById(R.id.save).performClick();
        Screens.idle(300);
        if (dialog.isAdded()) {
            dialog.dismiss();
            Screens.idle(100);
        }
        // Drops the '|' textOf puts after the points text.
        return left.substring(0, left.length() - 1);
    }

    @Test
    public void cartLineRules() throws Exception {
        // With this switch off, each tap adds its own line instead of raising the quantity.
        new SharedPref(main).putBoolean("KEY_SWITC_EXPAND", false);
        ListView grid = (ListView) main.findViewById(android.R.id.list);
        tapItem(grid, "CF01");
        tapItem(grid, "CF01");
        assertEquals("CF01 x1.0 @22000.0; CF01 x1.0 @22000.0", lines());

        tapItem(grid, "COMBO01");
        View combo = dialog(main, DialogAddComboFragment.class).getView();
        combo.findViewById(R.id.page_header_more).performClick();
        // A combo saved with no choices is refused with a toast.
        assertEquals(main.getString(R.string.combo_not_valid), ShadowToast.getTextOfLatestToast());
        combo.findViewById(R.id.page_header_close).performClick();
        grid.getChildAt(0).performClick();
        View custom = dialog(main, DialogAddCustomeSaleFragment.class).getView();
        ((EditText) custom.findViewById(R.id.price)).setText("3000");
        custom.findViewById(R.id.page_header_more).performClick();
        // A free line with a price but no name is refused with an error on the name field.
        assertEquals(main.getString(R.string.err_msg_name),
                String.valueOf(((TextInputLayout) custom.findViewById(R.id.input_layout_name)).getError()));
        custom.findViewById(R.id.page_header_close).performClick();
        Screens.idle(100);
        // Neither refused dialog added a line.
        assertEquals("CF01 x1.0 @22000.0; CF01 x1.0 @22000.0", lines());

        PmExpense ice = new PmExpense();
        ice.setDescription("Mua đá");
        ice.setAmount(50000.0);
        // An expense is added; the quick-note spinner below still lists only its four notes.
        DmExPenseDataSource.getInstance(main).insert(ice);
        Activity cart = openCart();
        ((ViewGroup) cart.findViewById(R.id.line_items_list)).getChildAt(1).performClick();
        View edit = dialog(cart, DialogEditSaleDetailFragment.class).getView();
        Spinner notes = (Spinner) edit.findViewById(R.id.spquicknote);
        StringBuilder choices = new StringBuilder();
        // Starts at 1, because entry 0 is not a quick note.
        for (int i = 1; i < notes.getAdapter().getCount(); i++) {
            choices.append(notes.getAdapter().getItem(i)).append('|');
        }
        assertEquals("Ít đá|Không đường|Thêm sữa|Mang đi|", choices.toString());
        // Lowering the second CF01 line from 1 to 0 and saving removes it.
        edit.findViewById(R.id.sub).performClick();
        edit.findViewById(R.id.page_header_more).performClick();
        Screens.idle(200);
        assertEquals("CF01 x1.0 @22000.0", lines());
        assertEquals("22.000 ₫", text(cart, R.id.cart_price));

        cart.findViewById(R.id.clear_cart_button).performClick();
        // Confirming the clear-cart dialog empties the sale and finishes the cart screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.idle(200);
        assertTrue(cart.isFinishing());
        assertEquals("", lines());
        assertEquals("0", text(main, R.id.count_cart));
    }

    private Activity openCart() throws Exception {
        main.findViewById(R.id.controlcart).performClick();
        Activity cart = Screens.startNext();
        Screens.idle(300);
        return cart;
    }

    private Activity addTable(String name) throws Exception {
        // The add-table menu item asks for a name, and OK opens that table's order screen.
        shadowOf(main).clickMenuItem(R.id.add_ots);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_sale)).setText(name);
        add.findViewById(R.id.btn_ok).performClick();
        Activity table = Screens.startNext();
        Screens.idle(300);
        return table;
    }

    private RecyclerView tablesGrid() {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The tables grid lives in the OrderOtsFragment on the main screen.
            if (fragment instanceof OrderOtsFragment) {
                return (RecyclerView) fragment.getView().findViewById(R.id.listRecyle);
            }
        }
        throw new AssertionError("no tables");
    }

    /** The tiles of the tables screen, each its text. */
    private String tiles() {
        RecyclerView grid = tablesGrid();
        StringBuilder text = new StringBuilder();
        // Only the tiles bound as children are read, so the text covers the tiles in view.
        for (int i = 0; i < grid.getChildCount(); i++) {
            text.append(textOf(grid.getChildAt(i)));
        }
        return text.toString();
    }

    // ---- the app's screens -----------------------------------------------------------------

    private void search(String query) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        Screens.idle(100);
    }

    /** Taps the entry of the shown popup menu that has this title. */
    private void pickFromPopup(String title) {
        Screens.idle(100);
        // Popup menus are windows of their own, so every window's views are searched for a list
        // with the entry.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            ListView list = Screens.findList(window);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getChildAt(i), i, i);
                    Screens.idle(100);
                    return;
                }
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    private static String text(Activity activity, int id) {
        return plain(((TextView) activity.findViewById(id)).getText());
    }

    /** Text with the no-break spaces of formatted amounts as plain spaces. */
    private static String plain(CharSequence text) {
        // Turns U+00A0 and U+202F into ordinary spaces, so expected amounts can be written with a
        // plain space.
        return text.toString().replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    private static String shownItems(ListView grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof DmItem) {
                // Only DmItem entries are listed; other rows in the grid are skipped.
                ids.append(ids.length() == 0 ? "" : ", ").append(((DmItem) item).getItemid());
            }
        }
        return "[" + ids + "]";
    }

    private static void tapItem(ListView grid, String itemId) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof DmItem && itemId.equals(((DmItem) item).getItemid())) {
                // Clicks by adapter position, so the item need not be in view.
                grid.performItemClick(null, i, i);
                Screens.idle(100);
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
        // Waits first, because a dialog fragment is added only after pending work runs.
        Screens.idle(200);
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The cart lines in DM_SALE_DETAIL2: item (a free line by its name), quantity, price, combo mark. */
    private static String lines() {
        StringBuilder text = new StringBuilder();
        try (Cursor c = PosMobileSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getMyReadableDatabase()
                .rawQuery("SELECT ITEM_ID, QUANTITY, PRICE, COMBO_ID, ITEM_NAME FROM DM_SALE_DETAIL2 ORDER BY TRAN_ID_DETAIL", null)) {
            while (c.moveToNext()) {
                // An item id of digits only marks a free line, which is shown by its name; a line
                // with a non-empty COMBO_ID is marked combo.
                text.append(text.length() == 0 ? "" : "; ").append(c.getString(0).matches("\\d+") ? c.getString(4) : c.getString(0)).append(" x").append(c.getDouble(1))
                        .append(" @").append(c.getDouble(2)).append(c.isNull(3) || c.getString(3).isEmpty() ? "" : " combo");
            }
        }
        return text.toString();
    }

    private static String value(String sql) {
        try (Cursor c = PosMobileSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getMyReadableDatabase()
                .rawQuery(sql, null)) {
            // The first column of the first row, or null when the query returns no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

}
