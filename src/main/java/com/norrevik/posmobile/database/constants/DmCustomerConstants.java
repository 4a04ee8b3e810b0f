/*
 * Defines the SQLite customer table, its two upgrade statements and the SQL used to read, clear
 * and look up rows by phone or email. Every column is TEXT apart from the DOUBLE MEMBERSHIP_POINT.
 */
package com.norrevik.posmobile.database.constants;

public class DmCustomerConstants {

    public static final String TABLE = "PM_CUSTOMER2";
    public static final String POS_ID ="POS_ID";
    public static final String POS_PARENT ="POS_PARENT";
    public static final String PHONE ="PHONE";
    public static final String FIRST_NAME ="FIRST_NAME";
    public static final String LAST_NAME ="LAST_NAME";
    public static final String EMAIL = "EMAIL";

    public static final String ADDRESS = "ADDRESS";
    public static final String BIRTHDAY = "BIRTHDAY";
    public static final String CREATED_AT = "CREATED_AT";
    public static final String MEMBERSHIP_POINT = "MEMBERSHIP_POINT";


    /**
     * Both columns are already in CREATE_STATEMENT, so these ALTERs apply only to a table that
     * lacks them. On a table built by CREATE_STATEMENT, SQLite rejects each one as a duplicate
     * column.
     */
    public static final String ADD_MEMBERSHIP_POINT = "ALTER TABLE " + TABLE + " ADD " + MEMBERSHIP_POINT + " DOUBLE";
    public static final String ADD_BIRTHDAY = "ALTER TABLE " + TABLE + " ADD " + BIRTHDAY + " TEXT";



    /**
     * No column is a key or unique, so the same phone or email can be stored more than once.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                                                    + POS_ID + " TEXT,"
                                                    + POS_PARENT + " TEXT,"
                                                    + PHONE + " TEXT,"
                                                    + FIRST_NAME + " TEXT,"
                                                    + LAST_NAME + " TEXT,"
                                                    + EMAIL + " TEXT,"
                                                    + ADDRESS + " TEXT,"
                                                    + BIRTHDAY + " TEXT,"
                                                    + CREATED_AT + " TEXT,"
                                                    + MEMBERSHIP_POINT + " DOUBLE "
                                                    + ")";

    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS " + TABLE;
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM " + TABLE;
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLE;
    /**
     * Filters on EMAIL, so an update or delete that uses it affects every row with that email.
     */
    public static final String WHERE_ID = EMAIL + " = ?";
    /**
     * The quoted #1, #2 and #3 are literal text inside the SQL. A row matches when PHONE equals
     * any one of the three values found in those spots when the query runs.
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT = "SELECT * FROM " + TABLE + " WHERE "+ PHONE +" =  \'#1\' OR "+ PHONE +" = \'#2\' OR " + PHONE +" = \'#3\'";
}
