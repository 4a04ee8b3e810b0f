/*
 * Defines the SQLite item type table, keyed by a TEXT ITEM_TYPE_ID with an IS_MATERIAL flag, and
 * queries that read only the types whose flag is 0.
 */
package com.norrevik.posmobile.database.constants;

public class DmItemTypeConstants {
    public static final String TABLE = "DM_ITEM_TYPE";
    public static final String ITEM_TYPE_ID = "ITEM_TYPE_ID";
    public static final String ITEM_TYPE_NAME = "ITEM_TYPE_NAME";
    public static final String IS_MATERIAL = "IS_MATERIAL";

    public static final String ADD_IS_MATERIAL = "ALTER TABLE " + TABLE +" ADD "+ IS_MATERIAL + " TEXT";


    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                + ITEM_TYPE_ID + " TEXT PRIMARY KEY  ,"
                                                + ITEM_TYPE_NAME + " TEXT, "
                                                + IS_MATERIAL + " INTEGER "
                                                + ")";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    /**
     * IS_MATERIAL = 0 also drops rows where the flag is NULL. Rows that existed when
     * ADD_IS_MATERIAL added the column hold NULL there.
     */
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE + " WHERE IS_MATERIAL =0";
    public static final String SELECT_ITEM_TYPE_ID_STATEMENT = "SELECT " + ITEM_TYPE_ID + " FROM " + TABLE + " WHERE IS_MATERIAL =0";

    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    public static final String WHERE_ID = ITEM_TYPE_ID + " = ?";
    /**
     * The ? is inside quotes, so SQLite reads it as the literal text '?' and not as a bind slot.
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE ITEM_TYPE_ID = '?'";

}
