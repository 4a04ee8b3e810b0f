package posserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The in-memory data and the endpoint logic of the stand-in POS web service (see PosServer). It is
 * seeded from pos-data.json: one store (pos_parent) with one POS, its employees, devices, items,
 * combos, customers, payment methods, quick notes, inbox, online orders, vouchers, token orders and
 * a closed shift with its sales and expenses. Rows are kept as Gson trees in the wire shapes the
 * app reads, and tables keep the names of the data file ("sales", "customers", "shifts", ...), plus
 * those the service fills: "purchases", "adjustments", "purchase_orders", "charges", "emails",
 * "sync_log" (every employee/sync call: table_name, data, pos_id, received_at).
 * <p>
 * Replies are {"data": ...} with "is_next" 1 when a further page follows, or {"error": {code,
 * message}}: 1600 = token missing, unknown, replaced or expired (the app logs out), 1601 = locked
 * account (the app offers to call support), 1602 = stock being synchronised, 1 = any other refusal.
 * Vouchers: discount_type 1 takes discount_amount off, 2 takes that fraction of the order lines;
 * a voucher is used once a sale carrying its code is synced. The MoMo public key is made at start;
 * a MoMo charge must carry a hash that decrypts with its private key to the same merchant, tran_id
 * and amount. Wallet charges succeed at once; a charge already SUCCESS for a tran_id is answered
 * from its record.
 */
public class PosStore {
    static final int ERR_REFUSED = 1;
    static final int ERR_INVALID_TOKEN = 1600;
    static final int ERR_CALL_SUPPORT = 1601;
    static final int ERR_SYNCING = 1602;
    static final int PAGE_SIZE = 20;
    static final String DEFAULT_DATA = "stubs/server/posserver/pos-data.json";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] CUSTOMER_KEYS = {"pos_id", "phone", "point", "pos_parent", "first_name",
            "last_name", "email", "created_at", "address", "birthday"};

    private final JsonObject db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final KeyPair momoKeys;
    private boolean stockSyncing;

    /**
     * Reads the data file: the system property posserver.data if set, else the class path resource
     * posserver/pos-data.json, else stubs/server/posserver/pos-data.json from the working directory.
     */
    public static PosStore load() throws IOException {
        String file = System.getProperty("posserver.data");
        InputStream in = file == null ? PosStore.class.getResourceAsStream("pos-data.json") : null;
        if (in == null) {
            in = Files.newInputStream(Paths.get(file != null ? file : DEFAULT_DATA));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new PosStore(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public PosStore(JsonObject seed) {
        db = seed.deepCopy();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            momoKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        route("GET", "common/setting", false, c -> db.get("setting").deepCopy());
        route("POST", "auth/employee_login", false, this::login);
        route("POST", "auth/employee_renew_token", false, this::renewToken);
        route("POST", "auth/employee_change_pwd", true, this::changePassword);
        route("POST", "auth/employee_logout", true, this::logout);
        route("POST", "employee/register_push_id", true, this::registerPush);
        route("GET", "employee/get_all_data", true, this::allData);
        route("POST", "employee/sync", true, this::sync);
        route("GET", "employee/get_order_of_foodbook", true, this::foodbookOrders);
        route("POST", "employee/order_online_confirm", true, this::confirmFoodbookOrder);
        route("GET", "employee/get_shift_history", true, this::shiftHistory);
        route("GET", "employee/get_sale_list_by_shift", true, this::salesByShift);
        route("GET", "employee/search_sale", true, this::searchSale);
        route("GET", "employee/get_sale_detail", true, c -> live("sales", "id", c.p("sale_id")).deepCopy());
        route("POST", "employee/refund_sale", true, this::refundSale);
        route("POST", "employee/send_sale_email", true, this::sendSaleEmail);
        route("GET", "employee/get_shift_summary", true, this::shiftSummary);
        route("POST", "employee/add_data", true, this::addData);
        route("GET", "employee/check_item_quantity", true, this::stockItems);
        route("POST", "employee/add_data_purchase", true, this::addPurchases);
        route("POST", "employee/add_data_adjustment", true, this::addAdjustments);
        route("GET", "employee/get_expense_history", true, this::expenses);
        route("POST", "employee/refund_expense", true, this::refundExpense);
        route("POST", "employee/use_voucher", true, this::useVoucher);
        route("POST", "employee/add_data_purchase_order", true, this::addPurchaseOrder);
        route("GET", "employee/get_purchase_order_history", true, this::purchaseOrders);
        route("POST", "employee/delete_purchase_order", true, this::deletePurchaseOrder);
        route("GET", "employee/customer_detail_v2", true, this::customerDetail);
        route("POST", "employee/check_in", true, this::checkIn);
        route("POST", "employee/get_order_by_token", true, this::tokenOrder);
        route("GET", "employee/inbox", true, this::inbox);
        route("POST", "charge/check_pos_config", true, this::posConfig);
        route("POST", "charge/charge_check_result", true, this::chargeResult);
        route("POST", "charge/charge_check_result_v2", true, this::chargeResult);
        route("POST", "charge/charge", true, this::chargeMomo);
        route("POST", "charge/charge_for_payment_type1", true, this::chargeWithCode);
        route("POST", "charge/charge_for_payment_type3", true, this::chargeWithCode);
    }

    // ---- access for tests -------------------------------------------------------------------

    /**
     * Copies of a table's rows, e.g. rows("sales") for the sales the app synced.
     */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : live(table)) {
            copies.add(row.deepCopy());
        }
        return copies;
    }

    /**
     * A copy of the first row whose key has the value (compared as text), or null.
     */
    public synchronized JsonObject find(String table, String key, Object value) {
        JsonObject row = first(table, key, String.valueOf(value));
        return row == null ? null : row.deepCopy();
    }

    public List<JsonObject> sales() {
        return rows("sales");
    }

    public List<JsonObject> customers() {
        return rows("customers");
    }

    public List<JsonObject> shifts() {
        return rows("shifts");
    }

    /**
     * What a wallet reports once the customer has paid outside the POS (the MOCA and type-2 QR
     * flows, which only poll): records a SUCCESS charge of the amount for the tran_id.
     */
    public synchronized void pay(String paymentMethod, String tranId, double amount) {
        recordCharge(paymentMethod, tranId, amount, "", "SUCCESS", "");
    }

    /**
     * While true, check_item_quantity answers 1602 (stock data being synchronised).
     */
    public synchronized void setStockSyncing(boolean syncing) {
        stockSyncing = syncing;
    }

    // ---- dispatch -----------------------------------------------------------------------------

    /**
     * Answers one call: the reply envelope, or null when no endpoint has this method and path.
     */
    synchronized JsonObject call(String method, String path, Map<String, String> params, String token) {
        Endpoint endpoint = endpoints.get(method + " " + path);
        if (endpoint == null) {
            return null;
        }
        Call call = new Call(params);
        JsonObject reply = new JsonObject();
        try {
            if (endpoint.auth) {
                call.session = session(token);
            }
            reply.add("data", endpoint.handler.handle(call));
            reply.addProperty("is_next", call.next ? 1 : 0);
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("code", refusal.code);
            error.addProperty("message", refusal.getMessage());
            reply.add("error", error);
        }
        return reply;
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        endpoints.put(method + " " + path, new Endpoint(auth, handler));
    }

    private Session session(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expires < System.currentTimeMillis()) {
            throw new Refusal(ERR_INVALID_TOKEN, "Your session has ended, please sign in again");
        }
        return session;
    }

    // ---- sign-in ------------------------------------------------------------------------------

    private JsonElement login(Call c) {
        JsonObject employee = employee(c.p("username"), c.p("pos_parent"));
        if (employee == null || !str(employee, "password").equals(c.p("password"))) {
            throw new Refusal(ERR_REFUSED, "Wrong user name, password or store code");
        }
        return signIn(employee, c);
    }

    /**
     * Issues a new token when last_token is the employee's current one, expired or not. The
     * renewed token still counts until it expires, since the app renews at start while calls
     * carrying it are on their way; the next sign-in or renewal ends it.
     */
    private JsonElement renewToken(Call c) {
        JsonObject employee = employee(c.p("username"), c.p("pos_parent"));
        Session old = sessions.get(c.p("last_token"));
        if (employee == null || old == null || old.employee != employee) {
            throw new Refusal(ERR_INVALID_TOKEN, "Your session has ended, please sign in again");
        }
        JsonElement member = signIn(employee, c);
        sessions.put(old.token, old);
        return member;
    }

    private JsonObject employee(String user, String posParent) {
        if (!posParent.equalsIgnoreCase(str(obj("pos_parent"), "id"))) {
            return null;
        }
        for (JsonObject employee : live("employees")) {
            if (user.equals(str(employee, "username")) || user.equals(str(employee, "phone"))) {
                return employee;
            }
        }
        return null;
    }

    /**
     * One token per employee: signing in again, here or on another device, ends the previous one.
     */
    private JsonElement signIn(JsonObject employee, Call c) {
        if (num(employee, "active") == 0) {
            throw new Refusal(ERR_CALL_SUPPORT, "This account is locked, please call support");
        }
        sessions.values().removeIf(s -> s.employee == employee);
        JsonObject device = registerDevice(c, employee);
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + (long) (num(db, "token_ttl_hours") * 3600_000L);
        sessions.put(token, new Session(token, employee, str(device, "device_id"), expires));

        JsonObject member = new JsonObject();
        member.add("id", employee.get("id"));
        member.add("username", employee.get("username"));
        member.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        member.add("permistion", employee.get("permistion"));
        member.addProperty("Device_Type", lng(device, "device_type"));
        member.add("Push_Id", device.get("push_id"));
        member.addProperty("Last_Updated", now());
        member.addProperty("token", token);
        member.addProperty("token_expired_date",
                DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(expires), ZoneId.systemDefault())));
        member.addProperty("pos_id", posId());
        member.add("Dm_Pos", obj("pos").deepCopy());
        return member;
    }

    /**
     * The device sending device_id, created with the next id on its first sign-in.
     */
    private JsonObject registerDevice(Call c, JsonObject employee) {
        JsonObject device = first("devices", "device_id", c.p("device_id"));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextId("devices"));
            device.addProperty("device_id", c.p("device_id"));
            device.addProperty("created_at", now());
            device.addProperty("request_count", 0);
            table("devices").add(device);
        }
        device.addProperty("push_id", c.p("push_id"));
        device.addProperty("device_type", c.l("device_type"));
        device.addProperty("model", c.p("model"));
        device.addProperty("version", c.p("app_version"));
        device.add("employee_id", employee.get("id"));
        device.add("employee_name", employee.get("username"));
        device.addProperty("pos_id", posId());
        device.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        device.addProperty("last_updated", now());
        return device;
    }

    private JsonElement changePassword(Call c) {
        JsonObject employee = c.session.employee;
        if (!c.p("username").equals(str(employee, "username"))
                || !c.p("pos_parent").equalsIgnoreCase(str(obj("pos_parent"), "id"))
                || !c.p("password_old").equals(str(employee, "password"))) {
            throw new Refusal(ERR_REFUSED, "The current password is wrong");
        }
        employee.addProperty("password", c.p("password_new"));
        return new JsonPrimitive("Password changed");
    }

    private JsonElement logout(Call c) {
        sessions.remove(c.session.token);
        return new JsonPrimitive("Signed out");
    }

    private JsonElement registerPush(Call c) {
        JsonObject device = first("devices", "device_id", c.p("device_id"));
        if (device == null) {
            throw new Refusal(ERR_REFUSED, "Unknown device");
        }
        device.addProperty("push_id", c.p("push_id"));
        device.addProperty("device_type", c.l("device_type"));
        return new JsonPrimitive("Registered");
    }

    // ---- catalogue and sync -------------------------------------------------------------------

    private JsonElement allData(Call c) {
        JsonObject device = first("devices", "device_id", c.p("device_id"));
        if (device == null) {
            device = first("devices", "device_id", c.session.deviceId);
        }
        device.addProperty("request_count", lng(device, "request_count") + 1);
        device.addProperty("last_updated", now());

        JsonArray items = new JsonArray();
        for (JsonObject item : live("items")) {
            if (num(item, "active") == 1) {
                items.add(item.deepCopy());
            }
        }
        JsonArray customers = new JsonArray();
        for (JsonObject customer : live("customers")) {
            customers.add(publicCustomer(customer));
        }
        JsonObject data = new JsonObject();
        data.add("device", device.deepCopy());
        data.add("pos", obj("pos").deepCopy());
        data.add("pos_parent", obj("pos_parent").deepCopy());
        data.add("list_payment_method", table("payment_methods").deepCopy());
        data.add("list_item", items);
        data.add("list_customer", customers);
        data.add("list_item_type", table("item_types").deepCopy());
        data.add("list_quick_note", table("quick_notes").deepCopy());
        data.add("list_item_combo", table("combos").deepCopy());
        return data;
    }

    /**
     * Stores a sale (PM_SALE), customer (PM_CUSTOMER) or shift (PM_SHIFT) sent from the device's
     * outbound log. A row sent again replaces the stored one and has no further effect.
     */
    private JsonElement sync(Call c) {
        String tableName = c.p("table_name");
        JsonObject data = c.json("data");
        JsonObject entry = new JsonObject();
        entry.addProperty("table_name", tableName);
        entry.add("data", data.deepCopy());
        entry.addProperty("pos_id", c.l("pos_id"));
        entry.addProperty("received_at", now());
        table("sync_log").add(entry);
        switch (tableName) {
            case "PM_SALE":
                return new JsonPrimitive(saveSale(data));
            case "PM_CUSTOMER":
                return new JsonPrimitive(saveCustomer(data));
            case "PM_SHIFT":
                return new JsonPrimitive(saveShift(data));
            default:
                throw new Refusal(ERR_REFUSED, "Unknown table " + tableName);
        }
    }

    /**
     * A new sale gets the next id, takes its stocked items out of stock, its gift points off the
     * customer, and uses up its voucher.
     */
    private String saveSale(JsonObject sale) {
        JsonArray sales = table("sales");
        JsonObject old = first("sales", "tran_id", str(sale, "tran_id"));
        if (num(sale, "pos_id") == 0) {
            sale.addProperty("pos_id", posId());
        }
        if (old != null) {
            sale.add("id", old.get("id"));
            sale.add("is_refunded", old.get("is_refunded"));
            sales.set(indexOf(sales, old), sale);
            return str(sale, "id");
        }
        sale.addProperty("id", nextId("sales"));
        applySale(sale, -1);
        JsonObject voucher = first("vouchers", "voucher_code", str(sale, "voucher_code"));
        if (voucher != null && !str(sale, "voucher_code").isEmpty()) {
            voucher.addProperty("status", 1);
            voucher.addProperty("used_sale_tran_id", str(sale, "tran_id"));
            voucher.addProperty("used_date", str(sale, "tran_date"));
            voucher.addProperty("used_pos_id", posId());
            voucher.addProperty("used_discount_amount", num(sale, "voucher_amount"));
            voucher.addProperty("used_bill_amount", num(sale, "total_amount"));
            voucher.addProperty("used_member_info", str(sale, "customer_phone"));
        }
        sales.add(sale);
        return str(sale, "id");
    }

    /**
     * sign -1 books a sale (stock and points go down), +1 takes it back on refund.
     */
    private void applySale(JsonObject sale, int sign) {
        for (JsonObject detail : list(sale, "sale_detail")) {
            JsonObject item = first("items", "item_id", str(detail, "item_id"));
            if (item != null && num(item, "is_stock") == 1) {
                item.addProperty("stock_quantity", num(item, "stock_quantity") + sign * num(detail, "quantity"));
            }
        }
        JsonObject customer = first("customers", "phone", str(sale, "customer_phone"));
        if (customer != null && !str(sale, "customer_phone").isEmpty()) {
            customer.addProperty("point", num(customer, "point") + sign * num(sale, "exchanged_gift_point"));
        }
    }

    /**
     * Customers are keyed by phone; a known one gets the sent fields except its points, which the
     * service keeps from the synced sales. Customers without a phone are each kept as sent.
     */
    private String saveCustomer(JsonObject customer) {
        String phone = str(customer, "phone");
        JsonObject known = phone.isEmpty() ? null : first("customers", "phone", phone);
        if (known == null) {
            known = new JsonObject();
            known.add("point", customer.has("point") ? customer.get("point") : new JsonPrimitive(0));
            known.addProperty("created_at", now());
            table("customers").add(known);
        }
        for (Map.Entry<String, JsonElement> field : customer.entrySet()) {
            if (!field.getKey().equals("point") && !field.getKey().equals("memberExtraInfo")) {
                known.add(field.getKey(), field.getValue());
            }
        }
        if (num(known, "pos_id") == 0) {
            known.addProperty("pos_id", posId());
        }
        if (str(known, "pos_parent").isEmpty()) {
            known.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        }
        return phone;
    }

    private String saveShift(JsonObject shift) {
        if (num(shift, "pos_id") == 0) {
            shift.addProperty("pos_id", posId());
        }
        JsonArray shifts = table("shifts");
        JsonObject old = first("shifts", "id", str(shift, "id"));
        if (old != null) {
            shifts.set(indexOf(shifts, old), shift);
        } else {
            shifts.add(shift);
        }
        return str(shift, "id");
    }

    // ---- shifts and sales ---------------------------------------------------------------------

    private JsonElement shiftHistory(Call c) {
        List<JsonObject> shifts = live("shifts");
        shifts.sort(Comparator.comparingLong((JsonObject s) -> lng(s, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject shift : shifts) {
            out.add(shiftView(shift));
        }
        return out;
    }

    /**
     * The shift with its revenue (amount) and number of orders, refunded sales left out.
     */
    private JsonObject shiftView(JsonObject shift) {
        JsonObject view = shift.deepCopy();
        double amount = 0;
        int orders = 0;
        for (JsonObject sale : salesOfShift(lng(shift, "id"))) {
            if (num(sale, "is_refunded") == 0) {
                amount += num(sale, "total_amount");
                orders++;
            }
        }
        view.addProperty("amount", amount);
        view.addProperty("number_order", orders);
        return view;
    }

    private List<JsonObject> salesOfShift(long shiftId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sale : live("sales")) {
            if (lng(sale, "shift_id") == shiftId) {
                out.add(sale);
            }
        }
        return out;
    }

    /**
     * Newest first, 20 a page; last_id asks for the sales after that one.
     */
    private JsonElement salesByShift(Call c) {
        long lastId = c.l("last_id");
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject sale : salesOfShift(c.l("shift_id"))) {
            if (lastId == 0 || lng(sale, "id") < lastId) {
                sales.add(sale);
            }
        }
        sales.sort(Comparator.comparingLong((JsonObject s) -> lng(s, "id")).reversed());
        c.next = sales.size() > PAGE_SIZE;
        return saleHeaders(sales.subList(0, Math.min(PAGE_SIZE, sales.size())));
    }

    /**
     * Sales whose tran_id contains the text, made between date_start and date_end when given.
     */
    private JsonElement searchSale(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sale : live("sales")) {
            String date = str(sale, "tran_date");
            if (str(sale, "tran_id").contains(c.p("tran_id"))
                    && (c.p("date_start").isEmpty() || date.compareTo(c.p("date_start")) >= 0)
                    && (c.p("date_end").isEmpty() || date.compareTo(c.p("date_end")) <= 0)) {
                found.add(sale);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject s) -> lng(s, "id")).reversed());
        return saleHeaders(found);
    }

    /**
     * List rows carry the sale without its lines and payments; get_sale_detail has them.
     */
    private JsonArray saleHeaders(List<JsonObject> sales) {
        JsonArray out = new JsonArray();
        for (JsonObject sale : sales) {
            JsonObject header = sale.deepCopy();
            header.remove("sale_detail");
            header.remove("sale_payment");
            out.add(header);
        }
        return out;
    }

    private JsonElement refundSale(Call c) {
        JsonObject sale = live("sales", "id", c.p("sale_id"));
        if (num(sale, "is_refunded") == 1) {
            throw new Refusal(ERR_REFUSED, "This sale has already been refunded");
        }
        sale.addProperty("is_refunded", 1);
        applySale(sale, 1);
        return new JsonPrimitive("Refunded");
    }

    private JsonElement sendSaleEmail(Call c) {
        JsonObject sale = live("sales", "id", c.p("sale_id"));
        if (c.p("email").isEmpty()) {
            throw new Refusal(ERR_REFUSED, "The customer has no email address");
        }
        JsonObject mail = new JsonObject();
        mail.add("sale_id", sale.get("id"));
        mail.add("tran_id", sale.get("tran_id"));
        mail.addProperty("email", c.p("email"));
        mail.addProperty("pos_id", c.l("pos_id"));
        mail.addProperty("sent_at", now());
        table("emails").add(mail);
        return new JsonPrimitive("Sent");
    }

    /**
     * Totals of the shift's sales (refunded ones left out), by payment method, sale type and item,
     * with the shift's expenses, purchases and adjustments.
     */
    private JsonElement shiftSummary(Call c) {
        long shiftId = c.l("shift_id");
        JsonObject shift = first("shifts", "id", String.valueOf(shiftId));
        JsonObject report = new JsonObject();
        Map<String, JsonObject> payments = new LinkedHashMap<>();
        Map<String, JsonObject> types = new LinkedHashMap<>();
        Map<String, JsonObject> items = new LinkedHashMap<>();
        String[][] totals = {{"total_discount_extra_amount", "discount_extra_amount"},
                {"total_service_charge_amount", "service_charge_amount"},
                {"total_ship_fee_amount", "ship_fee_amount"}, {"total_voucher_amount", "voucher_amount"}};
        report.addProperty("total_amount", 0);
        report.addProperty("total_count", 0);
        report.addProperty("total_vat_tax_amount", 0);
        report.addProperty("total_discount_amount", 0);
        for (String[] total : totals) {
            report.addProperty(total[0], 0);
        }
        for (JsonObject sale : salesOfShift(shiftId)) {
            if (num(sale, "is_refunded") == 1) {
                continue;
            }
            add(report, "total_amount", num(sale, "total_amount"));
            add(report, "total_count", 1);
            for (String[] total : totals) {
                add(report, total[0], num(sale, total[1]));
            }
            for (JsonObject payment : list(sale, "sale_payment")) {
                String method = str(payment, "payment_method_id");
                add(payments.computeIfAbsent(method, k -> row("payment_method_id", k, "amount")), "amount",
                        num(payment, "amount"));
            }
            JsonObject type = types.computeIfAbsent(str(sale, "sale_type"), k -> row("sale_type", k, "amount"));
            add(type, "amount", num(sale, "total_amount"));
            add(type, "num", 1);
            for (JsonObject detail : list(sale, "sale_detail")) {
                add(report, "total_vat_tax_amount", num(detail, "vat_tax_amount"));
                add(report, "total_discount_amount", num(detail, "discount_amount"));
                JsonObject item = items.computeIfAbsent(str(detail, "item_id"), k -> row("item_id", k, "count"));
                item.add("item_name", detail.get("item_name"));
                add(item, "count", num(detail, "quantity"));
            }
        }
        report.add("cash_filter", array(payments.values()));
        report.add("sale_type_filter", array(types.values()));
        report.add("report_items", array(items.values()));
        report.add("pm_expense", array(ofShift("expenses", shiftId)));
        report.add("pm_purchase", array(ofShift("purchases", shiftId)));
        report.add("pm_adjustment", array(ofShift("adjustments", shiftId)));

        JsonObject summary = new JsonObject();
        if (shift != null) {
            summary.add("pm_shift", shiftView(shift));
        } else {
            JsonObject unknown = new JsonObject();
            unknown.addProperty("id", shiftId);
            summary.add("pm_shift", unknown);
        }
        summary.add("summary_report", report);
        return summary;
    }

    // ---- items, stock, expenses, purchase orders ----------------------------------------------

    private JsonElement addData(Call c) {
        JsonObject data = c.json("data");
        switch (c.p("table_name")) {
            case "DM_ITEM":
                long id = nextId("items");
                data.addProperty("id", id);
                if (str(data, "item_id").isEmpty()) {
                    data.addProperty("item_id", "ITEM" + id);
                }
                data.remove("item_image_base64");
                data.addProperty("active", 1);
                table("items").add(data);
                return data.deepCopy();
            case "PM_EXPENSE":
                data.addProperty("id", nextId("expenses"));
                data.addProperty("active", 1);
                stamp(data, c);
                table("expenses").add(data);
                return data.deepCopy();
            default:
                throw new Refusal(ERR_REFUSED, "Unknown table " + c.p("table_name"));
        }
    }

    private JsonElement stockItems(Call c) {
        if (stockSyncing) {
            throw new Refusal(ERR_SYNCING, "Stock data is being synchronised, please try again later");
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : live("items")) {
            if (num(item, "is_stock") == 1 && num(item, "active") == 1) {
                out.add(item.deepCopy());
            }
        }
        return out;
    }

    /**
     * Goods received: each purchase adds its quantity to the item's stock.
     */
    private JsonElement addPurchases(Call c) {
        List<JsonObject> purchases = list(c.json("data"), "list_purchase");
        for (JsonObject purchase : purchases) {
            JsonObject item = live("items", "item_id", str(purchase, "item_id"));
            item.addProperty("stock_quantity", num(item, "stock_quantity") + num(purchase, "quantity"));
            purchase.addProperty("id", nextId("purchases"));
            stamp(purchase, c);
            table("purchases").add(purchase);
        }
        return new JsonPrimitive(String.valueOf(purchases.size()));
    }

    /**
     * A stock count: the counted difference (changed) is added to the item's stock. The device
     * counts against its stock less the lines of its unsynced orders (quantity), and those take
     * themselves off the stock when their sales are synced.
     */
    private JsonElement addAdjustments(Call c) {
        List<JsonObject> adjustments = list(c.json("data"), "list_adjustment");
        for (JsonObject adjustment : adjustments) {
            JsonObject item = live("items", "item_id", str(adjustment, "item_id"));
            item.addProperty("stock_quantity", num(item, "stock_quantity") + num(adjustment, "changed"));
            adjustment.addProperty("id", nextId("adjustments"));
            stamp(adjustment, c);
            table("adjustments").add(adjustment);
        }
        return new JsonPrimitive(String.valueOf(adjustments.size()));
    }

    private JsonElement expenses(Call c) {
        List<JsonObject> expenses = ofShift("expenses", c.l("shift_id"));
        expenses.sort(Comparator.comparingLong((JsonObject e) -> lng(e, "id")).reversed());
        return array(expenses);
    }

    private JsonElement refundExpense(Call c) {
        JsonObject expense = live("expenses", "id", c.p("expense_id"));
        if (num(expense, "active") == 0) {
            throw new Refusal(ERR_REFUSED, "This expense has already been refunded");
        }
        expense.addProperty("active", 0);
        return new JsonPrimitive("Refunded");
    }

    private JsonElement addPurchaseOrder(Call c) {
        JsonObject order = c.json("data");
        JsonArray orders = table("purchase_orders");
        JsonObject old = first("purchase_orders", "po_tran_id", str(order, "po_tran_id"));
        order.addProperty("id", old != null ? str(old, "id") : String.valueOf(nextId("purchase_orders")));
        order.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        order.addProperty("pos_id", posId());
        order.add("employee_id", c.session.employee.get("id"));
        order.add("employee_name", c.session.employee.get("username"));
        order.addProperty("date_created", now());
        order.addProperty("po_status", 0);
        if (old != null) {
            orders.set(indexOf(orders, old), order);
        } else {
            orders.add(order);
        }
        return new JsonPrimitive(str(order, "po_tran_id"));
    }

    private JsonElement purchaseOrders(Call c) {
        List<JsonObject> orders = live("purchase_orders");
        orders.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "po_tran_id")).reversed());
        return array(orders);
    }

    private JsonElement deletePurchaseOrder(Call c) {
        JsonObject order = live("purchase_orders", "po_tran_id", c.p("po_tran_id"));
        if (num(order, "po_status") == 1) {
            throw new Refusal(ERR_REFUSED, "This purchase order has already been delivered");
        }
        table("purchase_orders").remove(order);
        return new JsonPrimitive("Deleted");
    }

    // ---- customers, vouchers, check-in, token orders ------------------------------------------

    private JsonElement customerDetail(Call c) {
        JsonObject customer = live("customers", "phone", c.p("phone"));
        JsonObject out = publicCustomer(customer);
        out.add("memberExtraInfo", memberInfo(str(customer, "phone")));
        return out;
    }

    /**
     * The customer's visits from the stored sales: count, refunded count, total spent, first and
     * last sale date and the lines of the last sale.
     */
    private JsonObject memberInfo(String phone) {
        int count = 0;
        int failed = 0;
        double total = 0;
        JsonObject firstSale = null;
        JsonObject lastSale = null;
        for (JsonObject sale : live("sales")) {
            if (!phone.equals(str(sale, "customer_phone"))) {
                continue;
            }
            if (num(sale, "is_refunded") == 1) {
                failed++;
                continue;
            }
            count++;
            total += num(sale, "total_amount");
            if (firstSale == null || str(sale, "tran_date").compareTo(str(firstSale, "tran_date")) < 0) {
                firstSale = sale;
            }
            if (lastSale == null || str(sale, "tran_date").compareTo(str(lastSale, "tran_date")) > 0) {
                lastSale = sale;
            }
        }
        StringBuilder lines = new StringBuilder();
        if (lastSale != null) {
            for (JsonObject detail : list(lastSale, "sale_detail")) {
                lines.append(lines.length() == 0 ? "" : ", ").append(fmt(num(detail, "quantity")))
                        .append(" x ").append(str(detail, "item_name"));
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("eat_first_date", firstSale == null ? "" : str(firstSale, "tran_date"));
        info.addProperty("eat_last_date", lastSale == null ? "" : str(lastSale, "tran_date"));
        info.addProperty("eat_count", count);
        info.addProperty("eat_count_fail", failed);
        info.addProperty("total_amount", total);
        info.addProperty("last_sale_desc", lines.toString());
        return info;
    }

    private JsonObject publicCustomer(JsonObject customer) {
        JsonObject out = new JsonObject();
        for (String key : CUSTOMER_KEYS) {
            if (customer.has(key)) {
                out.add(key, customer.get(key).deepCopy());
            }
        }
        return out;
    }

    /**
     * Checks coupon_code against the order lines: Code 1 none, 2 used, 3 expired, 4 OK with the
     * discount for these lines.
     */
    private JsonElement useVoucher(Call c) {
        JsonArray lines = JsonParser.parseString(c.p("orderlines")).getAsJsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("Coupon_Code", c.p("coupon_code"));
        reply.addProperty("Sale_Tran_Id", c.p("saletranid"));
        reply.addProperty("Membership_Id", c.p("membership"));
        reply.addProperty("Pos_Parent", str(obj("pos_parent"), "id"));
        reply.addProperty("Pos_Id", posId());
        reply.add("Voucher_Order_Line", lines);
        JsonObject voucher = null;
        for (JsonObject candidate : live("vouchers")) {
            if (str(candidate, "voucher_code").equalsIgnoreCase(c.p("coupon_code"))) {
                voucher = candidate;
            }
        }
        String now = now();
        if (voucher == null) {
            reply.addProperty("Code", 1);
            reply.addProperty("Message", "This voucher does not exist");
        } else if (!str(voucher, "used_sale_tran_id").isEmpty()) {
            reply.addProperty("Code", 2);
            reply.addProperty("Message", "This voucher has been used");
        } else if (now.compareTo(str(voucher, "date_start")) < 0 || now.compareTo(str(voucher, "date_end")) > 0) {
            reply.addProperty("Code", 3);
            reply.addProperty("Message", "This voucher has expired");
        } else {
            double total = 0;
            for (JsonElement line : lines) {
                total += num(line.getAsJsonObject(), "Amount");
            }
            double discount = num(voucher, "discount_type") == 2
                    ? Math.round(total * num(voucher, "discount_amount"))
                    : Math.min(num(voucher, "discount_amount"), total);
            reply.addProperty("Code", 4);
            reply.addProperty("Message", "OK");
            reply.addProperty("Type", lng(voucher, "discount_type"));
            reply.addProperty("Discount_Amount", discount);
            reply.add("Discount_Description", voucher.get("voucher_campaign_name"));
            reply.add("Date_Start", voucher.get("date_start"));
            reply.add("Date_End", voucher.get("date_end"));
            reply.add("source_fb_id", voucher.get("source_fb_id"));
            reply.add("Dm_Voucher_Log", voucher.deepCopy());
        }
        return reply;
    }

    private JsonElement checkIn(Call c) {
        JsonObject customer = first("customers", "checkin_token", c.p("token"));
        if (customer == null || c.p("token").isEmpty()) {
            throw new Refusal(ERR_REFUSED, "No member has this check-in code");
        }
        return userInfo(customer, str(customer, "phone"));
    }

    private JsonObject userInfo(JsonObject customer, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("Phone_Number", phone);
        user.addProperty("Member_Name", customer == null ? ""
                : (str(customer, "first_name") + " " + str(customer, "last_name")).trim());
        user.addProperty("Discount_Name", customer == null ? "" : str(customer, "discount_name"));
        user.addProperty("Discount_Value", customer == null ? 0 : num(customer, "discount_value"));
        user.addProperty("source_fb_id", customer == null ? "" : str(customer, "source_fb_id"));
        user.add("MemberExtraInfo", memberInfo(phone));
        return user;
    }

    /**
     * An order placed ahead by a customer, fetched once by its code, priced at take-away prices.
     */
    private JsonElement tokenOrder(Call c) {
        JsonObject order = first("token_orders", "token", c.p("token"));
        if (order == null || c.p("token").isEmpty()) {
            throw new Refusal(ERR_REFUSED, "No order has this code");
        }
        if (num(order, "used") == 1) {
            throw new Refusal(ERR_REFUSED, "This order has already been taken");
        }
        order.addProperty("used", 1);
        String phone = str(order, "phone");
        JsonArray lines = new JsonArray();
        for (JsonObject line : list(order, "lines")) {
            JsonObject item = live("items", "item_id", str(line, "item_id"));
            JsonObject info = new JsonObject();
            info.add("Item_Id", item.get("item_id"));
            info.add("Item_Name", item.get("item_name"));
            info.add("Item_Type_Id", item.get("item_type_id"));
            info.addProperty("User_Id", phone);
            info.add("Quantity", line.get("quantity"));
            info.addProperty("Note", str(line, "note"));
            info.add("Price", item.get("ta_price"));
            info.addProperty("Discount", 0);
            info.addProperty("Foc", 0);
            lines.add(info);
        }
        JsonObject out = new JsonObject();
        out.add("UserInfo", userInfo(first("customers", "phone", phone), phone));
        out.add("Orders", lines);
        out.add("HourOrder", order.get("hour"));
        out.add("MinuteOrder", order.get("minute"));
        return out;
    }

    // ---- inbox and online orders --------------------------------------------------------------

    private JsonElement inbox(Call c) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : live("inbox")) {
            String posList = str(message, "pos_id_list");
            if (posList.isEmpty() || List.of(posList.split(",")).contains(String.valueOf(posId()))) {
                messages.add(message);
            }
        }
        messages.sort(Comparator.comparing((JsonObject m) -> str(m, "created_at")).reversed());
        return array(messages);
    }

    private JsonElement foodbookOrders(Call c) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : live("foodbook_orders")) {
            if (str(order, "pos_id").equals(c.p("pos_id"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        return array(orders);
    }

    private JsonElement confirmFoodbookOrder(Call c) {
        JsonObject order = live("foodbook_orders", "foodbook_code", c.p("foodbook_code"));
        order.addProperty("status", c.p("status"));
        order.addProperty("note", c.p("note"));
        if (c.l("status_payment_pos_mobile") == 1) {
            order.addProperty("status_payment_pos_mobile", 1);
        }
        order.addProperty("updated_at", now());
        return new JsonPrimitive(c.p("status"));
    }

    // ---- payments -----------------------------------------------------------------------------

    private JsonElement posConfig(Call c) {
        JsonObject seed = obj("pos_config");
        JsonObject config = new JsonObject();
        config.addProperty("id", posId());
        config.add("pos_name", obj("pos").get("pos_name"));
        config.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        config.addProperty("active", 1);
        config.add("Momo_Merchant_Id", seed.get("Momo_Merchant_Id"));
        config.add("merchant_id", obj("pos").get("merchant_id"));
        config.addProperty("Momo_Public_Key", Base64.getEncoder().encodeToString(momoKeys.getPublic().getEncoded()));
        config.add("Moca_Merchant_Id", seed.get("Moca_Merchant_Id"));
        JsonObject wrapper = new JsonObject();
        wrapper.add("is_ahamove_pos", seed.get("is_ahamove_pos"));
        wrapper.add("pos_config", config);
        return wrapper;
    }

    private JsonElement chargeResult(Call c) {
        JsonObject charge = charge(c.p("payment_method"), c.p("tran_id"));
        if (charge == null) {
            charge = new JsonObject();
            charge.addProperty("tran_id", c.p("tran_id"));
            charge.addProperty("payment_method", c.p("payment_method"));
            charge.addProperty("state", "NOT_EXIST");
            charge.addProperty("response_message", "No charge for this transaction");
            return charge;
        }
        return charge.deepCopy();
    }

    /**
     * MoMo: data carries merchantId, TID, amount and a hash that must decrypt with the private key
     * to the same merchant, tran_id and amount, plus the customer's payment code.
     */
    private JsonElement chargeMomo(Call c) {
        JsonObject info = c.json("data");
        JsonObject hash;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, momoKeys.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(str(info, "hash")));
            hash = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | JsonParseException | IllegalArgumentException | IllegalStateException e) {
            return recordCharge(c.p("payment_method"), c.p("tran_id"), num(info, "amount"), "", "FAIL",
                    "The payment hash is not valid").deepCopy();
        }
        String message = "";
        if (!str(hash, "merchantId").equals(str(obj("pos_config"), "Momo_Merchant_Id"))
                || !str(hash, "TID").equals(c.p("tran_id")) || num(hash, "amount") != num(info, "amount")) {
            message = "The payment hash does not match the payment";
        } else if (str(hash, "paymentCode").isEmpty()) {
            message = "The payment code is missing";
        } else if (num(info, "amount") <= 0) {
            message = "The amount is not valid";
        }
        return recordCharge(c.p("payment_method"), c.p("tran_id"), num(info, "amount"), str(info, "voucherCode"),
                message.isEmpty() ? "SUCCESS" : "FAIL", message).deepCopy();
    }

    /**
     * Payment types 1 and 3: the customer's code (user_code) charges the amount.
     */
    private JsonElement chargeWithCode(Call c) {
        String message = "";
        if (c.p("user_code").isEmpty()) {
            message = "The payment code is missing";
        } else if (c.d("amount") <= 0) {
            message = "The amount is not valid";
        }
        return recordCharge(c.p("payment_method"), c.p("tran_id"), c.d("amount"), c.p("promotion_code"),
                message.isEmpty() ? "SUCCESS" : "FAIL", message).deepCopy();
    }

    private JsonObject charge(String paymentMethod, String tranId) {
        for (JsonObject charge : live("charges")) {
            if (paymentMethod.equals(str(charge, "payment_method")) && tranId.equals(str(charge, "tran_id"))) {
                return charge;
            }
        }
        return null;
    }

    /**
     * One record per payment method and tran_id; a SUCCESS one is never charged again.
     */
    private JsonObject recordCharge(String paymentMethod, String tranId, double amount, String promotionCode,
                                    String state, String message) {
        JsonObject charge = charge(paymentMethod, tranId);
        if (charge != null && "SUCCESS".equals(str(charge, "state"))) {
            return charge;
        }
        if (charge == null) {
            charge = new JsonObject();
            charge.addProperty("Id", String.valueOf(table("charges").size() + 1));
            charge.addProperty("created_at", now());
            table("charges").add(charge);
        }
        boolean paid = "SUCCESS".equals(state);
        charge.addProperty("tran_id", tranId);
        charge.addProperty("payment_method", paymentMethod);
        charge.addProperty("amount", fmt(amount));
        charge.addProperty("state", state);
        charge.addProperty("response_message", message);
        charge.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        charge.addProperty("pos_id", posId());
        charge.add("merchant_id", obj("pos").get("merchant_id"));
        charge.addProperty("tran_id_of_parner", paid ? paymentMethod + "-" + tranId : "");
        charge.addProperty("paid_amount", paid ? amount : 0);
        charge.addProperty("paid_discount", 0);
        charge.addProperty("promotion_code", promotionCode);
        charge.addProperty("updated_at", now());
        if ("MOMO".equals(paymentMethod)) {
            JsonObject momo = new JsonObject();
            momo.addProperty("amount", paid ? amount : 0);
            charge.add("charge_momo_info", momo);
        } else if ("MOCA".equals(paymentMethod)) {
            JsonObject moca = new JsonObject();
            moca.addProperty("total_amount", paid ? amount : 0);
            charge.add("charge_moca_info", moca);
        }
        return charge;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private long posId() {
        return Long.parseLong(str(obj("pos"), "id"));
    }

    private JsonObject obj(String name) {
        return db.getAsJsonObject(name);
    }

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> live(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (row.isJsonObject()) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject first(String table, String key, String value) {
        for (JsonObject row : live(table)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row the call names; an unknown one refuses the call.
     */
    private JsonObject live(String table, String key, String value) {
        JsonObject row = first(table, key, value);
        if (row == null) {
            throw new Refusal(ERR_REFUSED, "Not found: " + key + " " + value);
        }
        return row;
    }

    private List<JsonObject> ofShift(String table, long shiftId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : live(table)) {
            if (lng(row, "shift_id") == shiftId) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Fills who and where from the session when the device left them out.
     */
    private void stamp(JsonObject row, Call c) {
        if (num(row, "pos_id") == 0) {
            row.addProperty("pos_id", posId());
        }
        if (str(row, "pos_parent").isEmpty()) {
            row.addProperty("pos_parent", str(obj("pos_parent"), "id"));
        }
        if (num(row, "employee_id") == 0) {
            row.add("employee_id", c.session.employee.get("id"));
            row.add("employee_name", c.session.employee.get("username"));
        }
        if (str(row, "tran_date").isEmpty()) {
            row.addProperty("tran_date", now());
        }
    }

    private long nextId(String table) {
        long max = 0;
        for (JsonObject row : live(table)) {
            max = Math.max(max, lng(row, "id"));
        }
        return max + 1;
    }

    private static int indexOf(JsonArray array, JsonObject row) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> rows = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement row : o.getAsJsonArray(key)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row.deepCopy());
        }
        return out;
    }

    private static JsonObject row(String key, String value, String counter) {
        JsonObject row = new JsonObject();
        row.addProperty(key, value);
        row.addProperty(counter, 0);
        return row;
    }

    private static void add(JsonObject o, String key, double delta) {
        double value = num(o, key) + delta;
        if (value == Math.rint(value)) {
            o.addProperty(key, (long) value);
        } else {
            o.addProperty(key, value);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException notWhole) {
            return (long) e.getAsDouble();
        }
    }

    /**
     * 2.0 as "2", 2.5 as "2.5".
     */
    private static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String now() {
        return DATE.format(LocalDateTime.now());
    }

    // ---- types --------------------------------------------------------------------------------

    private interface Handler {
        JsonElement handle(Call call);
    }

    private static final class Endpoint {
        final boolean auth;
        final Handler handler;

        Endpoint(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Session {
        final String token;
        final JsonObject employee;
        final String deviceId;
        final long expires;

        Session(String token, JsonObject employee, String deviceId, long expires) {
            this.token = token;
            this.employee = employee;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    /**
     * One request: its query or form parameters, the caller's session and the paging flag.
     */
    private static final class Call {
        final Map<String, String> params;
        Session session;
        boolean next;

        Call(Map<String, String> params) {
            this.params = params;
        }

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        long l(String key) {
            try {
                return p(key).isEmpty() ? 0 : Long.parseLong(p(key));
            } catch (NumberFormatException notWhole) {
                return (long) Double.parseDouble(p(key));
            }
        }

        double d(String key) {
            return p(key).isEmpty() ? 0 : Double.parseDouble(p(key));
        }

        JsonObject json(String key) {
            return JsonParser.parseString(p(key)).getAsJsonObject();
        }
    }

    /**
     * A call the service turns down with an error code and message.
     */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
