/*
 * Defines a two-column SQLite table of NAME and PRICE with no key, so duplicate names are allowed,
 * plus the SQL to create, drop, read at most 20 rows and clear it.
 */
package com.norrevik.posmobile.database.constants;

public class DmExpenseConstants {
    public static final String TABLE = "PM_EXPENSE";
    public static final String NAME = "NAME";
    public static final String PRICE = "PRICE";


    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + NAME + " TEXT,"
            + PRICE + " DOUBLE)";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE +" LIMIT 20";
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
}
