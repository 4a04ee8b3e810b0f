/*
 * Defines the table name, column names and SQL text for the DM_SALE_DETAIL2 sale-detail table. It
 * holds the create statement, drop and delete-all statements, select prefixes, a grouped per-item
 * select and ALTER TABLE statements that each add one column. The two select-by-id strings end in
 * "= " with no placeholder, so the caller appends the value itself. WHERE_ID is a selection with
 * one "?" to be bound separately.
 */
package com.norrevik.posmobile.database.constants;

public class DmSaleDetailContants {

    public static final String TRAN_ID_DETAIL = "TRAN_ID_DETAIL";
    public static final String TRAN_ID = "TRAN_ID";
    public static final String VAT_TAX_RATE = "VAT_TAX_RATE";
    public static final String VAT_TAX_AMOUNT = "VAT_TAX_AMOUNT";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_TYPE_ID = "ITEM_TYPE_ID";
    public static final String ITEM_TYPE_NAME = "ITEM_TYPE_NAME";
    public static final String QUANTITY = "QUANTITY";
    public static final String PRICE = "PRICE";
    public static final String DISCOUNT_NAME = "DISCOUNT_NAME";
    public static final String DISCOUNT = "DISCOUNT";
    public static final String DISCOUNT_AMOUNT = "DISCOUNT_AMOUNT";
    public static final String AMOUNT = "AMOUNT";
    public static final String IMAGE = "IMAGE";
    public static final String HOUR = "HOUR";
    public static final String MINUTES = "MINUTES";
    public static final String ISVAT = "ISVAT";
    public static final String DETAIL_NOTE = "DETAIL_NOTE";
    public static final String IS_EXCHANGE_GIFT = "IS_EXCHANGE_GIFT";
    public static final String COMBO_ID = "COMBO_ID";
    public static final String POINT = "POINT";

    public static final String TABLE = "DM_SALE_DETAIL2";
    /**
     * TRAN_ID_DETAIL is the only autoincrement key, so inserts leave it out and get a new id. IF
     * NOT EXISTS makes the statement a no-op on a table that is already there, even one with fewer
     * columns.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
            TRAN_ID_DETAIL + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            TRAN_ID + " LONG," +
            VAT_TAX_RATE + " DOUBLE , " +
            VAT_TAX_AMOUNT + " DOUBLE," +
            ITEM_ID + " TEXT," +
            ITEM_NAME + " TEXT," +
            ITEM_TYPE_ID + " TEXT," +
            ITEM_TYPE_NAME + " TEXT," +
            QUANTITY + " DOUBLE," +
            PRICE + " DOUBLE," +
            DISCOUNT_NAME + " TEXT," +
            DISCOUNT + " DOUBLE," +
            DISCOUNT_AMOUNT + " DOUBLE," +
            AMOUNT + " DOUBLE," +
            IMAGE + " TEXT," +
            HOUR + " INTEGER," +
            MINUTES + " INTEGER," +
            ISVAT + " INTEGER," +
            DETAIL_NOTE + " TEXT," +
            IS_EXCHANGE_GIFT + " INTEGER," +
            COMBO_ID + " TEXT," +
            POINT + " DOUBLE" +
            ")";
    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;

    /**
     * The trailing "= " means the id must be concatenated onto this string, e.g. prefix + 7 gives
     * "... WHERE TRAN_ID_DETAIL = 7".
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE " + TRAN_ID_DETAIL + " = ";
    public static final String SELECT_MEDIA_BY_SALE_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE " + TRAN_ID + " = ";

    /**
     * GROUP BY ITEM_ID gives one row per item, with SUM(QUANTITY) as an extra last column. Rows
     * for item "A" with quantities 2 and 3 come back as a single row whose sum column is 5; the
     * other columns come from one row of the group.
     */
    public static final String SELECT_ALL_STATEMENT = "SELECT *,SUM(" + QUANTITY + ") FROM " + TABLE + " GROUP BY "+ITEM_ID;

    /**
     * Matches on ITEM_ID, not the detail key, so one bound value can match several rows.
     */
    public static final String WHERE_ID = ITEM_ID + " = ?";

    /**
     * Each ALTER adds a column that CREATE_STATEMENT already lists, so it fails with a
     * duplicate-column error on a table made by that statement and applies only to a table lacking
     * the column.
     */
    public static final String ADD_COL_SALE_DETAIL = "ALTER TABLE " + TABLE + " ADD " + DETAIL_NOTE + " TEXT";
    public static final String ADD_COL_EXCHANGE_GIFT = "ALTER TABLE " + TABLE + " ADD " + IS_EXCHANGE_GIFT + " INTEGER";
    public static final String ADD_COL_COMBO_ID = "ALTER TABLE " + TABLE + " ADD " + COMBO_ID + " TEXT";
    public static final String ADD_COL_POINT = "ALTER TABLE " + TABLE + " ADD " + POINT + " DOUBLE";


}
