/*
 * Drives the cart-and-pay screen under Robolectric against a local payment server that is started
 * before each test and stopped after it. A test signs in and taps items into a cart with openCart
 * or order, then presses the pay menu item. It picks a method tile by its shown name with
 * tapMethod and confirms with check. The outcome is read from the screen, from the app's SQLite
 * tables through rows, or from the server's store. The helpers build camera frames and NFC intents
 * and decode QR bitmaps, so the scanning screens get real input. The cart field is set by order
 * and read by nearly every other helper, so order must run before them in each test.
 */
package com.norrevik.posmobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.activities.NfcTagViewerActivity;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.database.DmPaymentMetholdDataSource;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.fragment.cartpayment.PaymentByMomoFragment;
import com.norrevik.posmobile.fragment.cartpayment.PaymentMetholdFragment;
import com.norrevik.posmobile.fragment.cartpayment.PaymentSummaryFragment;
import com.norrevik.posmobile.fragment.cartpayment.ScanBarcodeFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import posserver.PosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a take-away cart from the program's start: the method list, each method's screen and
 * the summary that closes the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Set by startServer; one test stops it early and sets it to null, which stopServer checks
     * for.
     */
    private PosServer server;
    /**
     * The cart screen opened by order; it stays null until order runs, so any helper that reads it
     * fails before then.
     */
    private CartandPayActivity cart;

    @Before
    public void startServer() throws Exception {
        // The port comes from the posserver.port system property, so the app and the test talk to
        // the same server.
        server = PosServer.start(Integer.getInteger("posserver.port"));
    }

    @After
    public void stopServer() throws Exception {
        // walletScreensCapTheAmountAndRefuseWhatCannotBeCharged stops the server itself and nulls
        // the field, and this check keeps stop from running a second time.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void cashTakesMoreThanOwedAndGivesChange() throws Exception {
        // The items at positions 0 and 1 come to 40000, as the assertions below show; 100000 is
        // tendered on the cash screen.
        openCart(0, 1);
        pay();
        tapMethod("Tiền mặt");
        ((EditText) cart.findViewById(R.id.amount)).setText("100000");
        check();
        // 100000 tendered minus the 40000 owed leaves the 60000 change shown next.
        assertEquals(FormatNumberUtil.formatCurrency(40000), text(R.id.total_paid));
        assertEquals(FormatNumberUtil.formatCurrency(60000), text(R.id.change_due));
    }

    @Test
    public void summaryLogsSyncsAndLowersThePoints() throws Exception {
        openCart(0);
        // The customer is set on the sale and saved before the gift line is added, so the points
        // exchange has a customer to charge.
        CartBussiness business = cart.getmCartBussiness();
        DmSale sale = business.getmDmSale();
        sale.setCustomerPhone("0901234567");
        sale.setCustomerFirstName("Lan");
        business.updateSale();
        // The gift line is built from the GIFT01 item and marked as a points exchange; its amounts
        // are recomputed before it joins the sale.
        DmSaleDetail gift = business.getSaleDetailFromItem(DmItemDataSource.getInstance(cart).getMediaFromId("GIFT01"));
        gift.setIsExChangeGift(1);
        gift.setQuantity(1);
        gift.setDiscount(1);
        gift.setDiscountAmountByRate();
        gift.validAmount();
        business.addcustomeSale(gift);
        // Books the points for the gift lines; the customer is left with 70 points, which the
        // assertion on PM_CUSTOMER2 checks.
        business.processExChangeGiftPoint();
        // Read before paying, because the sale rows are gone from the local tables once it closes.
        String tran = String.valueOf(sale.getTranid());
        pay();
        tapMethod("Tiền mặt");
        check();
        // pressed without letting the sync service run, so the sale is still in the outbound log
        shadowOf(cart).clickMenuItem(R.id.check);
        // The only outbound log row mentioning this tran id names PM_SALE, so the sale is queued
        // for upload as a whole.
        assertEquals("PM_SALE\n", rows("SELECT TABLE_NAME FROM DM_DATA_LOG WHERE DATA LIKE ?", "%" + tran + "%"));
        // Both queries must return no rows: the closed sale and its detail lines have already left
        // the working tables.
        assertEquals("", rows("SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?", tran)
                + rows("SELECT TRAN_ID FROM DM_SALE_DETAIL2 WHERE TRAN_ID = ?", tran));
        assertEquals("70\n", rows("SELECT CAST(MEMBERSHIP_POINT AS INT) FROM PM_CUSTOMER2 WHERE PHONE = '0901234567'"));
        Screens.idle(3000);
        // After three seconds of idling the outbound log is empty, and the server holds the sale
        // at 22000, the price of the one item with nothing added for the gift line.
        assertEquals("", rows("SELECT ID FROM DM_DATA_LOG"));
        JsonObject synced = server.store().find("sales", "tran_id", tran);
        assertEquals(22000, synced.get("total_amount").getAsDouble(), 0);
        assertEquals(70, server.store().find("customers", "phone", "0901234567").get("point").getAsInt());
        // Closing the summary also finishes the cart screen.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void momoCodeIsScannedAndTheChargeCarriesItsHash() throws Exception {
        openCart(0);
        // Taken before paying so the charge can be found on the server afterwards.
        String tran = tranId();
        pay();
        tapMethod("Ví MoMo");
        cart.findViewById(R.id.button_scan).performClick();
        Screens.idle(300);
        // Feeds the open scanner one frame showing MM-5566 as a barcode; the wallet screen then
        // shows it as the payment code.
        scan("MM-5566");
        assertEquals("MM-5566", text(R.id.payment_code));
        check();
        assertTrue(content() instanceof PaymentSummaryFragment);
        // The server records the charge as SUCCESS for the full 22000.
        JsonObject charge = server.store().find("charges", "tran_id", tran);
        assertEquals("SUCCESS", charge.get("state").getAsString());
        assertEquals(22000, charge.get("paid_amount").getAsDouble(), 0);
    }

    @Test
    public void typeOnePaysPartAndCashTheRest() throws Exception {
        // 40000 is owed; 10000 goes on the code-paid wallet, and the payment and promotion codes
        // are typed into the fields below.
        openCart(0, 1);
        String tran = tranId();
        pay();
        tapMethod("Ví điện tử (mã thanh toán)");
        ((EditText) cart.findViewById(R.id.amount)).setText("10000");
        ((EditText) cart.findViewById(R.id.payment_code)).setText("W-123");
        ((EditText) cart.findViewById(R.id.promotion_code)).setText("KM1");
        check();
        // The promotion code typed on the screen reaches the server with the charge.
        assertEquals("KM1", server.store().find("charges", "tran_id", tran).get("promotion_code").getAsString());
        String paid = Screens.visibleText(cart);
        // 40000 owed minus 10000 paid leaves the 30.000 the screen reports as remaining.
        assertTrue(paid, paid.contains("remaining 30.000"));
        // Returns to the method list so the rest can be paid another way.
        cart.findViewById(R.id.add_payment).performClick();
        Screens.idle(500);
        tapMethod("Tiền mặt");
        // The cash part needs two checks before the summary opens; the third check closes the
        // sale.
        check();
        check();
        assertTrue(content() instanceof PaymentSummaryFragment);
        check();
        Screens.idle(3000);
        JsonObject sale = server.store().find("sales", "tran_id", tran);
        // The sale's payments keep the order they were added in: 10000 by wallet first, then 30000
        // in cash.
        assertEquals("[{\"payment_method_id\":\"WALLET1\",\"amount\":10000.0,\"image\":\"\"},"
                + "{\"payment_method_id\":\"COD\",\"amount\":30000.0,\"image\":\"\"}]", sale.get("sale_payment").toString());
    }

    @Test
    public void mocaQrIsPolledUntilTheWalletIsPaid() throws Exception {
        openCart(0);
        String tran = tranId();
        pay();
        tapMethod("Ví Moca (QR)");
        // The QR text carries the amount 22000 and the tran id, so the wallet knows what to charge
        // and for which sale.
        assertEquals("MOCA1201?a=22000&oid=" + tran, qrCode());
        check();
        // Before the server has seen the wallet paid, check is refused with a toast.
        assertEquals(str(R.string.payment_not_successful), ShadowToast.getTextOfLatestToast());
        // Marks the tran as paid on the server side, so the next check is accepted.
        server.store().pay("MOCA", tran, 22000);
        check();
        assertTrue(content() instanceof PaymentSummaryFragment);
    }

    @Test
    public void typeTwoQrIsPolledUntilTheWalletIsPaid() throws Exception {
        openCart(0);
        String tran = tranId();
        pay();
        tapMethod("Quét mã QR");
        // This tile's QR code holds a JSON bill; its id, am and mi fields give the tran id, the
        // amount 22000.0 and M1201.
        JsonObject bill = JsonParser.parseString(qrCode()).getAsJsonObject();
        assertEquals(tran + "|22000.0|M1201", bill.get("id").getAsString() + "|" + bill.get("am").getAsString() + "|"
                + bill.get("mi").getAsString());
        server.store().pay("QRPAY", tran, 22000);
        check();
        assertTrue(content() instanceof PaymentSummaryFragment);
    }

    @Test
    public void trustPayReadsTheCardFromTheNfcScreen() throws Exception {
        openCart(0);
        String tran = tranId();
        pay();
        tapMethod("Thẻ NFC");
        cart.findViewById(R.id.button_scan).performClick();
        // The scan button starts another activity; its intent is reused so the tag reaches the
        // screen that asked for it.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent tag = new Intent(asked).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[]{new NdefMessage(NdefRecord.createTextRecord("en", "CARD-7788"))});
        // The NFC screen reads the text record CARD-7788 and finishes by itself; the payment code
        // field then shows that text.
        assertTrue(Screens.start(Robolectric.buildActivity(NfcTagViewerActivity.class, tag)).isFinishing());
        Screens.idle(300);
        assertEquals("CARD-7788", text(R.id.payment_code));
        check();
        assertTrue(content() instanceof PaymentSummaryFragment);
        assertEquals("SUCCESS", server.store().find("charges", "tran_id", tran).get("state").getAsString());
    }

    @Test
    public void aChargeAlreadyPaidIsBookedWithoutChargingAgain() throws Exception {
        openCart(0, 1);
        String tran = tranId();
        // The server already holds a paid wallet charge of 40000 for this tran before the method
        // is chosen.
        server.store().pay("WALLET1", tran, 40000);
        pay();
        tapMethod("Ví điện tử (mã thanh toán)");
        // Picking the method goes straight to the summary without a check, because the charge is
        // already paid.
        assertTrue(content() instanceof PaymentSummaryFragment);
        // No new charge is made: the server still holds only the one charge created above.
        assertEquals(1, server.store().rows("charges").size());
        check();
        Screens.idle(3000);
        assertEquals("WALLET1", server.store().find("sales", "tran_id", tran).getAsJsonArray("sale_payment")
                .get(0).getAsJsonObject().get("payment_method_id").getAsString());
    }

    @Test
    public void cashAloneSumsUpByItself() throws Exception {
        openCart(0);
        // Removes every method but cash, so the method list has nothing left to offer.
        for (String id : new String[]{"MOMO", "WALLET1", "MOCA", "QRPAY", "CARD3"}) {
            DmPaymentMetholdDataSource.getInstance(cart).deletefromID(id);
        }
        pay();
        // With cash the only method, pay skips the list and opens the summary at once.
        assertTrue(content() instanceof PaymentSummaryFragment);
        // Home from that summary still leads back to the method list.
        shadowOf(cart).clickMenuItem(android.R.id.home);
        Screens.idle(500);
        assertTrue(content() instanceof PaymentMetholdFragment);
    }

    @Test
    public void paidTableLeavesTheGridAndItsBillIsPrinted() throws Exception {
        AppCompatActivity main = signIn();
        // Turns the printer switch on, so closing the sale tries to print the bill.
        new SharedPref(main).putBoolean("KEY_SWITC_PRINTER", true);
        shadowOf(main).clickMenuItem(R.id.add_ots);
        // The add-table dialog opened from the menu; its name field and OK button create the table
        // tile.
        Dialog table = ShadowDialog.getLatestDialog();
        ((EditText) table.findViewById(R.id.add_sale)).setText("Bàn 5");
        table.findViewById(R.id.btn_ok).performClick();
        RecyclerView tiles = main.findViewById(R.id.listRecyle);
        assertEquals(1, tiles.getAdapter().getItemCount());
        // Confirming the dialog opens the new table's order screen.
        Activity order = Screens.startNext();
        Screens.idle(500);
        order(order, 0);
        pay();
        tapMethod("Tiền mặt");
        check();
        // Clears earlier toasts so the latest one comes from closing the sale.
        ShadowToast.reset();
        check();
        // The printer toast shows the bill was sent to print; the table tile is gone from the grid
        // and the sale from PM_SALE.
        assertEquals(str(R.string.kiemtra_printer), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tiles.getAdapter().getItemCount());
        assertEquals("", rows("SELECT TRAN_ID FROM PM_SALE WHERE TRAN_ID = ?", tranId()));
    }

    @Test
    public void walletScreensCapTheAmountAndRefuseWhatCannotBeCharged() throws Exception {
        openCart(0);
        pay();
        tapMethod("Ví MoMo");
        EditText amount = cart.findViewById(R.id.amount);
        amount.setText("99000");
        // 99000 is more than the 22000 owed, so the field holds the total as 22.000.
        assertEquals("22.000", amount.getText().toString());
        check();
        // With no payment code, check shows the server's reason and the wallet screen stays open.
        assertEquals(str(R.string.payment_not_successful) + ": The payment code is missing", ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof PaymentByMomoFragment);
        shadowOf(cart).clickMenuItem(android.R.id.home);
        Screens.idle(500);
        tapMethod("Ví điện tử (mã thanh toán)");
        check();
        assertEquals(str(R.string.nha_paycode), ShadowToast.getTextOfLatestToast());
        // The server holds one charge row, and the sale has no payment recorded on it.
        assertEquals(1, server.store().rows("charges").size());
        assertEquals(0, cart.getmDmSale().getSalePayment().size());
        shadowOf(cart).clickMenuItem(android.R.id.home);
        Screens.idle(500);
        // With the server down, the QR method cannot be set up; the network-error toast appears
        // and the method list stays.
        server.stop();
        server = null;
        tapMethod("Quét mã QR");
        assertEquals(str(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof PaymentMetholdFragment);
    }

    @Test
    public void partPaymentsMustCoverTheTotalWithEachMethodOnce() throws Exception {
        openCart(0, 1);
        pay();
        tapMethod("Ví điện tử (mã thanh toán)");
        ((EditText) cart.findViewById(R.id.amount)).setText("10000");
        ((EditText) cart.findViewById(R.id.payment_code)).setText("W-123");
        // 10000 of 40000 is paid by wallet; the second check, on the summary, is refused with the
        // not-enough toast.
        check();
        check();
        assertEquals(str(R.string.pay_not_enough), ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.add_payment).performClick();
        Screens.idle(500);
        // After adding a payment, the cart price shows what is still owed: 40000 minus 10000 is
        // 30000.
        assertEquals(FormatNumberUtil.formatCurrency(30000), text(R.id.cart_price));
        tapMethod("Ví điện tử (mã thanh toán)");
        // A method already used on this sale is refused and the list stays.
        assertEquals(str(R.string.payment_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof PaymentMetholdFragment);
        cart.onBackPressed();
        Screens.idle(500);
        // Deleting the one payment, clicked twice, leaves the full 40000 remaining and no payments
        // on the sale.
        cart.findViewById(R.id.btn_delete).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        Screens.idle(500);
        assertTrue(text(R.id.cart_total_label), text(R.id.cart_total_label).endsWith("remaining " + FormatNumberUtil.formatCurrency(40000)));
        assertEquals(0, cart.getmDmSale().getSalePayment().size());
    }

    @Test
    public void devicesHandOnOnlyWhatTheyRead() throws Exception {
        openCart(0);
        pay();
        tapMethod("Ví MoMo");
        cart.findViewById(R.id.button_scan).performClick();
        Screens.idle(300);
        // A blank frame decodes to nothing, so the scanner stays open and nothing is handed back.
        scan(null);
        assertTrue(content() instanceof ScanBarcodeFragment);
        shadowOf(cart).clickMenuItem(android.R.id.home);
        Screens.idle(500);
        // Leaving the scanner without a read keeps the payment code field empty.
        assertEquals("", text(R.id.payment_code));
        shadowOf(cart).clickMenuItem(android.R.id.home);
        Screens.idle(500);
        tapMethod("Thẻ NFC");
        cart.findViewById(R.id.button_scan).performClick();
        // A tag with no NDEF message is read by its id bytes, shown as two upper-case hex digits
        // each: 4, 0xA2, 0x24, 0x1A become 04A2241A.
        Intent tag = new Intent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, (byte) 0xA2, 0x24, 0x1A});
        Screens.start(Robolectric.buildActivity(NfcTagViewerActivity.class, tag));
        Screens.idle(300);
        assertEquals("04A2241A", text(R.id.payment_code));
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Signs in as the manager and opens the shift with the dialog the main screen shows. */
    private AppCompatActivity signIn() throws Exception {
        // Signs in as quanly; the main screen then shows the opening dialog, which is filled and
        // confirmed below.
        AppCompatActivity main = (AppCompatActivity) Screens.signInToMain("quanly", "123456");
        Dialog shift = ShadowDialog.getLatestDialog();
        ((EditText) shift.findViewById(R.id.add_sale)).setText("500000");
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(500);
        return main;
    }

    /** Signs in and, on the take-away page, taps the item rows at the given positions, then the cart bar. */
    private void openCart(int... items) throws Exception {
        // The take-away page is the main screen just after sign-in.
        order(signIn(), items);
    }

    /** Taps item rows of the screen's order fragment, then its cart bar, and opens the cart. */
    private void order(Activity screen, int... items) throws Exception {
        OrderTaFragment order = null;
        // Walks all fragments and keeps the last OrderTaFragment found; if there is none, order is
        // null and the next line throws.
        for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderTaFragment) {
                order = (OrderTaFragment) f;
            }
        }
        ListView list = order.getView().findViewById(android.R.id.list);
        for (int item : items) {
            // List positions are the item indexes plus one, so item 0 is tapped at position 1.
            list.performItemClick(null, item + 1, 0);
        }
        order.getView().findViewById(R.id.controlcart).performClick();
        // The cart bar starts the cart activity, which Screens.startNext hands back; every later
        // helper reads it through the cart field.
        cart = (CartandPayActivity) Screens.startNext();
        Screens.idle(500);
    }

    private String tranId() {
        // The current sale's tran id as text; tests read it before paying, because the sale is
        // closed afterwards.
        return String.valueOf(cart.getmDmSale().getTranid());
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return cart.getString(id);
    }

    /** What the QR code drawn on the payment screen reads. */
    private String qrCode() throws Exception {
        // Reads the drawn bitmap pixel by pixel and runs it through the ZXing QR reader; decode
        // throws if no QR code is found.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) cart.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * The camera's part for the open ScanBarcodeFragment: the surface is created and the preview
     * hands it one frame (NV21) showing the text as a barcode standing upright, as a phone held
     * upright sees a wallet's barcode, or nothing for null.
     */
    private void scan(String code) throws Exception {
        // Camera permission and a back-facing camera must exist before surfaceCreated, or the
        // scanner has no camera to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView surface = cart.findViewById(R.id.surface_view);
        // Calls surfaceCreated for each registered callback, as a real surface would once it is
        // shown.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = Camera.open(0);
        // The preview size is read so the frame has exactly the size the scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // The barcode is encoded size.height modules wide and one row high; for null there is no
        // barcode and the frame stays blank.
        BitMatrix bars = code == null ? null : new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.height, 1);
        // NV21 holds a full luma plane of width times height bytes followed by half as many chroma
        // bytes; the chroma is filled with 128, no colour.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row y of the frame is dark when column y of the barcode is, so the bars run
                // across the frame and the code stands upright in it.
                boolean dark = bars != null && bars.get(y, 0);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        ((Camera.PreviewCallback) content()).onPreviewFrame(frame, null);
        Screens.idle(1000);
    }

    private void pay() {
        // Presses the pay menu item on the cart screen.
        shadowOf(cart).clickMenuItem(R.id.pay);
        Screens.idle(1000);
    }

    private void check() {
        // Presses the check menu item on the cart screen.
        shadowOf(cart).clickMenuItem(R.id.check);
        Screens.idle(1000);
    }

    private Fragment content() {
        // The fragment now shown in the cart's content area, used to tell which payment step is
        // open.
        return cart.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the method whose tile shows the description. */
    private void tapMethod(String description) {
        RecyclerView methods = cart.findViewById(R.id.listRecyle);
        for (int i = 0; i < methods.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows in view, so each position is scrolled to before
            // its holder is read.
            methods.scrollToPosition(i);
            Screens.idle(100);
            RecyclerView.ViewHolder holder = methods.findViewHolderForAdapterPosition(i);
            if (((TextView) holder.itemView.findViewById(R.id.name)).getText().toString().equals(description)) {
                holder.itemView.performClick();
                Screens.idle(1000);
                return;
            }
        }
        // Reached only when no tile shows this description.
        throw new AssertionError("No method " + description);
    }

    private static String rows(String sql, String... args) {
        SQLiteDatabase db = PosMobileSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getMyReadableDatabase();
        StringBuilder text = new StringBuilder();
        // Each row is its columns joined by '|' with a newline after it; no rows give an empty
        // string.
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    text.append(i > 0 ? "|" : "").append(c.getString(i));
                }
                text.append('\n');
            }
        }
        return text.toString();
    }
}
