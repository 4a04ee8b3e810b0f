/*
 * Defines the SQLite sale table, keyed by TRAN_ID. It holds start and end times, discount, service
 * and ship charges, the total, copied customer and employee fields, and shift, type, status and
 * voucher data. CREATE_STATEMENT builds the full column set, and the seven ADD_COL statements add
 * single columns to a table that lacks them. The SELECT strings read sales by shift, by key, or by
 * type and status, or read a capped set of all rows. Some of them end in "= " and take the value
 * appended as text, while others bind it through ?.
 */
package com.norrevik.posmobile.database.constants;

public class DmSaleContants {
    public static final String TABLE = "PM_SALE";
    public static final String TRAN_ID = "TRAN_ID";
    public static final String TRAN_DATE = "TRAN_DATE";
    public static final String TRAN_NO = "TRAN_NO";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String DISCOUNT_EXTRA_NAME = "DISCOUNT_EXTRA_NAME";
    public static final String DISCOUNT_EXTRA = "DISCOUNT_EXTRA";
    public static final String DISCOUNT_EXTRA_AMOUNT = "DISCOUNT_EXTRA_AMOUNT";
    public static final String SERVICE_CHARGE_NAME = "SERVICE_CHARGE_NAME";
    public static final String SERVICE_CHARGE = "SERVICE_CHARGE";
    public static final String SERVICE_CHARGE_AMOUNT = "SERVICE_CHARGE_AMOUNT";
    public static final String SHIP_FEE_NAME = "SHIP_FEE_NAME";
    public static final String SHIP_FEE_AMOUNT = "SHIP_FEE_AMOUNT";
    public static final String START_HOUR = "START_HOUR";
    public static final String START_MINUTE = "START_MINUTE";
    public static final String END_HOUR = "END_HOUR";
    public static final String END_MINUTE = "END_MINUTE";
    public static final String TOTAL_AMOUNT = "TOTAL_AMOUNT";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String CUSTOMER_PHONE = "CUSTOMER_PHONE";
    public static final String CUSTOMER_FIRST_NAME = "CUSTOMER_FIRST_NAME";
    public static final String CUSTOMER_LAST_NAME = "CUSTOMER_LAST_NAME";
    public static final String CUSTOMER_EMAIL = "CUSTOMER_EMAIL";
    public static final String CUSTOMER_ADDRESS = "CUSTOMER_ADDRESS";
    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public static final String SALE_NOTE = "SALE_NOTE";
    public static final String SHIFT_ID = "SHIFT_ID";
    public static final String CURRENCY ="CURRENCY";
    public static final String SALE_TYPE ="SALE_TYPE";
    public static final String START_DATE = "START_DATE";
    public static final String STATUS ="STATUS";
    public static final String FOODBOOK_ORDER = "FOODBOOK_ORDER";
    public static final String VOUCHER_CODE = "VOUCHER_CODE";
    public static final String VOUCHER_NAME = "VOUCHER_NAME";
    public static final String VOUCHER_AMOUNT = "VOUCHER_AMOUNT";
    public static final String SOURCE_FB_ID = "SOURCE_FB_ID";

    /**
     * ADD_COL_CUSTOMER adds CUSTOMER_ADDRESS, not an id. Every column added here is also in
     * CREATE_STATEMENT, so each ALTER must run only when its column is missing; on a table that
     * already has it, SQLite rejects it as a duplicate column.
     */
    public static final String ADD_COL_CUSTOMER = "ALTER TABLE " + TABLE + " ADD "+ CUSTOMER_ADDRESS + " TEXT ";
    public static final String ADD_COL_CUSTOMER_PHONE = "ALTER TABLE " + TABLE + " ADD "+ CUSTOMER_PHONE + " TEXT";
    public static final String ADD_COL_FOODBOOK_ORDER = "ALTER TABLE " + TABLE + " ADD "+ FOODBOOK_ORDER + " TEXT";
    public static final String ADD_COL_VOUCHER_CODE = "ALTER TABLE " + TABLE + " ADD "+ VOUCHER_CODE + " TEXT";
    /**
     * The leading and trailing spaces do not change how SQLite parses the statement.
     */
    public static final String ADD_COL_VOUCHER_AMOUNT = " ALTER TABLE " +  TABLE + " ADD "+ VOUCHER_AMOUNT + " DOUBLE ";
    public static final String ADD_COL_VOUCHER_NAME = "ALTER TABLE " + TABLE + " ADD "+ VOUCHER_NAME + " TEXT";
    public static final String ADD_COL_SOURCE_FB = "ALTER TABLE " + TABLE + " ADD "+ SOURCE_FB_ID + " TEXT";

    /**
     * TRAN_ID is declared LONG, which SQLite gives NUMERIC affinity. As a primary key it is
     * unique, but it is not the rowid alias that only INTEGER PRIMARY KEY gets. DOUBLE columns get
     * REAL affinity, so a STATUS of 0 is stored as 0.0 and still equals 0 in comparisons.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                + TRAN_ID + " LONG PRIMARY KEY,"
                                                + TRAN_DATE + " TEXT,"
                                                + TRAN_NO + " TEXT,"
                                                + TABLE_NAME + " TEXT,"
                                                + DISCOUNT_EXTRA_NAME + " TEXT,"
                                                + DISCOUNT_EXTRA + " DOUBLE,"
                                                + DISCOUNT_EXTRA_AMOUNT + " DOUBLE,"
                                                + SERVICE_CHARGE_NAME + " TEXT,"
                                                + SERVICE_CHARGE + " DOUBLE,"
                                                + SERVICE_CHARGE_AMOUNT + " DOUBLE,"
                                                + START_HOUR + " INTEGER,"
                                                + START_MINUTE + " INTEGER,"
                                                + END_HOUR + " INTEGER,"
                                                + END_MINUTE + " INTEGER,"
                                                + TOTAL_AMOUNT + " DOUBLE,"
                                                + CUSTOMER_ID + " TEXT,"
                                                + CUSTOMER_FIRST_NAME + " TEXT,"
                                                + CUSTOMER_LAST_NAME + " TEXT,"
                                                + CUSTOMER_EMAIL + " TEXT,"
                                                + EMPLOYEE_ID + " LONG,"
                                                + EMPLOYEE_NAME + " TEXT,"
                                                + SALE_NOTE +" TEXT,"
                                                + SHIFT_ID + " LONG,"
                                                + CURRENCY + " TEXT,"
                                                + SALE_TYPE +" TEXT,"
                                                + START_DATE + " TEXT,"
                                                + SHIP_FEE_NAME + " TEXT,"
                                                + SHIP_FEE_AMOUNT + " DOUBLE,"
                                                + STATUS +" DOUBLE,"
                                                + FOODBOOK_ORDER +" TEXT,"
                                                + CUSTOMER_ADDRESS+ " TEXT,"
                                                + VOUCHER_CODE + " TEXT,"
                                                + VOUCHER_AMOUNT + " DOUBLE,"
                                                + VOUCHER_NAME + " TEXT,"
                                                + CUSTOMER_PHONE + " TEXT,"
                                                + SOURCE_FB_ID + " TEXT)"
                                                ;

    public static String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    /**
     * Caps SELECT_ALL_STATEMENT at 20 rows. With no ORDER BY, SQLite does not fix which 20 sales
     * come back.
     */
    public static final int MAX_LIMIT = 20;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE + " LIMIT " + MAX_LIMIT;
    /**
     * SUM over no matching rows yields NULL rather than 0, for example for a shift with no sales.
     */
    public static final String SELECT_REVENU_BY_SHIFT = "SELECT SUM(" + TOTAL_AMOUNT +")" + " FROM " + TABLE
            + " WHERE " + SHIFT_ID + " = ?";

    public static final String SELECT_ORDER_BY_SHIFT = "SELECT *" + " FROM " + TABLE
            + " WHERE " + SHIFT_ID + " = ?";

    /**
     * Matches only rows whose SALE_TYPE is exactly 'TA' and whose STATUS is 0. The text comparison
     * is case-sensitive, so 'ta' does not match.
     */
    public static final String SELECT_SALE_ORDER_TA_STATUS = "SELECT * FROM " + TABLE
                                                                +" WHERE " + SALE_TYPE + "='TA'"
                                                                +" AND " + STATUS + " = 0";

    /**
     * Ends in "TRAN_ID = " for the key to be appended; for example, 1001 gives "... WHERE TRAN_ID
     * = 1001".
     */
    public static final String SELECT_ALL_BY_SALE_ID = "SELECT * FROM " + TABLE + " WHERE " + TRAN_ID + " = ";

    /**
     * Ends in "STATUS = ", so appending 2 gives "... SALE_TYPE='OTS' AND STATUS = 2". With nothing
     * appended, the SQL is incomplete.
     */
    public static final String SELECT_ALL_STATEMENT_BY_STATUS = "SELECT * FROM " + TABLE + " WHERE "
                                                                + SALE_TYPE + "='OTS' AND " + STATUS + " = " ;

    /**
     * A where-clause fragment whose ? is filled from a separately bound argument.
     */
    public static final String WHERE_ID = TRAN_ID + " = ?";

}
