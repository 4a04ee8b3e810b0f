/*
 * Defines a SQLite table and the SQL to create, drop, read and clear it. Each row holds an item
 * id, a TEXT list of item ids, a quantity, TA and OTS prices and discounts, a VAT rate and a sort
 * number.
 */
package com.norrevik.posmobile.database.constants;

public class DmComboItemConstants {
    public static final String TABLE = "DM_ITEM_COMBO";

    public static final String ID = "ID";
    public static final String POS_ID = "POS_ID";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String TA_PRICE = "TA_PRICE";
    public static final String OTS_PRICE = "OTS_PRICE";
    public static final String TA_DISCOUNT = "TA_DISCOUNT";
    public static final String OTS_DISCOUNT = "OTS_DISCOUNT";
    public static final String VAT_TAX_RATE = "VAT_TAX_RATE";
    public static final String SORT = "SORT";
    public static final String QUANTITY = "QUANTITY";
    public static final String COMBO_ITEM_ID_LIST = "COMBO_ITEM_ID_LIST";


    /**
     * ID is an auto-numbered key that SQLite never reuses. ITEM_ID carries no uniqueness, so one
     * item may appear in several rows, and COMBO_ITEM_ID_LIST keeps its whole list in a single
     * TEXT value.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + ID + " INTEGER PRIMARY KEY  AUTOINCREMENT, "
            + POS_ID + " LONG,"
            + ITEM_ID  + " TEXT,"
            + COMBO_ITEM_ID_LIST + " TEXT,"
            + QUANTITY + " INTEGER,"
            + TA_PRICE + " DOUBLE,"
            + OTS_PRICE + " DOUBLE,"
            + TA_DISCOUNT + " DOUBLE,"
            + OTS_DISCOUNT + " DOUBLE,"
            + VAT_TAX_RATE + " DOUBLE,"
            + SORT + " INTEGER)";


    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    /**
     * It has no WHERE or ORDER BY, so every row comes back, in an order SQLite does not fix.
     */
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE;
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;

}
