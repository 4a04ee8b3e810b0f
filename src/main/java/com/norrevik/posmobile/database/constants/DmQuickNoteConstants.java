/*
 * Defines a one-column SQLite table of TEXT names with no key, so the same note can be stored
 * twice, plus the SQL to create, drop, read and clear it.
 */
package com.norrevik.posmobile.database.constants;

public class DmQuickNoteConstants {

    public static final String TABLE = "PM_QUICKNOTE";
    public static final String NAME = "NAME";

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                + NAME + " TEXT)";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE;
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
}
