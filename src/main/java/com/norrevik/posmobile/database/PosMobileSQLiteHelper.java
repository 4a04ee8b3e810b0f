/*
 * Creates and migrates the app's single SQLite database file and hands out shared connections to
 * it. SQLiteOpenHelper compares the stored version with PosMobileDatabaseConstant.DATABASE_VERSION
 * when a connection is first opened. It then calls onCreate, which builds every table through
 * createAllTable, or onUpgrade, which alters an older schema and moves old sale-detail rows into
 * DM_SALE_DETAIL2 through changeDataFromSaleDetail. getInstance keeps one helper in a static
 * field, and the open writable and readable handles are cached in static fields too, so
 * getInstance must run before getMyWritableDatabase or getMyReadableDatabase. deleteDatabase
 * reuses createAllTable to rebuild three tables empty.
 */
package com.norrevik.posmobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.constants.PosMobileDatabaseConstant;

/**
 * Extends SQLiteOpenHelper so that opening a connection triggers the create or upgrade callbacks
 * below; no file is opened until getWritableDatabase or getReadableDatabase is first called.
 */
public class PosMobileSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "PosMobileSQLiteHelper";
    /**
     * The helper returned by getInstance, and also the object that getMyWritableDatabase and
     * getMyReadableDatabase open from, whichever instance they are called on.
     */
    private static PosMobileSQLiteHelper mInstance;
    /**
     * Cached handles shared by every caller in the process; each is reopened lazily when it is
     * null or has been closed, for example by closeDatabaseConnection.
     */
    private static SQLiteDatabase mWritableDb;
    private static SQLiteDatabase mReadableDb;
    public PosMobileSQLiteHelper(Context context) {
        // The file name is fixed; raising DATABASE_VERSION is what makes an existing install run
        // onUpgrade with its stored version as oldVersion.
        super(context, "POSMOBILEv3.db", null, PosMobileDatabaseConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "Create All table database " + database);
        // Runs only when the file has no stored version yet; createAllTable already holds the
        // latest column lists, so a new install skips every onUpgrade step.
        createAllTable(database);

    }

    /**
     * Every statement uses IF NOT EXISTS, so calling this on a populated database leaves existing
     * tables and their rows untouched and only creates what is missing; deleteDatabase relies on
     * that. A column added to a table here reaches existing installs only through a matching ALTER
     * in onUpgrade under a higher version.
     */
    private void createAllTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_DATA_LOG (ID INTEGER PRIMARY KEY,TABLE_NAME TABLE_NAME,DATA TEXT,STATUS INTEGER,ID_VALUE TEXT,POS_PARENT TEXT,POS_ID LONG)");

        // TRAN_ID is declared LONG rather than INTEGER, so in SQLite it does not alias the rowid
        // and is not assigned automatically; the inserting code has to supply it.
        database.execSQL("CREATE TABLE IF NOT EXISTS PM_SALE (TRAN_ID LONG PRIMARY KEY,TRAN_DATE TEXT,TRAN_NO TEXT,TABLE_NAME TEXT,DISCOUNT_EXTRA_NAME TEXT," +
                "DISCOUNT_EXTRA DOUBLE,DISCOUNT_EXTRA_AMOUNT DOUBLE,SERVICE_CHARGE_NAME TEXT,SERVICE_CHARGE DOUBLE,SERVICE_CHARGE_AMOUNT DOUBLE,START_HOUR INTEGER," +
                "START_MINUTE INTEGER,END_HOUR INTEGER,END_MINUTE INTEGER,TOTAL_AMOUNT DOUBLE,CUSTOMER_ID TEXT,CUSTOMER_FIRST_NAME TEXT," +
                "CUSTOMER_LAST_NAME TEXT,CUSTOMER_EMAIL TEXT,EMPLOYEE_ID LONG,EMPLOYEE_NAME TEXT,SALE_NOTE TEXT,SHIFT_ID LONG,CURRENCY TEXT,SALE_TYPE TEXT,START_DATE TEXT,SHIP_FEE_NAME TEXT,SHIP_FEE_AMOUNT DOUBLE,STATUS DOUBLE,FOODBOOK_ORDER TEXT,CUSTOMER_ADDRESS TEXT,VOUCHER_CODE TEXT,VOUCHER_AMOUNT DOUBLE,VOUCHER_NAME TEXT," +
                "CUSTOMER_PHONE TEXT,SOURCE_FB_ID TEXT)");

        // TRAN_ID_DETAIL is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it. TRAN_ID
        // shares its name with the PM_SALE key, but no foreign-key constraint ties the two tables.
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_SALE_DETAIL2 (TRAN_ID_DETAIL INTEGER PRIMARY KEY AUTOINCREMENT ,TRAN_ID LONG,VAT_TAX_RATE DOUBLE , VAT_TAX_AMOUNT DOUBLE,ITEM_ID TEXT," +
                "ITEM_NAME TEXT,ITEM_TYPE_ID TEXT,ITEM_TYPE_NAME TEXT,QUANTITY DOUBLE,PRICE DOUBLE,DISCOUNT_NAME TEXT,DISCOUNT DOUBLE,DISCOUNT_AMOUNT DOUBLE," +
                "AMOUNT DOUBLE,IMAGE TEXT,HOUR INTEGER,MINUTES INTEGER,ISVAT INTEGER,DETAIL_NOTE TEXT,IS_EXCHANGE_GIFT INTEGER,COMBO_ID TEXT,POINT DOUBLE)");

        database.execSQL("CREATE TABLE IF NOT EXISTS DM_ITEM (ITEM_ID TEXT PRIMARY KEY, ITEM_TYPE_ID TEXT, ITEM_NAME TEXT," +
                "ITEM_IMAGE_PATH_THUMB TEXT,DESCRIPTION TEXT,OTS_PRICE DOUBLE,TA_PRICE DOUBLE,VAT_TAX_RATE DOUBLE,IS_STOCK INTEGER,STOCK_QUANTITY INTEGER,IS_GIFT INTEGER,SPECIAL_TYPE INTEGER,POINT DOUBLE)");
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_ITEM_TYPE (ITEM_TYPE_ID TEXT PRIMARY KEY  ," +
                "ITEM_TYPE_NAME TEXT, IS_MATERIAL INTEGER )");

        // No primary key or unique constraint is declared, so the schema itself does not reject
        // two rows with the same PHONE or POS_ID.
        database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                "EMAIL TEXT,ADDRESS TEXT,BIRTHDAY TEXT,CREATED_AT TEXT,MEMBERSHIP_POINT DOUBLE )");
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_PAYMENT_METHOL (ID TEXT PRIMARY KEY  ,NAME TEXT,DESCRIPTION TEXT,IS_TRACE_NO INTEGER,IMAGE TEXT,FOODBOOK_ID TEXT," +
                "IS_RETURN_MONEY TEXT,"+
                "PAYMENT_TYPE INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS PM_SHIFT (SHIFT_ID LONG PRIMARY KEY ,POS_ID LONG,PDEVICE_OS_ID LONG,EMPLOYEE_ID LONG,EMPLOYEE_NAME TEXT , DATE_START TEXT," +
                "HOUR_START INTEGER,MINUTE_START INTEGER,DATE_END TEXT,HOUR_END INTEGER,MINUTE_END INTEGER,BALANCE DOUBLE,IS_CLOSE INTEGER)");

        database.execSQL("CREATE TABLE IF NOT EXISTS DmChangeOrderPrinter (ID INTEGER PRIMARY KEY  AUTOINCREMENT, TRAN_ID LONG,DATA TEXT)");
        // PM_EXPENSE and PM_QUICKNOTE have no key either, so duplicate names are accepted by the
        // schema.
        database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");
        database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
        // One of the three tables deleteDatabase drops and rebuilds.
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_ITEM_COMBO (ID INTEGER PRIMARY KEY  AUTOINCREMENT, POS_ID LONG,ITEM_ID TEXT,COMBO_ITEM_ID_LIST TEXT," +
                "QUANTITY INTEGER,TA_PRICE DOUBLE,OTS_PRICE DOUBLE,TA_DISCOUNT DOUBLE,OTS_DISCOUNT DOUBLE,VAT_TAX_RATE DOUBLE,SORT INTEGER)");
    }

    // Drops the item, quick note and combo tables and recreates any missing tables
    public static void deleteDatabase() {
        // Passes App.getInstance() as the context, so mInstance is set by this call if nothing
        // else has set it, as getMyWritableDatabase below requires.
        PosMobileSQLiteHelper posMobileSQLiteHelper = PosMobileSQLiteHelper.getInstance(App.getInstance());

        try {
            // Dropping removes the rows along with the table; the other tables keep their data
            // because createAllTable skips any table that still exists.
            posMobileSQLiteHelper.getMyWritableDatabase().execSQL("DROP TABLE IF EXISTS DM_ITEM");
            posMobileSQLiteHelper.getMyWritableDatabase().execSQL("DROP TABLE IF EXISTS PM_QUICKNOTE");
            posMobileSQLiteHelper.getMyWritableDatabase().execSQL("DROP TABLE IF EXISTS DM_ITEM_COMBO");

            // Recreates the three dropped tables, empty and with the current column lists.
            posMobileSQLiteHelper.createAllTable(posMobileSQLiteHelper.getMyWritableDatabase());
        } catch (Exception e) {
            // A failure part-way, for example after DM_ITEM is dropped, is only printed. The
            // statements are not wrapped in a transaction, so drops already done stay done and the
            // method returns normally.
            e.printStackTrace();
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An ALTER ... ADD throws if the column already exists. SQLiteOpenHelper runs onUpgrade
        // inside a transaction, so any exception here rolls back the whole upgrade and leaves the
        // stored version unchanged.
        Log.i(TAG, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Up to version 13 only the first branch whose bound is above oldVersion runs, so each of
        // those branches carries its own statements. The version 15 and 16 steps run for every older version.
        if (oldVersion < 4) {
            // DETAIL_NOTE is added to the old DM_SALE_DETAIL table, which only this branch alters,
            // before changeDataFromSaleDetail copies that table's rows further down.
            database.execSQL("ALTER TABLE DM_SALE_DETAIL ADD DETAIL_NOTE TEXT");
            database.execSQL("ALTER TABLE DM_PAYMENT_METHOL ADD PAYMENT_TYPE INTEGER");
            database.execSQL("ALTER TABLE PM_SALE ADD FOODBOOK_ORDER TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_ADDRESS TEXT ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_CODE TEXT");
            database.execSQL(" ALTER TABLE PM_SALE ADD VOUCHER_AMOUNT DOUBLE ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_NAME TEXT");

            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_PARENT TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_ID LONG");
            database.execSQL("ALTER TABLE DM_ITEM_TYPE ADD IS_MATERIAL TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_PHONE TEXT");

            // Created without MEMBERSHIP_POINT and BIRTHDAY. The ALTER further down and the
            // version 16 step add those, so this CREATE has to come before them.
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            // Must come before the DM_SALE_DETAIL2 ALTERs below. It creates that table when it is
            // missing, and it creates it without IS_EXCHANGE_GIFT, POINT and COMBO_ID.
            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 5) {
            // Repeats the branch above without the DM_SALE_DETAIL change, because only one branch
            // of this chain runs and it must carry every later statement itself.
            database.execSQL("ALTER TABLE DM_PAYMENT_METHOL ADD PAYMENT_TYPE INTEGER");
            database.execSQL("ALTER TABLE PM_SALE ADD FOODBOOK_ORDER TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_ADDRESS TEXT ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_CODE TEXT");
            database.execSQL(" ALTER TABLE PM_SALE ADD VOUCHER_AMOUNT DOUBLE ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_NAME TEXT");

            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_PARENT TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_ID LONG");
            database.execSQL("ALTER TABLE DM_ITEM_TYPE ADD IS_MATERIAL TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_PHONE TEXT");

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 6) {
            // From here down each branch drops the statements of the step it starts after; for
            // oldVersion 5 the DM_PAYMENT_METHOL column is no longer added.
            database.execSQL("ALTER TABLE PM_SALE ADD FOODBOOK_ORDER TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_ADDRESS TEXT ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_CODE TEXT");
            database.execSQL(" ALTER TABLE PM_SALE ADD VOUCHER_AMOUNT DOUBLE ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_NAME TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_PARENT TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_ID LONG");
            database.execSQL("ALTER TABLE DM_ITEM_TYPE ADD IS_MATERIAL TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_PHONE TEXT");

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 7) {
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_ADDRESS TEXT ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_CODE TEXT");
            database.execSQL(" ALTER TABLE PM_SALE ADD VOUCHER_AMOUNT DOUBLE ");
            database.execSQL("ALTER TABLE PM_SALE ADD VOUCHER_NAME TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_PARENT TEXT");
            database.execSQL("ALTER TABLE DM_DATA_LOG ADD POS_ID LONG");
            database.execSQL("ALTER TABLE DM_ITEM_TYPE ADD IS_MATERIAL TEXT");
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_PHONE TEXT");

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 8) {
            // For example, oldVersion 7 lands here. PM_SALE gets CUSTOMER_PHONE, the customer,
            // expense and quick-note tables are created, sale details are moved, and the item,
            // detail, customer and sale columns are added. Then both blocks after this chain also
            // run.
            database.execSQL("ALTER TABLE PM_SALE ADD CUSTOMER_PHONE TEXT");

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 9) {

            // oldVersion 8 starts here. PM_CUSTOMER2 is still created before its MEMBERSHIP_POINT
            // ALTER below.
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_CUSTOMER2 (POS_ID TEXT,POS_PARENT TEXT,PHONE TEXT,FIRST_NAME TEXT,LAST_NAME TEXT," +
                    "EMAIL TEXT,ADDRESS TEXT,CREATED_AT TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 10) {
            // From oldVersion 9 on, no branch creates PM_CUSTOMER2 before the MEMBERSHIP_POINT
            // ALTER, so that table is expected to exist already.
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_EXPENSE (NAME TEXT,PRICE DOUBLE)");

            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 11) {
            // oldVersion 10 still moves the old sale details before the DM_SALE_DETAIL2 columns
            // are added.
            changeDataFromSaleDetail(database);

            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 12) {
            // oldVersion 11 no longer moves sale details; DM_SALE_DETAIL2 is expected to exist for
            // the ALTERs that follow.
            database.execSQL("CREATE TABLE IF NOT EXISTS PM_QUICKNOTE (NAME TEXT)");
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        } else if (oldVersion < 13) {
            // oldVersion 12 reaches only this branch; PM_QUICKNOTE is not created here.
            database.execSQL("ALTER TABLE DM_ITEM ADD IS_GIFT INTEGER");
            database.execSQL("ALTER TABLE DM_ITEM ADD POINT DOUBLE");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD IS_EXCHANGE_GIFT INTEGER");
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD MEMBERSHIP_POINT DOUBLE");
            database.execSQL("ALTER TABLE PM_SALE ADD SOURCE_FB_ID TEXT");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD POINT DOUBLE");

        }
        // oldVersion 13 and 14 match no branch above and start here. oldVersion 15 skips this
        // block and runs only the BIRTHDAY step.
        if (oldVersion < 15) {
            // Same definition as in createAllTable, so an upgraded database and a fresh one end
            // with identical combo tables.
            database.execSQL("CREATE TABLE IF NOT EXISTS DM_ITEM_COMBO (ID INTEGER PRIMARY KEY  AUTOINCREMENT, POS_ID LONG,ITEM_ID TEXT,COMBO_ITEM_ID_LIST TEXT," +
                    "QUANTITY INTEGER,TA_PRICE DOUBLE,OTS_PRICE DOUBLE,TA_DISCOUNT DOUBLE,OTS_DISCOUNT DOUBLE,VAT_TAX_RATE DOUBLE,SORT INTEGER)");

            // SPECIAL_TYPE and COMBO_ID complete the DM_ITEM and DM_SALE_DETAIL2 column lists that
            // createAllTable declares.
            database.execSQL("ALTER TABLE DM_ITEM ADD SPECIAL_TYPE INTEGER");
            database.execSQL("ALTER TABLE DM_SALE_DETAIL2 ADD COMBO_ID TEXT");
        }
        if (oldVersion < 16) {
            // Last column the upgrade adds; after it PM_CUSTOMER2 has the same columns as in
            // createAllTable.
            database.execSQL("ALTER TABLE PM_CUSTOMER2 ADD BIRTHDAY TEXT");
        }
        //final version = 16
    }

    // Copies the rows of the old DM_SALE_DETAIL table into DM_SALE_DETAIL2 and empties the old table
    public void changeDataFromSaleDetail(SQLiteDatabase database) {
        // Defines DM_SALE_DETAIL2 only up to DETAIL_NOTE. When the table already exists, nothing
        // changes; the onUpgrade branches add the later columns after this call returns.
        database.execSQL("CREATE TABLE IF NOT EXISTS DM_SALE_DETAIL2 (TRAN_ID_DETAIL INTEGER PRIMARY KEY AUTOINCREMENT ,TRAN_ID LONG,VAT_TAX_RATE DOUBLE , VAT_TAX_AMOUNT DOUBLE,ITEM_ID TEXT," +
                "ITEM_NAME TEXT,ITEM_TYPE_ID TEXT,ITEM_TYPE_NAME TEXT,QUANTITY DOUBLE,PRICE DOUBLE,DISCOUNT_NAME TEXT,DISCOUNT DOUBLE,DISCOUNT_AMOUNT DOUBLE," +
                "AMOUNT DOUBLE,IMAGE TEXT,HOUR INTEGER,MINUTES INTEGER,ISVAT INTEGER,DETAIL_NOTE TEXT)");

        // Reads the old table's rows and inserts them through the same handle. When called from
        // onUpgrade, the copy is therefore part of the upgrade's transaction. How each row is
        // mapped is decided by DmSaleDetaiOldlDataSource.
        DmSaleDetaiOldlDataSource.insertList(DmSaleDetaiOldlDataSource.getAllItem(database), database);

        // Reached only after the copy returns, so if reading or inserting throws, the old rows are
        // not deleted. The old table itself is kept, but left empty.
        database.execSQL("DELETE FROM DM_SALE_DETAIL");
    }


    /**
     * The context passed on the first call is the one kept for the rest of the process; later
     * calls return the same helper and ignore their argument. Each call logs the current instance.
     */
    public static PosMobileSQLiteHelper getInstance(Context context) {
        Log.i(TAG, "INIT  DATABASE" + mInstance);
        if (mInstance == null) {
            mInstance = new PosMobileSQLiteHelper(context);
        }
        return mInstance;
    }

    /**
     * Accepts any handle, including the cached ones; the getMy...Database methods notice the
     * closed state through isOpen and reopen on their next call. A null handle is ignored, and a
     * failing close is logged rather than thrown.
     */
    public void closeDatabaseConnection(SQLiteDatabase database) {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeDatabaseConnection", e);
        }
    }

    public SQLiteDatabase getMyWritableDatabase() {
        // Calls getWritableDatabase on mInstance rather than on this, so getInstance must have run
        // first or this throws a NullPointerException. The first open may run onCreate or
        // onUpgrade before returning.
        if ((mWritableDb == null) || (!mWritableDb.isOpen())) {
            mWritableDb = mInstance.getWritableDatabase();
        }
        return mWritableDb;
    }

    public SQLiteDatabase getMyReadableDatabase() {
        // getReadableDatabase normally returns the same read-write connection that
        // getWritableDatabase opened, so mReadableDb and mWritableDb can be one object, and
        // closing either closes both.
        if ((mReadableDb == null) || (!mReadableDb.isOpen())) {
            mReadableDb = mInstance.getReadableDatabase();
        }
        return mReadableDb;
    }
}
