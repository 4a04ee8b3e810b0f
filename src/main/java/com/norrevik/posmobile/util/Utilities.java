package com.norrevik.posmobile.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.BuildConfig;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.service.SynService;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: text folding, phone formats, device identity, keyboard, navigation intents,
 * starting the sync service, QR codes and the encryption of values kept in preferences.
 */
public class Utilities {
    private static final String TAG = "Utilities";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String MARKET_URL = "market://details?id=";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String MAPS_DIRECTION_URL = "https://www.google.com/maps/dir/?api=1";

    /**
     * Folds Vietnamese text to plain ASCII letters for searching: accents are removed and đ/Đ
     * become d/D, so "Cà phê Đá" gives "Ca phe Da". Null gives "".
     */
    public static String convert(String value) {
        if (value == null) {
            return "";
        }
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return normalized.replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * Drops emoji and other pictographic symbols (characters outside the basic plane and the
     * "other symbol" category) that the server cannot store. Letters with accents, digits,
     * punctuation such as "@" and "." and line breaks are kept. Null stays null.
     */
    public static String removeAllSymbol(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            int codePoint = value.codePointAt(i);
            if (!Character.isSupplementaryCodePoint(codePoint)
                    && Character.getType(codePoint) != Character.OTHER_SYMBOL) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * "84912345678" and "+84912345678" become "0912345678"; any other value is returned as is.
     */
    public static String fixPhoneNumbTo0(String phone) {
        if (phone.startsWith("+84")) {
            return "0" + phone.substring(3);
        }
        if (phone.startsWith("84")) {
            return "0" + phone.substring(2);
        }
        return phone;
    }

    /**
     * "0912345678" and "+84912345678" become "84912345678"; any other value is returned as is.
     */
    public static String fixPhoneNumbTo84(String phone) {
        if (phone.startsWith("+84")) {
            return phone.substring(1);
        }
        if (phone.startsWith("0")) {
            return "84" + phone.substring(1);
        }
        return phone;
    }

    /**
     * Underlines the whole text, used for phone numbers that can be tapped to call.
     */
    public static void setUnderLine(TextView textView, String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    /**
     * Opens the dialer with the number filled in; the user still confirms the call.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the route from the store address to the delivery address for the shipper.
     */
    public static void gotoAhamove(Context context, String fromAddress, String toAddress) {
        Uri uri = Uri.parse(MAPS_DIRECTION_URL).buildUpon()
                .appendQueryParameter("origin", fromAddress)
                .appendQueryParameter("destination", toAddress)
                .appendQueryParameter("travelmode", "driving")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void gotoMarket(Context context) {
        String appPackage = getAppPackage(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + appPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + appPackage));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * Opens the url in the browser. A url without a scheme, such as "example.com/app", gets
     * "http://" in front.
     */
    public static void gotoUrl(Context context, String url) {
        if (!url.contains(Constants.http)) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed version code, or 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Manufacturer and model, for example "Samsung SM-T585". The manufacturer is not repeated
     * when the model already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * The id the server knows this device by. It is made once from the Android id (a random UUID
     * when that is unavailable) and kept under Constants.GETIMEI, so it stays the same across
     * launches and logins.
     */
    public static String getIMEI(Context context) {
        SharedPref pref = new SharedPref(context);
        String deviceId = pref.getString(Constants.GETIMEI, "");
        if ("".equals(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            pref.putString(Constants.GETIMEI, deviceId);
        }
        return deviceId;
    }

    /**
     * Tablet layout when the device is a tablet and the phone-layout setting is off (see
     * App.isTablet), phone layout otherwise.
     */
    public static Intent getMainActivty(Context context) {
        if (App.getInstance().isTablet()) {
            return new Intent(context, MainTabletActivity.class);
        }
        return new Intent(context, MainActivity.class);
    }

    /**
     * Starts the sync service with no action, so it only uploads the pending data logs.
     */
    public static void getStartServiceToSyn(Context context) {
        Intent intent = new Intent(context, SynService.class);
        context.startService(intent);
    }

    /**
     * Starts the sync service asking it to upload pending logs and pull all data again.
     */
    public static void getAllDataServiceAndSyn(Context context) {
        Intent intent = new Intent(context, SynService.class);
        intent.putExtra(Constants.RUN_SYN_RESTORE_DATA, SynService.RUN_SYN_RESTORE);
        context.startService(intent);
    }

    /**
     * Starts the sync service asking it to reconnect the saved printer.
     */
    public static void startCheckConnectPrinter(Context context) {
        Intent intent = new Intent(context, SynService.class);
        intent.putExtra(Constants.RUN_SYN_RESTORE_DATA, SynService.CHECK_CONNECT_PRINTER);
        context.startService(intent);
    }

    /**
     * With a null view the keyboard is hidden from the activity's focused view, or its window when
     * nothing has focus.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token;
        if (editText != null) {
            token = editText.getWindowToken();
        } else {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            token = focus.getWindowToken();
        }
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Focuses the field and opens the keyboard for it. Also used for AutoCompleteTextView fields.
     */
    public static void showKeyboard(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Black on white QR code of the given size, or null if the content cannot be encoded.
     */
    public static Bitmap encodeToQrCode(String content, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix;
        try {
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            Log.e(TAG, "encodeToQrCode " + e.getMessage());
            return null;
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * AES-128 in CBC mode with a random IV. The key is derived from the application id, so only
     * this app reads the value back. The result is URL-safe Base64 of the IV followed by the cipher
     * text: without '/', it never starts like a comment, which a lenient JSON parse reads as empty.
     */
    public static String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encrypt. A value that is not in that form is returned unchanged, so a caller that
     * parses the result simply fails to parse it.
     */
    public static String decrypt(String value) {
        try {
            byte[] data = Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return value;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
            byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(decrypted, UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt " + e.getMessage());
            return value;
        }
    }

    private static SecretKeySpec getSecretKey() throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(BuildConfig.APPLICATION_ID.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
