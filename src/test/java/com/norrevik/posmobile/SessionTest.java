package com.norrevik.posmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.posmobile.activities.LoginActivity;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.ScreenSyncDataActivty;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmExPenseDataSource;
import com.norrevik.posmobile.database.DmQuickNoteDataSource;
import com.norrevik.posmobile.database.PosMobileSQLiteHelper;
import com.norrevik.posmobile.fragment.ChangePassFragment;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPosParent;
import com.norrevik.posmobile.model.DmVersionApp;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import posserver.PosServer;
import posserver.PosStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session jobs from the program's start against the web service stand-in: sign-in, the
 * start's token renewal and routing, the settings and version gate, the data download and the
 * sync screen, the upload of the outbound log, sign-out and change password.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final int PORT = Integer.getInteger("posserver.port");
    private PosServer server;

    @Before
    public void startServer() throws Exception {
        server = PosServer.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInChecksThePasswordAndSavesTheMemberEncrypted() throws Exception {
        Activity login = start();
        assertTrue(login instanceof LoginActivity);
        Screens.typeSignIn(login, "DEMO", "quanly", "");
        Screens.idle(300);
        assertEquals(login.getString(R.string.valid_pass), ShadowToast.getTextOfLatestToast());
        Screens.typeSignIn(login, "DEMO", "quanly", "654321");
        Screens.idle(1500);
        assertEquals("Wrong user name, password or store code", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.startNext());
        assertFalse(login.isFinishing());
        // a locked account is offered a call to support
        Screens.typeSignIn(login, "DEMO", "nghiviec", "000000");
        Screens.idle(1500);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("This account is locked, please call support", text(call, R.id.lbl_dialog_text));
        assertEquals(login.getString(R.string.btn_goi), text(call, R.id.btn_ok));
        call.dismiss();

        Screens.typeSignIn(login, "DEMO", "quanly", "123456");
        Screens.idle(3000);
        Activity sync = Screens.startNext();
        assertTrue(sync instanceof ScreenSyncDataActivty);
        Screens.idle(1000);
        sync.findViewById(R.id.action).performClick();
        Activity main = Screens.startNext();
        Screens.idle(1000);
        assertTrue(main instanceof MainActivity);
        assertTrue(Screens.visibleText(main).contains("Cà phê sữa"));

        // saved encrypted, and read back as the next start reads it
        String stored = new SharedPref(app()).getString("KEY_MEMBER", "");
        assertFalse(stored, stored.contains("quanly") || stored.contains("123456"));
        assertTrue(Utilities.decrypt(stored).contains("\"password\":\"123456\""));
        DmMemberIpos member = DmMemberIpos.loadData(app());
        assertEquals("quanly", member.getUsername());
        assertEquals("123456", member.getPassword());
        assertEquals(1201, member.getPosID());
        assertTrue(member.isLogin());

        // push id: no push service answers here, so the device is signed in with an empty one and
        // nothing is registered
        JsonObject device = server.store().find("devices", "device_id", Utilities.getIMEI(app()));
        assertEquals("", device.get("push_id").getAsString());
        assertEquals("70", device.get("version").getAsString());
        assertEquals("", new SharedPref(app()).getString(Constants.KEY_REGDEVICE, ""));
    }

    @Test
    public void startRenewsTheTokenAndRoutesByTokenAndItems() throws Exception {
        Screens.signInToMain("quanly", "123456");
        String token = DmMemberIpos.loadData(app()).getToken();

        // token and items: the token is renewed, the password kept, and the main screen opens
        assertTrue(start() instanceof MainActivity);
        DmMemberIpos renewed = DmMemberIpos.loadData(app());
        assertNotEquals(token, renewed.getToken());
        assertEquals("123456", renewed.getPassword());
        assertEquals(renewed.getToken(), App.getInstance().getMemberIpos().getToken());

        // a token the service no longer knows is answered "log in again": no token, the login form
        server.stop();
        server = PosServer.start(PORT);
        Activity login = start();
        assertTrue(login instanceof LoginActivity);
        assertNull(DmMemberIpos.loadData(app()).getToken());
        assertEquals("quanly", ((EditText) login.findViewById(R.id.login_phonenumber)).getText().toString());
    }

    @Test
    public void settingsAtStartGateTheMainScreenBelowTheMinimumVersion() throws Exception {
        // the app is version 70: a minimum of 70 lets it in
        restart(new PosStore(seed(70, "")));
        Screens.signInToMain("quanly", "123456");
        assertEquals(70, DmVersionApp.loadData(app()).getAndroid_min_version());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.lbl_dialog_text);
            assertTrue(message == null || !"Please update".equals(message.getText().toString()));
        }

        // a minimum of 71 blocks the main screen with the service's message and link (this new
        // service knows no token, so the start goes to the login form)
        restart(new PosStore(seed(71, "https://update.example/pos.apk")));
        Activity login = start();
        Screens.typeSignIn(login, "DEMO", "quanly", "123456");
        Screens.idle(3000);
        Activity sync = Screens.startNext();
        Screens.idle(1000);
        sync.findViewById(R.id.action).performClick();
        Activity main = Screens.startNext();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Please update", text(gate, R.id.lbl_dialog_text));
        assertFalse(shadowOf(gate).isCancelable());
        gate.findViewById(R.id.btn_ok).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("https://update.example/pos.apk", view.getDataString());
    }

    @Test
    public void downloadFillsTheTablesAndTheSyncScreenRetries() throws Exception {
        PmExpense suggestion = new PmExpense();
        suggestion.setDescription("Mua đá");
        suggestion.setAmount(50000);
        DmExPenseDataSource.getInstance(app()).insert(suggestion);

        Screens.signInToMain("quanly", "123456");
        assertEquals(7, count("DM_ITEM"));
        assertEquals(5, count("DM_ITEM_TYPE"));
        assertEquals(2, count("PM_CUSTOMER2"));
        assertEquals(6, count("DM_PAYMENT_METHOL"));
        assertEquals(2, count("DM_ITEM_COMBO"));
        assertEquals(Arrays.asList("Ít đá", "Không đường", "Thêm sữa", "Mang đi"),
                DmQuickNoteDataSource.getInstance(app()).getAllFromDb());
        assertEquals(Arrays.asList("Mua đá"), column("SELECT NAME FROM PM_EXPENSE"));
        assertEquals("Demo Coffee - Cửa hàng 1", App.getInstance().getmDmPos().getPosName());
        assertEquals("DEMO", DmPosParent.loadData(app()).getId());
        PmDevicePos device = PmDevicePos.loadData(app());
        assertEquals(1201, device.getPosId());
        assertEquals(server.store().find("devices", "device_id", Utilities.getIMEI(app())).get("id").getAsLong(),
                device.getId());

        // token and no items: the sync screen, which offers a retry while the service is away
        server.stop();
        db().delete("DM_ITEM", null, null);
        Activity sync = start();
        assertTrue(sync instanceof ScreenSyncDataActivty);
        Screens.idle(1000);
        TextView action = sync.findViewById(R.id.action);
        assertEquals(sync.getString(R.string.get_retry_data), action.getText().toString());
        restart(server.store());
        action.performClick();
        Screens.idle(1500);
        assertEquals(sync.getString(R.string.launch_pos), action.getText().toString());
        action.performClick();
        assertTrue(Screens.startNext() instanceof MainActivity);
        assertEquals(7, count("DM_ITEM"));
    }

    @Test
    public void outboundLogIsPostedAndDeletedOrKeptOnFailure() throws Exception {
        Activity main = Screens.signInToMain("quanly", "123456");
        server.stop();
        openShift("500000");
        assertEquals(Arrays.asList("PM_SHIFT"), column("SELECT TABLE_NAME FROM DM_DATA_LOG"));
        assertEquals(1, server.store().shifts().size());

        restart(server.store());
        drawer(main, R.string.thong_tin);
        Screens.idle(1500);
        assertEquals(0, count("DM_DATA_LOG"));
        List<JsonObject> shifts = server.store().shifts();
        assertEquals(2, shifts.size());
        assertEquals(500000, shifts.get(1).get("ballance").getAsDouble(), 0);
        assertEquals("quanly", shifts.get(1).get("employee_name").getAsString());
        assertTrue(Screens.visibleText(main).contains(main.getString(R.string.record).replace("?", "0")));
    }

    @Test
    public void signOutIsRefusedWhileLogsArePendingThenReturnsToLogin() throws Exception {
        MainActivity main = (MainActivity) Screens.signInToMain("quanly", "123456");
        server.stop();
        openShift("200000");
        restart(server.store());

        headerMenu(main, R.id.logout);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.mess_logout), text(refused, R.id.lbl_dialog_text));
        assertTrue(DmMemberIpos.loadData(app()).isLogin());
        Screens.idle(1000);
        assertEquals(0, count("DM_DATA_LOG"));

        headerMenu(main, R.id.logout);
        Screens.idle(1000);
        assertEquals("", new SharedPref(app()).getString("KEY_MEMBER", ""));
        assertTrue(Screens.startNext() instanceof SplashActivity);
        Screens.idle(2000);
        assertTrue(Screens.startNext() instanceof LoginActivity);
    }

    @Test
    public void changePasswordRefusesAMismatchAndKeepsTheNewPassword() throws Exception {
        MainActivity main = (MainActivity) Screens.signInToMain("quanly", "123456");
        headerMenu(main, R.id.change_password);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ChangePassFragment);

        changePassword(main, "123456", "654321", "654322");
        assertEquals(main.getString(R.string.valid_pass2), ShadowToast.getTextOfLatestToast());
        changePassword(main, "000000", "654321", "654321");
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", password("quanly"));

        changePassword(main, "123456", "654321", "654321");
        assertEquals(main.getString(R.string.change_pass_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("654321", password("quanly"));
        assertEquals("654321", DmMemberIpos.loadData(app()).getPassword());
    }

    /** Point changes and a customer saved again find the row by its phone. */
    @Test
    public void customerChangesFindTheRowByPhone() {
        DmCustomerDataSource customers = DmCustomerDataSource.getInstance(app());
        customers.insertList(new ArrayList<>(Arrays.asList(customer("0901234567", "Lan", 120),
                customer("0907654321", "Minh", 20))));
        customers.updatePoint(customers.getMediaFromId("0901234567"), -50);
        assertEquals(70, customers.getMediaFromId("0901234567").getMemberShipPoint(), 0);

        DmCustomer renamed = customers.getMediaFromId("0907654321");
        renamed.setFirstName("Minh Anh");
        customers.insert(renamed);
        assertEquals(2, count("PM_CUSTOMER2"));
        assertEquals("Minh Anh", customers.getMediaFromId("0907654321").getFirstName());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static App app() {
        return App.getInstance();
    }

    /** Starts the launcher screen and returns the screen it goes on to. */
    private static Activity start() throws Exception {
        Screens.launch();
        Screens.idle(2000);
        return Screens.startNext();
    }

    private void restart(PosStore store) throws Exception {
        server.stop();
        server = PosServer.start(PORT, store);
    }

    /** The stand-in's data file with the given minimum app version and update link. */
    private static JsonObject seed(int minVersion, String url) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/posserver/pos-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject version = seed.getAsJsonObject("setting").getAsJsonObject("versionInfo");
        version.addProperty("pos_android_min_version", minVersion);
        version.addProperty("pos_update_message", "Please update");
        version.addProperty("pos_android_update_url", url);
        return seed;
    }

    /** Types the opening cash into the shift dialog the main screen shows and confirms it. */
    private static void openShift(String cash) {
        Dialog shift = ShadowDialog.getLatestDialog();
        ((EditText) shift.findViewById(R.id.add_sale)).setText(cash);
        shift.findViewById(R.id.btn_ok).performClick();
        Screens.idle(1500);
    }

    /** Taps the drawer entry with the given title. */
    private static void drawer(Activity main, int title) {
        ListView list = main.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            if (hasText(adapter.getView(i, null, list), main.getString(title))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    /** Opens the drawer header's menu and taps the item with the given id. */
    private static void headerMenu(Activity main, int itemId) {
        main.findViewById(R.id.icon_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = Screens.findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                Screens.idle(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void changePassword(Activity main, String old, String password, String confirm) {
        ((EditText) main.findViewById(R.id.password_old)).setText(old);
        ((EditText) main.findViewById(R.id.password_new)).setText(password);
        ((EditText) main.findViewById(R.id.password_new2)).setText(confirm);
        main.findViewById(R.id.submit_button).performClick();
        Screens.idle(1000);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String password(String user) {
        return server.store().find("employees", "username", user).get("password").getAsString();
    }

    private static DmCustomer customer(String phone, String name, double point) {
        DmCustomer customer = new DmCustomer();
        customer.setPhone(phone);
        customer.setFirstName(name);
        customer.setEmail("");
        customer.setMemberShipPoint(point);
        return customer;
    }

    private static SQLiteDatabase db() {
        return PosMobileSQLiteHelper.getInstance(app()).getMyWritableDatabase();
    }

    private static long count(String table) {
        return Long.parseLong(column("SELECT COUNT(*) FROM " + table).get(0));
    }

    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
