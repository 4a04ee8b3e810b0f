package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.DmSaleFilter;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.model.DmSummaryReport;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds ESC/POS receipts (bill, provisional bill, kitchen order, shift report) and sends them to
 * the connected Bluetooth printer. Each call prints one copy; callers decide on copies and
 * confirmations. Text is printed without Vietnamese accents, since the printer's code page has
 * none.
 */
public class PrintBussiness {
    private static final String TAG = PrintBussiness.class.getSimpleName();

    /**
     * Characters per line of a 58 mm printer in the default font.
     */
    private static final int LINE_WIDTH = 32;

    private static final byte[] INIT = {0x1B, 0x40};
    private static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    private static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    private static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    private static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    private static final byte[] SIZE_DOUBLE = {0x1D, 0x21, 0x11};
    private static final byte[] SIZE_NORMAL = {0x1D, 0x21, 0x00};
    /**
     * Feeds past the tear bar, then a partial cut on printers that have a cutter.
     */
    private static final byte[] FEED_CUT = {0x1B, 0x64, 0x04, 0x1D, 0x56, 0x42, 0x00};

    /**
     * Shows the check-printer message when printing is switched on but no printer is connected.
     */
    public static void checkToashPrinter(Context context) {
        SharedPref pref = new SharedPref(context);
        if (pref.getBoolean(Constants.KEY_SWITC_PRINTER, false) && !App.getInstance().isConnectPrinter()) {
            ToastUtil.makeText(context, R.string.kiemtra_printer);
        }
    }

    /**
     * Prints the paid bill. note is the copy label, e.g. "(Lien 1)" or "(In lai)", printed under
     * the title; changeDue is the change given back, printed when above 0.
     */
    public static void exePrintBill(Context context, DmSale dmSale, String note, double changeDue) {
        if (!isPrinterReady(context)) {
            return;
        }
        Receipt receipt = new Receipt();
        printSaleHeader(context, receipt, context.getString(R.string.print_hoa_don), note, dmSale);
        printSaleLines(context, receipt, dmSale);
        printSaleTotals(context, receipt, dmSale);
        if (dmSale.getSalePayment().size() > 0) {
            receipt.text(context.getString(R.string.phuong_thuc_thanh_toan));
            for (DmPayment payment : dmSale.getSalePayment()) {
                receipt.row(String.valueOf(payment.getPaymentMethodId()), money(payment.getAmount()));
            }
        }
        if (changeDue > 0) {
            receipt.row(context.getString(R.string.print_tien_thua), money(changeDue));
        }
        printSaleNote(context, receipt, dmSale);
        receipt.separator();
        receipt.center().text(context.getString(R.string.print_cam_on)).left();
        send(receipt);
    }

    /**
     * Prints the cart before payment; title is the heading, e.g. the provisional-bill text. The
     * totals are recalculated first so the lines match the cart as it is now.
     */
    public static void exePrintExampleBill(Context context, DmSale dmSale, String title) {
        if (!isPrinterReady(context)) {
            return;
        }
        dmSale.validTotalAmount();
        Receipt receipt = new Receipt();
        printSaleHeader(context, receipt, title, null, dmSale);
        printSaleLines(context, receipt, dmSale);
        printSaleTotals(context, receipt, dmSale);
        printSaleNote(context, receipt, dmSale);
        send(receipt);
    }

    /**
     * Prints the kitchen order for the sale's lines. The sale holds the lines to make: every line
     * of a paid take-away sale, or only the changes since the last order print, where a negative
     * quantity is a cancelled portion. note is the copy label or null.
     */
    public static void exePrintOrder(Context context, DmSale dmSale, String note) {
        if (!isPrinterReady(context)) {
            return;
        }
        Receipt receipt = new Receipt();
        receipt.init();
        receipt.center().bold(true).big(true).text(context.getString(R.string.print_phieu_order)).big(false).bold(false);
        if (!TextUtils.isEmpty(note)) {
            receipt.text(note);
        }
        if (!TextUtils.isEmpty(dmSale.getTableName())) {
            receipt.bold(true).text(dmSale.getTableName()).bold(false);
        }
        receipt.left();
        receipt.text(context.getString(R.string.print_thoi_gian) + ": " + DateTimeUtil.formatTimeDateMonthYearHourMinute());
        receipt.text(context.getString(R.string.nhan_vien) + ": " + App.getInstance().getMemberIpos().getUsername());
        receipt.separator();
        for (DmSaleDetail detail : dmSale.getmListDetail()) {
            receipt.bold(true).text(quantity(detail.getQuantity()) + " x " + detail.getItemName()).bold(false);
            if (!TextUtils.isEmpty(detail.getNoteDetail())) {
                receipt.text("  * " + detail.getNoteDetail());
            }
        }
        receipt.separator();
        send(receipt);
    }

    /**
     * Prints the shift report with the same figures as the shift screen: closing cash is revenue
     * plus the opening balance minus the active expenses. note is printed under the title, e.g.
     * the reprint label.
     */
    public static void exePrintShift(Context context, DmShift dmShift, DmShiftSumary dmShiftSumary, String note) {
        if (!isPrinterReady(context)) {
            return;
        }
        DmSummaryReport report = dmShiftSumary.getmDmSummaryReport();
        Receipt receipt = new Receipt();
        receipt.init();
        printPosName(receipt);
        receipt.center().bold(true).text(context.getString(R.string.print_bao_cao_ca)).bold(false);
        if (!TextUtils.isEmpty(note)) {
            receipt.text(note);
        }
        receipt.left();
        receipt.text(context.getString(R.string.ma_ca) + ": " + dmShift.getShifId());
        receipt.text(context.getString(R.string.nhan_vien) + ": " + dmShift.getEmployeeName());
        receipt.text(context.getString(R.string.print_bat_dau) + ": " + DateTimeUtil.formatTimeDateMonthYearHourMinute(dmShift.getDateStart()));
        if (!TextUtils.isEmpty(dmShift.getDateEnd())) {
            receipt.text(context.getString(R.string.print_ket_thuc) + ": " + DateTimeUtil.formatTimeDateMonthYearHourMinute(dmShift.getDateEnd()));
        }
        receipt.separator();

        double firstBalance = dmShift.getBalance();
        double revenue = report.getTotalAmount();
        double expense = report.getAmountExpense();
        receipt.row(context.getString(R.string.print_so_don), String.valueOf(report.getTotalCount()));
        receipt.row(context.getString(R.string.print_so_mon), quantity(report.getTotalQuantitySaleItem()));
        receipt.row(context.getString(R.string.print_dau_ca), money(firstBalance));
        receipt.row(context.getString(R.string.print_doanh_thu), money(revenue));
        receipt.row(context.getString(R.string.chi_phi_trongca), money(-expense));
        receipt.bold(true).row(context.getString(R.string.print_cuoi_ca), money(revenue + firstBalance - expense)).bold(false);
        receipt.separator();

        for (DmSaleFilter filter : report.getSaleFilters()) {
            receipt.row(filter.getSaleType() + " (" + filter.getNumberOrder() + ")", money(filter.getAmount()));
        }
        if (report.getmDmPayments().size() > 0) {
            receipt.text(context.getString(R.string.phuong_thuc_thanh_toan));
            for (DmPayment payment : report.getmDmPayments()) {
                receipt.row(String.valueOf(payment.getPaymentMethodId()), money(payment.getAmount()));
            }
        }
        receipt.separator();
        receipt.row(context.getString(R.string.vat), money(report.getTotalVatTaxAmount()));
        receipt.row(context.getString(R.string.print_giam_gia_mon), money(report.getTotalDiscountAmount()));
        receipt.row(context.getString(R.string.chiet_khau), money(report.getTotalDiscountExtraAmount()));
        receipt.row(context.getString(R.string.phi_dich_vu), money(report.getTotalServiceChargeAmount()));
        receipt.row(context.getString(R.string.phi_van_chuyen), money(report.getTotalShipAmount()));
        receipt.row(context.getString(R.string.the_giam_gia), money(report.getTotalVoucherAmount()));

        boolean hasExpense = false;
        for (PmExpense item : report.getPmExpenses()) {
            if (item.getActive() == 0) continue;
            if (!hasExpense) {
                receipt.separator();
                receipt.text(context.getString(R.string.chi_phi_trongca));
                hasExpense = true;
            }
            receipt.row(String.valueOf(item.getDescription()), money(item.getAmount()));
        }
        receipt.separator();
        receipt.text(context.getString(R.string.print_thoi_gian) + ": " + DateTimeUtil.formatTimeDateMonthYearHourMinute());
        send(receipt);
    }

    /**
     * Without a connected printer, starts a connection attempt and shows the check-printer
     * message instead of printing.
     */
    private static boolean isPrinterReady(Context context) {
        if (App.getInstance().isConnectPrinter()) {
            return true;
        }
        Log.d(TAG, "No printer connected");
        Utilities.startCheckConnectPrinter(context);
        ToastUtil.makeText(context, R.string.kiemtra_printer);
        return false;
    }

    private static void printPosName(Receipt receipt) {
        DmPos dmPos = App.getInstance().getmDmPos();
        receipt.center().bold(true).big(true).text(dmPos.getPosName()).big(false).bold(false);
        if (!TextUtils.isEmpty(dmPos.getPosAddress())) {
            receipt.text(dmPos.getPosAddress());
        }
        if (!TextUtils.isEmpty(dmPos.getPhoneNumber())) {
            receipt.text(App.getInstance().getString(R.string.print_dien_thoai) + ": " + dmPos.getPhoneNumber());
        }
        receipt.feed();
    }

    private static void printSaleHeader(Context context, Receipt receipt, String title, String note, DmSale dmSale) {
        receipt.init();
        printPosName(receipt);
        receipt.center().bold(true).text(title).bold(false);
        if (!TextUtils.isEmpty(note)) {
            receipt.text(note);
        }
        receipt.left();
        receipt.text(context.getString(R.string.print_so_hd) + ": " + dmSale.getTranid());
        receipt.text(context.getString(R.string.print_thoi_gian) + ": " + DateTimeUtil.formatTimeDateMonthYearHourMinute(dmSale.getTranDate()));
        if (DmSale.OTS.equals(dmSale.getSaleType()) && !TextUtils.isEmpty(dmSale.getTableName())) {
            receipt.text(context.getString(R.string.print_ban) + ": " + dmSale.getTableName());
        }
        if (!TextUtils.isEmpty(dmSale.getEmployeeName())) {
            receipt.text(context.getString(R.string.nhan_vien) + ": " + dmSale.getEmployeeName());
        }
        if (dmSale.getDmCustomer() != null) {
            receipt.text(context.getString(R.string.khach_hang) + ": " + dmSale.getCustomerName().trim());
            if (!TextUtils.isEmpty(dmSale.getCustomerPhone())) {
                receipt.text(context.getString(R.string.print_dien_thoai) + ": " + dmSale.getCustomerPhone());
            }
            if (!TextUtils.isEmpty(dmSale.getCustomerAddress())) {
                receipt.text(context.getString(R.string.print_dia_chi) + ": " + dmSale.getCustomerAddress());
            }
        }
        receipt.separator();
    }

    /**
     * One block per line: the name, then quantity x price with the line amount on the right, then
     * the line discount and the line note when present.
     */
    private static void printSaleLines(Context context, Receipt receipt, DmSale dmSale) {
        for (DmSaleDetail detail : dmSale.getmListDetail()) {
            receipt.text(detail.getItemName());
            receipt.row("  " + quantity(detail.getQuantity()) + " x " + money(detail.getPrice()), money(detail.getAmount()));
            double discount = detail.getProcessDiscount();
            if (discount > 0) {
                receipt.row("  " + context.getString(R.string.chiet_khau), money(-discount));
            }
            if (!TextUtils.isEmpty(detail.getNoteDetail())) {
                receipt.text("  * " + detail.getNoteDetail());
            }
        }
        receipt.separator();
    }

    /**
     * Subtotal, then each adjustment the sale has, then the total in bold.
     */
    private static void printSaleTotals(Context context, Receipt receipt, DmSale dmSale) {
        double subTotal = 0;
        for (DmSaleDetail detail : dmSale.getmListDetail()) {
            subTotal += detail.getAmount();
        }
        receipt.row(context.getString(R.string.tong_tien), money(subTotal));
        if (dmSale.getDiscountExtraAmount() > 0) {
            String name = context.getString(R.string.chiet_khau);
            if (!TextUtils.isEmpty(dmSale.getDiscountExtraName())) {
                name = dmSale.getDiscountExtraName();
            }
            receipt.row(name, money(-dmSale.getDiscountExtraAmount()));
        }
        if (dmSale.isHaveVoucher()) {
            String name = context.getString(R.string.the_giam_gia);
            if (!TextUtils.isEmpty(dmSale.getVoucherName())) {
                name = dmSale.getVoucherName();
            }
            receipt.row(name, money(-dmSale.getVoucherAmount()));
        }
        if (dmSale.getServiceChargeAmount() > 0) {
            String name = context.getString(R.string.phi_dich_vu);
            if (!TextUtils.isEmpty(dmSale.getServiceChargeName())) {
                name = dmSale.getServiceChargeName();
            }
            receipt.row(name, money(dmSale.getServiceChargeAmount()));
        }
        if (dmSale.getShipFeeAmount() > 0) {
            receipt.row(context.getString(R.string.phi_van_chuyen), money(dmSale.getShipFeeAmount()));
        }
        receipt.bold(true).row(context.getString(R.string.print_tong_thanh_toan), money(dmSale.getTotalAmount())).bold(false);
    }

    private static void printSaleNote(Context context, Receipt receipt, DmSale dmSale) {
        if (!TextUtils.isEmpty(dmSale.getSaleNote())) {
            receipt.text(context.getString(R.string.ghi_chu) + ": " + dmSale.getSaleNote());
        }
    }

    private static String money(double value) {
        return FormatNumberUtil.getStringFromDecimalNumber(value);
    }

    private static String quantity(double value) {
        return FormatNumberUtil.getStringFromDecimalNumber(value);
    }

    private static void send(Receipt receipt) {
        receipt.cut();
        App.getInstance().getmBluetoothService().write(receipt.toByteArray());
    }

    /**
     * Collects text and ESC/POS commands. Text loses its accents, and anything else outside ASCII
     * prints as '?'.
     */
    private static class Receipt {
        private static final Charset ASCII = Charset.forName("US-ASCII");
        private ByteArrayOutputStream mOut = new ByteArrayOutputStream();

        private Receipt command(byte[] command) {
            mOut.write(command, 0, command.length);
            return this;
        }

        Receipt init() {
            return command(INIT);
        }

        Receipt left() {
            return command(ALIGN_LEFT);
        }

        Receipt center() {
            return command(ALIGN_CENTER);
        }

        Receipt bold(boolean on) {
            return command(on ? BOLD_ON : BOLD_OFF);
        }

        Receipt big(boolean on) {
            return command(on ? SIZE_DOUBLE : SIZE_NORMAL);
        }

        Receipt feed() {
            mOut.write('\n');
            return this;
        }

        Receipt cut() {
            return command(FEED_CUT);
        }

        /**
         * Prints the text on its own line; the printer wraps lines longer than the paper.
         */
        Receipt text(String text) {
            if (text != null) {
                // Some locales group digits with a no-break space, which is not ASCII.
                String plain = Utilities.convert(text).replace('\u00A0', ' ').replace('\u202F', ' ');
                byte[] bytes = plain.getBytes(ASCII);
                mOut.write(bytes, 0, bytes.length);
            }
            return feed();
        }

        /**
         * Left text and right-aligned value on one line; when both do not fit, the value goes
         * right-aligned on the next line.
         */
        Receipt row(String left, String right) {
            left = Utilities.convert(left);
            right = Utilities.convert(right);
            int space = LINE_WIDTH - left.length() - right.length();
            if (space < 1) {
                text(left);
                space = LINE_WIDTH - right.length();
                left = "";
            }
            StringBuilder line = new StringBuilder(left);
            for (int i = 0; i < space; i++) {
                line.append(' ');
            }
            line.append(right);
            return text(line.toString());
        }

        Receipt separator() {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < LINE_WIDTH; i++) {
                line.append('-');
            }
            return text(line.toString());
        }

        byte[] toByteArray() {
            return mOut.toByteArray();
        }
    }
}
