/*
 * Holds the SQLite table name, columns and SQL text for rows of TEXT data tied to a TRAN_ID value.
 */
package com.norrevik.posmobile.database.constants;

public class DmChangeOrderPrinterConstants {
    public static final String TABLE = "DmChangeOrderPrinter";
    public static final String ID = "ID";
    public static final String TRAN_ID = "TRAN_ID";
    public static final String DATA = "DATA";

    /**
     * AUTOINCREMENT keeps SQLite from reusing the ID of a deleted row, and TRAN_ID is not unique,
     * so several rows may share one.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + ID + " INTEGER PRIMARY KEY  AUTOINCREMENT, "
            + TRAN_ID + " LONG,"
             + DATA + " TEXT)";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE +" LIMIT 20";
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    public static final String WHERE_ID = TRAN_ID + " = ?";
    /**
     * Ends in "TRAN_ID = ", so the value is appended as text; for example, 42 gives "... WHERE
     * TRAN_ID = 42".
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE TRAN_ID = ";
}
