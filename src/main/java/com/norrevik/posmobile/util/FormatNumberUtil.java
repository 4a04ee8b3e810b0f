package com.norrevik.posmobile.util;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmPos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Number and money formatting for the POS. The locale comes from the POS locale_id (for example
 * "vi_VN" or "en-US"), money amounts keep decimal_money fraction digits and plain numbers
 * (quantities, typed amounts, percentages) keep decimal_number fraction digits. Until
 * initInStance runs, Vietnamese with no fraction digits is used.
 */
public class FormatNumberUtil {
    private static final Locale DEFAULT_LOCALE = new Locale("vi", "VN");
    private static final String DEFAULT_CURRENCY = "VND";

    private static Locale sLocale = DEFAULT_LOCALE;
    private static String sCurrencyCode = DEFAULT_CURRENCY;
    private static int sDecimalMoney = 0;
    private static int sDecimalNumber = 0;

    /**
     * Reads the POS held by App, so App.getmDmPos() must already be loaded. Called again whenever
     * the POS data is reloaded.
     */
    public static void initInStance() {
        DmPos dmPos = App.getInstance().getmDmPos();
        String localeId = dmPos.getLocaleid();
        if (localeId == null || localeId.trim().length() == 0) {
            sLocale = DEFAULT_LOCALE;
        } else {
            sLocale = Locale.forLanguageTag(localeId.trim().replace('_', '-'));
        }
        // A locale without a country, such as "vi", has no currency of its own.
        try {
            sCurrencyCode = Currency.getInstance(sLocale).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            sCurrencyCode = DEFAULT_CURRENCY;
        }
        sDecimalMoney = dmPos.getDecimalMoney();
        sDecimalNumber = dmPos.getDecimalNumber();
    }

    public static Locale getLocale() {
        return sLocale;
    }

    /**
     * ISO 4217 code of the POS currency, for example "VND".
     */
    public static String getCurrencyCode() {
        return sCurrencyCode;
    }

    /**
     * Symbol of the POS currency as written in the POS locale, for example "₫" for vi_VN.
     */
    public static String getSymbolCurrentcy() {
        return Currency.getInstance(sCurrencyCode).getSymbol(sLocale);
    }

    public static String getDecimalSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance(sLocale).getDecimalSeparator());
    }

    /**
     * True when plain numbers carry fraction digits, so the keypad needs its decimal key.
     */
    public static boolean isHaveDot() {
        return sDecimalNumber > 0;
    }

    /**
     * Money text with symbol and grouping in the POS locale, for example 12345 gives "12.345 ₫"
     * for vi_VN.
     */
    public static String formatCurrency(double value) {
        NumberFormat format = NumberFormat.getCurrencyInstance(sLocale);
        format.setCurrency(Currency.getInstance(sCurrencyCode));
        format.setMinimumFractionDigits(sDecimalMoney);
        format.setMaximumFractionDigits(sDecimalMoney);
        return format.format(value);
    }

    /**
     * Same rule as DmSale.convertShippFee: 0 is free, -1 means the fee is agreed on contact, any
     * other value is shown as money.
     */
    public static String convertShippFee(double value) {
        if (value == 0) {
            return App.getInstance().getString(R.string.mien_phi);
        } else if (value == -1) {
            return App.getInstance().getString(R.string.ship_lien_he);
        } else {
            return formatCurrency(value);
        }
    }

    /**
     * Plain number with grouping and at most decimal_number fraction digits, for example 12345.5
     * gives "12.346" for vi_VN with no fraction digits. getDecimalNumberFromString reads it back.
     */
    public static String getStringFromDecimalNumber(double value) {
        NumberFormat format = NumberFormat.getNumberInstance(sLocale);
        format.setGroupingUsed(true);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(sDecimalNumber);
        return format.format(value);
    }

    public static String getStringFromDecimalNumber(int value) {
        return getStringFromDecimalNumber((double) value);
    }

    /**
     * Parses text written by getStringFromDecimalNumber or typed on the keypad: grouping
     * separators and any other character are dropped, the locale decimal separator is read as the
     * decimal point. Text without digits gives 0, for example "" or "-".
     */
    public static double getDecimalNumberFromString(String value) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(sLocale);
        char decimal = symbols.getDecimalSeparator();
        StringBuilder builder = new StringBuilder();
        boolean haveDecimal = false;
        boolean haveDigit = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                builder.append(Character.forDigit(Character.digit(c, 10), 10));
                haveDigit = true;
            } else if (c == decimal && !haveDecimal) {
                builder.append('.');
                haveDecimal = true;
            } else if (c == '-' && builder.length() == 0) {
                builder.append('-');
            }
        }
        if (!haveDigit) {
            return 0;
        }
        return Double.parseDouble(builder.toString());
    }

    /**
     * Whole numbers lose the ".0": 2.0 gives "2", 2.5 gives "2.5".
     */
    public static String fmt(double value) {
        if (value == (long) value) {
            return String.format(Locale.US, "%d", (long) value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Rounds half up to the money fraction digits, for example 1234.5 gives 1235.0 with no
     * fraction digits.
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(sDecimalMoney, RoundingMode.HALF_UP).doubleValue();
    }
}
