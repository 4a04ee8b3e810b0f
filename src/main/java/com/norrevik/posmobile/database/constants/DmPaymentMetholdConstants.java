/*
 * Defines the SQLite payment method table, keyed by a TEXT ID. Besides NAME and DESCRIPTION, it
 * holds an INTEGER IS_TRACE_NO, TEXT IMAGE, FOODBOOK_ID and IS_RETURN_MONEY, and an INTEGER
 * PAYMENT_TYPE. It also gives an ALTER for tables lacking that last column, and queries for all
 * rows or by FOODBOOK_ID.
 */
package com.norrevik.posmobile.database.constants;

public class DmPaymentMetholdConstants {
    public static final String TABLE = "DM_PAYMENT_METHOL";
    public static final String ID = "ID";
    public static final String NAME = "NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String IS_TRACE_NO = "IS_TRACE_NO";
    public static final String IMAGE = "IMAGE";
    public static final String FOODBOOK_ID = "FOODBOOK_ID";
    public static final String IS_RETURN_MONEY = "IS_RETURN_MONEY";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";



    /**
     * CREATE_STATEMENT already has PAYMENT_TYPE, so on a table it built SQLite rejects this as a
     * duplicate column.
     */
    public static final String ADD_COL_PAYMENT_TYPE = "ALTER TABLE " + TABLE + " ADD PAYMENT_TYPE INTEGER";

    /**
     * ID as a TEXT PRIMARY KEY refuses a second row with the same ID. FOODBOOK_ID is not unique,
     * so several rows may share one.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                + ID + " TEXT PRIMARY KEY  ,"
                                                + NAME + " TEXT,"
                                                + DESCRIPTION + " TEXT,"
                                                + IS_TRACE_NO + " INTEGER,"
                                                + IMAGE + " TEXT,"
                                                + FOODBOOK_ID + " TEXT,"
                                                + IS_RETURN_MONEY + " TEXT,"
                                                + PAYMENT_TYPE + " INTEGER"
                                                + ")";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE;
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    public static final String WHERE_ID = ID + " = ?";
    /**
     * The ? is quoted, so SQLite sees literal text there, not a bind slot.
     */
    public static final String SELECT_ITEM_BY_FOODBOOK_ID = "SELECT * FROM " + TABLE + " " +
                                                            " WHERE FOODBOOK_ID = '?'" ;
}
