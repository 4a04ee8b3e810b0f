/*
 * Stores DmCustomer records in the PM_CUSTOMER2 table, with the phone number as the working key.
 * setValues and getCustomerFromCursor define the column mapping used by every write and read.
 * Single writes come in two forms: insert replaces the row for the exact phone, while insertNew
 * adds a row only when getMediaFromId finds no match under any of its phone forms. insertList
 * replaces the whole table and deleteList removes rows by email, each in one transaction, and
 * updatePoint adds to the point balance and writes through update. Both handles come from
 * PosMobileSQLiteHelper when the single instance is built, and all methods catch and print their
 * exceptions.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class DmCustomerDataSource {
    private static String TAG = "DmCustomerDataSource";
    private static DmCustomerDataSource mInstance = null;
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseWrite;
    private SQLiteDatabase databaseRead;

    /**
     * Creates the shared instance on first use; the context of any later call is ignored.
     */
    public static DmCustomerDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmCustomerDataSource(context);
        }
        return mInstance;
    }

    private DmCustomerDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    public static ContentValues setValues(DmCustomer dmCustomer) {

        ContentValues values = new ContentValues();
        values.put("POS_ID", dmCustomer.getPosId());
        values.put("POS_PARENT", dmCustomer.getPosParent());
        values.put("PHONE", dmCustomer.getPhone());
        values.put("FIRST_NAME", dmCustomer.getFirstName());
        values.put("LAST_NAME", dmCustomer.getLastName());
        values.put("EMAIL", dmCustomer.getEmail());
        values.put("ADDRESS", dmCustomer.getAddress());
        values.put("CREATED_AT", dmCustomer.getCreatedAt());
        values.put("MEMBERSHIP_POINT", dmCustomer.getMemberShipPoint());
        values.put("BIRTHDAY", dmCustomer.getBirthday());
        return values;

    }

    /**
     * Maps the row the cursor currently points at; POS_ID is read as long and MEMBERSHIP_POINT as
     * double to match the types written by setValues.
     */
    private DmCustomer getCustomerFromCursor(Cursor cursor) {
        DmCustomer customer = new DmCustomer();
        customer.setPosId(cursor.getLong(cursor.getColumnIndex("POS_ID")));
        customer.setPosParent(cursor.getString(cursor.getColumnIndex("POS_PARENT")));
        customer.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
        customer.setFirstName(cursor.getString(cursor.getColumnIndex("FIRST_NAME")));
        customer.setLastName(cursor.getString(cursor.getColumnIndex("LAST_NAME")));
        customer.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
        customer.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
        customer.setCreatedAt(cursor.getString(cursor.getColumnIndex("CREATED_AT")));
        customer.setMemberShipPoint(cursor.getDouble(cursor.getColumnIndex("MEMBERSHIP_POINT")));
        customer.setBirthday(cursor.getString(cursor.getColumnIndex("BIRTHDAY")));
        return customer;
    }

    public void insert(DmCustomer customer) {

        if (customer == null) {
            return;
        }

        try {
            ContentValues values = DmCustomerDataSource.setValues(customer);
            // The delete matches the phone string exactly, unlike getMediaFromId, which also tries
            // two rewritten forms; a row stored under only one of those other forms is not deleted
            // here.
            deletefromID(customer.getPhone());
            long insert = databaseWrite.insert("PM_CUSTOMER2", null, values);
            Log.d(TAG, "CUSTOMER " + insert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertNew(DmCustomer customer) {

        if (customer == null) {
            return;
        }

        try {
            ContentValues values = DmCustomerDataSource.setValues(customer);

            // an existing customer is left untouched
            if (getMediaFromId(customer.getPhone()) != null) {
                return;
            }
            long insert = databaseWrite.insert("PM_CUSTOMER2", null, values);
            Log.d(TAG, "CUSTOMER " + insert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertList(ArrayList<DmCustomer> customers)
    {
        Log.i(TAG,"==========insertList_CUSTOMER=========");
        if(customers == null)
        {
            return;
        }

        try{
            Log.i(TAG,"==========DATA_SIZE========="+customers.size());
            int i = 0;
            // The clear and all inserts share one transaction: an exception skips
            // setTransactionSuccessful and rolls everything back, while an insert that fails
            // returns -1 without throwing and the others still commit.
            databaseWrite.beginTransaction();
            deleteAllTable();
            try
            {
                for(DmCustomer customer : customers)
                {
                    i++;
                    Log.i(TAG,"==========ADD========="+customer.getPhone()+"/"+i);
                    ContentValues values = DmCustomerDataSource.setValues(customer);
                    databaseWrite.insert("PM_CUSTOMER2", null, values);
                }
                //All looks good
                databaseWrite.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                databaseWrite.endTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every column from setValues is overwritten on the matched rows, including POS_ID and
     * MEMBERSHIP_POINT. A null customer is not checked; the resulting exception is caught and only
     * printed.
     */
    public void update(DmCustomer customer) {

        try {
            ContentValues values = DmCustomerDataSource.setValues(customer);

            // Rows are matched on the exact phone only, not on the rewritten forms getMediaFromId
            // accepts.
            String where = "PHONE = ?";

            databaseWrite.update("PM_CUSTOMER2", values,
                    where, new String[]{customer.getPhone()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a customer up under the phone as given and under the two forms made by
     * Utilities.fixPhoneNumbTo0 and fixPhoneNumbTo84. If several rows match, each is mapped and
     * the last one read wins. With no match, no read handle or an exception, null is returned,
     * which insertNew relies on to decide whether to insert.
     */
    public DmCustomer getMediaFromId(String phone) {
        DmCustomer customer = null;
        Cursor cursor = null;

        try {

            if (databaseRead != null) {

                String selectQuery = "SELECT * FROM PM_CUSTOMER2 WHERE PHONE =  ? OR PHONE = ? OR PHONE = ?";
                String[] args = new String[]{phone,
                        Utilities.fixPhoneNumbTo0(phone),
                        Utilities.fixPhoneNumbTo84(phone)};

                cursor = databaseRead.rawQuery(selectQuery, args);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            customer = getCustomerFromCursor(cursor);
                        } while (cursor.moveToNext());
                    }
                }
                Log.d(TAG,"Query "+selectQuery+"/ "+ customer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return customer;
    }

    /**
     * Adds memberShipPoint to the customer's current balance, e.g. 120.0 plus 15.5 gives 135.5,
     * and writes the changed object back through update, which matches on its phone. The passed
     * object is changed in place, so the caller sees the new total even if the write fails. A
     * negative amount lowers the balance.
     */
    public void updatePoint(DmCustomer dmCustomer, double memberShipPoint) {

        double point = dmCustomer.getMemberShipPoint();
        point += memberShipPoint;
        dmCustomer.setMemberShipPoint(point);

        update(dmCustomer);
    }

    /**
     * Returns null rather than an empty list when there are no rows, no read handle or the query
     * throws.
     */
    public ArrayList<DmCustomer> getAllFromDb() {
        Cursor cursor = null;
        ArrayList<DmCustomer> list = null;

        try {
            if (databaseRead != null) {
                String selectQuery = "SELECT * FROM PM_CUSTOMER2";
                cursor = databaseRead.rawQuery(selectQuery, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        list = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                DmCustomer customer = getCustomerFromCursor(cursor);
                                list.add(customer);
                            } while (cursor.moveToNext());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    public void deletefromID(String id) {
        try {
            String where = "PHONE = ?";
            databaseWrite.delete("PM_CUSTOMER2", where, new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteList(ArrayList<DmCustomer> customers) {
        if (customers == null || customers.size() <= 0) {
            return;
        }

        try {
            if (databaseWrite == null) {
                return;
            }
            // All deletes share one transaction. A null element in the list throws inside the
            // loop, which skips setTransactionSuccessful, so the deletes already done for earlier
            // entries are rolled back too.
            databaseWrite.beginTransaction();
            try {
                for (DmCustomer customer : customers) {
                    // a null email matches no row
                    if (customer.getEmail() == null) {
                        continue;
                    }
                    String where = "EMAIL = ?";
                    databaseWrite.delete("PM_CUSTOMER2", where, new String[]{customer.getEmail()});
                }
                //All looks good
                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called by insertList after beginTransaction, where its delete becomes part of that
     * transaction.
     */
    public void deleteAllTable() {
        try {
            String sql = "DELETE FROM PM_CUSTOMER2";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            String sql = "DROP TABLE IF EXISTS PM_CUSTOMER2";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
