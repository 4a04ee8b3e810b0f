/*
 * Defines the SQLite log table, which stores TEXT data with a STATUS number, a table name and an
 * ID_VALUE, plus its create, drop, read and ALTER statements.
 */
package com.norrevik.posmobile.database.constants;

public class DmDataLogContants {

    public static final String TABLE = "DM_DATA_LOG";
    public static final String ID = "ID";
    public static final String DATA = "DATA";
    public static final String STATUS = "STATUS";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String ID_VALUE = "ID_VALUE";
    public static final String POS_ID ="POS_ID";
    public static final String POS_PARENT ="POS_PARENT";
    /**
     * Holds the same text as DmExpenseConstants.TABLE.
     */
    public static final String PM_EXPENSE  = "PM_EXPENSE";

    /**
     * POS_ID and POS_PARENT are already in CREATE_STATEMENT, so these ALTERs apply only to a table
     * lacking them; otherwise SQLite rejects them as duplicate columns.
     */
    public static final String ADD_COL_POSID = "ALTER TABLE "+ TABLE + " ADD POS_ID LONG";
    public static final String ADD_COL_POSPARENT = "ALTER TABLE "+ TABLE + " ADD POS_PARENT TEXT";
    /**
     * ID is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite picks one above the current largest
     * ID, so the ID of a deleted last row can be handed out again.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                   + ID + " INTEGER PRIMARY KEY,"
                                                   + TABLE_NAME + " " + TABLE_NAME + ","
                                                   + DATA + " TEXT,"
                                                   + STATUS + " INTEGER,"
                                                   + ID_VALUE + " TEXT,"
                                                   + POS_PARENT + " TEXT,"
                                                   + POS_ID + " LONG)";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    /**
     * The ? sits inside quotes, so SQLite reads it as literal text, not a bind slot. Rows whose
     * POS_PARENT is NULL are returned either way.
     */
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE +" WHERE POS_PARENT = '?'"+ " OR POS_PARENT IS NULL";
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    public static final String WHERE_ID = ID + " = ?";
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE ID = ";
}
