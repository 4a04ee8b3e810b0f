/*
 * Defines the SQLite item table keyed by a TEXT ITEM_ID, its upgrade statements, and the queries
 * that read items. Items can be read all at once, by stock or gift flag, sorted by name, by exact
 * key or key pattern, or only those whose type is not a material. The material filter reads
 * DM_ITEM_TYPE through DmItemTypeConstants, matching on ITEM_TYPE_ID.
 */
package com.norrevik.posmobile.database.constants;

public class DmItemContants {
    public static final String TABLE = "DM_ITEM";

    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_TYPE_ID = "ITEM_TYPE_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_IMAGE_PATH_THUMB = "ITEM_IMAGE_PATH_THUMB";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String OTS_PRICE = "OTS_PRICE";
    public static final String TA_PRICE = "TA_PRICE";
    public static final String VAT_TAX_RATE = "VAT_TAX_RATE";
    public static final String IS_STOCK = "IS_STOCK";
    public static final String STOCK_QUANTITY = "STOCK_QUANTITY";
    public static final String IS_GIFT = "IS_GIFT";
    public static final String SPECIAL_TYPE = "SPECIAL_TYPE";
    public static final String POINT = "POINT";


    /**
     * Because ITEM_ID is a TEXT PRIMARY KEY, SQLite refuses a second row with the same key.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                + ITEM_ID + " TEXT PRIMARY KEY, "
                                                + ITEM_TYPE_ID + " TEXT, "
                                                + ITEM_NAME + " TEXT,"
                                                + ITEM_IMAGE_PATH_THUMB + " TEXT,"
                                                + DESCRIPTION + " TEXT,"
                                                + OTS_PRICE + " DOUBLE,"
                                                + TA_PRICE + " DOUBLE,"
                                                + VAT_TAX_RATE + " DOUBLE,"
                                                + IS_STOCK + " INTEGER,"
                                                + STOCK_QUANTITY + " INTEGER,"
                                                + IS_GIFT + " INTEGER,"
                                                + SPECIAL_TYPE + " INTEGER,"
                                                + POINT + " DOUBLE"
                                                + ")";

    /**
     * Each column here is already in CREATE_STATEMENT, so each ALTER applies only to a table that
     * lacks it; otherwise SQLite rejects it as a duplicate column.
     */
    public static final String ADD_IS_GIFT = "ALTER TABLE " + TABLE + " ADD " + IS_GIFT + " INTEGER";
    public static final String ADD_SPECIAL_TYPE = "ALTER TABLE " + TABLE + " ADD " + SPECIAL_TYPE + " INTEGER";
    public static final String ADD_POINT = "ALTER TABLE " + TABLE + " ADD " + POINT + " DOUBLE";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE;
    /**
     * Rows whose IS_STOCK is 0 or NULL are left out.
     */
    public static final String SELECT_ALL_STATEMENT_HAVE_STOCK = "SELECT * FROM " + TABLE + " WHERE "+ IS_STOCK +" =1 ";
    public static final String SELECT_ALL_STATEMENT_BYORDER = "SELECT * FROM " + TABLE + " ORDER BY ITEM_NAME ASC";
    /**
     * An item passes if its type is NULL or '', or if its type row has IS_MATERIAL 0. For example,
     * an item of type 'T1' is dropped when T1 has IS_MATERIAL 1 or NULL, or when no DM_ITEM_TYPE
     * row has id 'T1'.
     */
    public static final String SELECT_ALL_STATEMENT_NOT_MATERIAL = "SELECT * FROM " + TABLE +
                                                                    " WHERE ITEM_TYPE_ID IS NULL OR ITEM_TYPE_ID = '' " +
                                                                    "OR ITEM_TYPE_ID IN " +
                                                                    "(SELECT "+ ITEM_TYPE_ID + " FROM " + DmItemTypeConstants.TABLE +
                                                                    " WHERE "+ DmItemTypeConstants.IS_MATERIAL + " =0 )";

    public static final String SELECT_ALL_STATEMENT_IS_GIFT = "SELECT * FROM " + TABLE + " WHERE "+ IS_GIFT + "=1 ORDER BY ITEM_NAME ASC";
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    public static final String WHERE_ID = ITEM_ID + " = ?";
    /**
     * Ends in "ITEM_ID = ", so an appended text key needs its own quotes, as in 'A1'; unquoted,
     * SQLite would read it as a column name.
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE ITEM_ID = ";
    /**
     * The bound argument is the whole pattern, so a caller puts any % or _ wildcards in it. SQLite
     * LIKE ignores case for ASCII letters by default.
     */
    public static final String SELECT_MEDIA_LIKE_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE ITEM_ID like ?";
    /**
     * Fetches only the key column, so the row count gives the number of items without reading the
     * other fields.
     */
    public static final String SELECT_COUNT_ALL_STATEMENT = "SELECT ITEM_ID FROM " + TABLE;
}
