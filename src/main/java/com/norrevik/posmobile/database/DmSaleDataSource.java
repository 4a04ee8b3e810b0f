/*
 * Stores and reads sale records in the PM_SALE table of a SQLite database, with matching detail
 * rows in DM_SALE_DETAIL2. One shared instance, obtained through getInstance, keeps a readable and
 * a writable handle that it takes from PosMobileSQLiteHelper once, at construction. setValues and
 * getFromCursor convert between a DmSale and the table's columns, and every insert, update and
 * query goes through them. Each method catches its own exceptions and prints the stack trace, so a
 * failure shows up as -1, null, 0 or an unchanged table rather than as a thrown error.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.database.constants.DmSaleContants;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

/**
 * The insert paths, update and the queries must agree on the column names used in setValues and
 * getFromCursor, or a value written will not be read back.
 */
public class DmSaleDataSource {
    private static String TAG = DmSaleDataSource.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused for the life of the process, so the handles
     * below stay open across all callers.
     */
    private static DmSaleDataSource mInstance;

    /**
     * Used only by the query methods; a null handle makes those methods return their empty result
     * (null or 0) without querying.
     */
    private SQLiteDatabase databaseRead;
    private SQLiteDatabase databaseWrite;
    private PosMobileSQLiteHelper dbHelper;

    /**
     * Only the Context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static DmSaleDataSource getInstance(Context aContext) {
        if (mInstance == null) {
            mInstance = new DmSaleDataSource(aContext);
        }

        return mInstance;
    }

    /**
     * Both handles are fetched here once and never refreshed, so every later call shares them.
     */
    private DmSaleDataSource(Context aContext) {
        dbHelper = PosMobileSQLiteHelper.getInstance(aContext);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    /**
     * Called from finally blocks, where the cursor is still null if rawQuery threw or databaseRead
     * was null, hence the null check.
     */
    private void closeCursor(Cursor aCursor) {
        if (aCursor != null) {
            aCursor.close();
        }
    }

    /**
     * Static so that other code can build the same column set; it is used by insert, insertList,
     * update and insertSaleAndDetailreturnKeySale. TRAN_ID is included, so update also writes the
     * key column with the same value it filters on. TOTAL_AMOUNT is filled from getProcessAmount,
     * while getFromCursor reads that column back through setTotalAmount.
     */
    public static ContentValues setValues(DmSale aData) {
        ContentValues trietValues = new ContentValues();
        trietValues.put("TRAN_ID", aData.getTranid());
        trietValues.put("TRAN_DATE", aData.getTranDate());
        trietValues.put("TRAN_NO", aData.getTranno());
        trietValues.put("TABLE_NAME", aData.getTableName());
        trietValues.put("DISCOUNT_EXTRA_NAME", aData.getDiscountExtraName());
        trietValues.put("DISCOUNT_EXTRA", aData.getDiscountExtra());
        trietValues.put("DISCOUNT_EXTRA_AMOUNT", aData.getDiscountExtraAmount());
        trietValues.put("SERVICE_CHARGE_NAME", aData.getServiceChargeName());
        trietValues.put("SERVICE_CHARGE", aData.getServiceCharge());
        trietValues.put("SERVICE_CHARGE_AMOUNT", aData.getServiceChargeAmount());
        trietValues.put("START_HOUR", aData.getStartHour());
        trietValues.put("START_MINUTE", aData.getStartMinute());
        trietValues.put("END_HOUR", aData.getEndHour());
        trietValues.put("END_MINUTE", aData.getEndMinute());
        trietValues.put("TOTAL_AMOUNT", aData.getProcessAmount());
        trietValues.put("CUSTOMER_ID", aData.getCustomerId());
        trietValues.put("CUSTOMER_FIRST_NAME", aData.getCustomerFirstName());
        trietValues.put("CUSTOMER_LAST_NAME", aData.getCustomerLastName());
        trietValues.put("CUSTOMER_EMAIL", aData.getCustomerEmail());
        trietValues.put("EMPLOYEE_ID", aData.getEmployeeId());
        trietValues.put("EMPLOYEE_NAME", aData.getEmployeeName());
        trietValues.put("SALE_NOTE", aData.getSaleNote());
        trietValues.put("SHIFT_ID", aData.getShiftId());
        trietValues.put("CURRENCY", aData.getCurrency());
        trietValues.put("SALE_TYPE", aData.getSaleType());
        trietValues.put("START_DATE", aData.getStartDate());
        trietValues.put("SHIP_FEE_NAME", aData.getShipFeeName());
        trietValues.put("SHIP_FEE_AMOUNT", aData.getShipFeeAmount());
        trietValues.put("STATUS", aData.getStatus());
        trietValues.put("FOODBOOK_ORDER", aData.getFoodbookorderid());
        trietValues.put("VOUCHER_AMOUNT", aData.getVoucherAmount());
        trietValues.put("VOUCHER_CODE", aData.getVoucherCode());
        trietValues.put("VOUCHER_NAME", aData.getVoucherName());
        trietValues.put("CUSTOMER_ADDRESS", aData.getCustomerAddress());
        trietValues.put("CUSTOMER_PHONE", aData.getCustomerPhone());
        trietValues.put("SOURCE_FB_ID", aData.getSourceFbid());
        return trietValues;
    }

    /**
     * Reads only the row the cursor is currently on, so the caller must first position it with
     * moveToFirst or moveToNext. It reads the same columns that setValues writes, with TRAN_ID,
     * EMPLOYEE_ID and SHIFT_ID as longs, the hours, minutes and STATUS as ints, and the money
     * fields as doubles.
     */
    private DmSale getFromCursor(Cursor aCursor) {
        DmSale aData = new DmSale();
        aData.setTranid(aCursor.getLong(aCursor.getColumnIndex("TRAN_ID")));
        aData.setTranDate(aCursor.getString(aCursor.getColumnIndex("TRAN_DATE")));
        aData.setTranno(aCursor.getString(aCursor.getColumnIndex("TRAN_NO")));
        aData.setTableName(aCursor.getString(aCursor.getColumnIndex("TABLE_NAME")));
        aData.setDiscountExtraName(aCursor.getString(aCursor.getColumnIndex("DISCOUNT_EXTRA_NAME")));
        aData.setDiscountExtra(aCursor.getDouble(aCursor.getColumnIndex("DISCOUNT_EXTRA")));
        aData.setDiscountExtraAmount(aCursor.getDouble(aCursor.getColumnIndex("DISCOUNT_EXTRA_AMOUNT")));
        aData.setServiceChargeName(aCursor.getString(aCursor.getColumnIndex("SERVICE_CHARGE_NAME")));
        aData.setServiceCharge(aCursor.getDouble(aCursor.getColumnIndex("SERVICE_CHARGE")));
        aData.setServiceChargeAmount(aCursor.getDouble(aCursor.getColumnIndex("SERVICE_CHARGE_AMOUNT")));
        aData.setStartHour(aCursor.getInt(aCursor.getColumnIndex("START_HOUR")));
        aData.setStartMinute(aCursor.getInt(aCursor.getColumnIndex("START_MINUTE")));
        aData.setEndHour(aCursor.getInt(aCursor.getColumnIndex("END_HOUR")));
        aData.setEndMinute(aCursor.getInt(aCursor.getColumnIndex("END_MINUTE")));
        aData.setTotalAmount(aCursor.getDouble(aCursor.getColumnIndex("TOTAL_AMOUNT")));
        aData.setCustomerId(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_ID")));
        aData.setCustomerFirstName(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_FIRST_NAME")));
        aData.setCustomerLastName(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_LAST_NAME")));
        aData.setCustomerEmail(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_EMAIL")));
        aData.setEmployeeId(aCursor.getLong(aCursor.getColumnIndex("EMPLOYEE_ID")));
        aData.setEmployeeName(aCursor.getString(aCursor.getColumnIndex("EMPLOYEE_NAME")));
        aData.setSaleNote(aCursor.getString(aCursor.getColumnIndex("SALE_NOTE")));
        aData.setShiftId(aCursor.getLong(aCursor.getColumnIndex("SHIFT_ID")));
        aData.setCurrency(aCursor.getString(aCursor.getColumnIndex("CURRENCY")));
        aData.setSaleType(aCursor.getString(aCursor.getColumnIndex("SALE_TYPE")));
        aData.setStartDate(aCursor.getString(aCursor.getColumnIndex("START_DATE")));
        aData.setShipFeeName(aCursor.getString(aCursor.getColumnIndex("SHIP_FEE_NAME")));
        aData.setShipFeeAmount(aCursor.getDouble(aCursor.getColumnIndex("SHIP_FEE_AMOUNT")));
        aData.setStatus(aCursor.getInt(aCursor.getColumnIndex("STATUS")));
        aData.setFoodbookorderid(aCursor.getString(aCursor.getColumnIndex("FOODBOOK_ORDER")));
        aData.setCustomerAddress(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_ADDRESS")));
        aData.setVoucherCode(aCursor.getString(aCursor.getColumnIndex("VOUCHER_CODE")));
        aData.setVoucherAmount(aCursor.getDouble(aCursor.getColumnIndex("VOUCHER_AMOUNT")));
        aData.setVoucherName(aCursor.getString(aCursor.getColumnIndex("VOUCHER_NAME")));
        aData.setCustomerPhone(aCursor.getString(aCursor.getColumnIndex("CUSTOMER_PHONE")));
        aData.setSourceFbid(aCursor.getString(aCursor.getColumnIndex("SOURCE_FB_ID")));
        return aData;
    }

    /**
     * Works as a replace: it first deletes any sale with the same TRAN_ID together with its
     * DM_SALE_DETAIL2 rows, then inserts the new sale row. Details are not written back here. The
     * two steps run outside a transaction.
     */
    public long insert(DmSale aData) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value is passed straight back to the caller.
            long _rowId = -1;
            ContentValues trietValues = setValues(aData);
            deletefromID(aData.getTranid());
            _rowId = databaseWrite.insert("PM_SALE", null, trietValues);
            return _rowId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Inserts every sale inside one transaction. Unlike insert, it does not delete existing rows
     * with the same TRAN_ID first. SQLiteDatabase.insert returns -1 on a conflict instead of
     * throwing, so a rejected row is skipped and the remaining rows still commit.
     */
    public void insertList(ArrayList<DmSale> aSales) {
        if (aSales == null || aSales.isEmpty()) {
            return;
        }

        try {
            // The outer try catches a failure to begin the transaction; the inner one makes sure
            // endTransaction runs once the transaction has begun.
            databaseWrite.beginTransaction();
            try {
                ContentValues trietValues;
                for (DmSale aData : aSales) {
                    trietValues = setValues(aData);
                    databaseWrite.insert("PM_SALE", null, trietValues);
                }// end For
                // This is reached only when the loop finishes; endTransaction commits only if the
                // transaction was marked successful here, otherwise it rolls back.
                databaseWrite.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overwrites every column of the row whose TRAN_ID matches. If no row matches, nothing changes
     * and no error is reported.
     */
    public void update(DmSale aData) {
        try {
            ContentValues values = setValues(aData);
            String where = "TRAN_ID = " + aData.getTranid();
            databaseWrite.update("PM_SALE", values, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves a sale and its detail lines together and returns 1 on success or -1 on an empty list
     * or a failure; it does not return a row id. insertOrThrow makes any failed row throw, so the
     * sale and all its details roll back together.
     */
    public long insertSaleAndDetailreturnKeySale(DmSale aData, ArrayList<DmSaleDetail> aDetailList) {

        if (aDetailList == null || aDetailList.isEmpty()) {
            return -1;
        }

        long _keySaleId = -1;
        try {
            databaseWrite.beginTransaction();
            // Setting STATUS to 1 keeps the stored sale out of the STATUS = 0 queries used by
            // getAllItemFromDbOTSByNonComplete, getSaleOrderTA and getCountTableOTS. The passed
            // object keeps this change even if the transaction later rolls back.
            aData.setStatus(1);
            try {
                ContentValues trietValues = setValues(aData);
                databaseWrite.insertOrThrow("PM_SALE", null, trietValues);

                for (DmSaleDetail aDetailInfo : aDetailList) {
                    // Each detail line is tied to the sale through the sale's TRAN_ID before its
                    // values are built.
                    aDetailInfo.setTranID(aData.getTranid());
                    aDetailInfo.getAllPrice();
                    ContentValues aDetailValues = DmSaleDetailDataSource.setValues(aDetailInfo);
                    databaseWrite.insertOrThrow("DM_SALE_DETAIL2", null, aDetailValues);
                }// end For

                databaseWrite.setTransactionSuccessful();
                _keySaleId = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return _keySaleId;
    }

    /**
     * Returns at most 20 sales. With no ORDER BY, the query does not fix which 20 rows come back.
     * The result is null, not an empty list, when no rows match or the query fails.
     */
    public ArrayList<DmSale> getAllItemFromDb() {

        ArrayList<DmSale> _array = null;

        Cursor cursor = null;
        try {
                if (databaseRead != null) {

                    cursor = databaseRead.rawQuery("SELECT * FROM PM_SALE LIMIT 20", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        _array = new ArrayList<DmSale>();
                        if (cursor.moveToFirst()) {
                            do {
                                DmSale aData = getFromCursor(cursor);
                                _array.add(aData);
                            } while (cursor.moveToNext());
                        }
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return _array;
    }

    /**
     * The single "?" is replaced by the id as text, so for shift 42 the query becomes SELECT *
     * FROM PM_SALE WHERE SHIFT_ID = 42. The count comes from getCount on all matching rows, and
     * the method returns 0 on an error or a null handle.
     */
    public int getCountOrderByShift(long _shiftId) {

        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT * FROM PM_SALE WHERE SHIFT_ID = ?".replace("?",""+_shiftId );
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null) {
                    return cursor.getCount();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Sums TOTAL_AMOUNT for one shift, using the same "?" replacement as getCountOrderByShift. An
     * aggregate query always yields exactly one row, so moveToFirst succeeds even when no sales
     * match; in that case SUM is NULL.
     */
    public double getRevenuByDate(long _shiftId) {
        double revenu = 0;
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT SUM(TOTAL_AMOUNT) FROM PM_SALE WHERE SHIFT_ID = ?".replace("?",""+_shiftId );
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst()) {
                    revenu = cursor.getDouble(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return revenu;
    }

    /**
     * Lists open OTS sales, meaning those with STATUS 0. Only Constants.SORT_ABC adds ORDER BY
     * TABLE_NAME ASC; any other value leaves the row order unspecified. The result is null when
     * nothing matches or the query fails.
     */
    public ArrayList<DmSale> getAllItemFromDbOTSByNonComplete(int _sortType) {

        ArrayList<DmSale> _array = null;

        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                Log.d(TAG, "SORC " + _sortType);
                String query = "SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0";
                if(_sortType == Constants.SORT_ABC){
                    query = "SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0"  + " ORDER BY " + "TABLE_NAME" + " ASC";
                }
                cursor = databaseRead.rawQuery(query, null);
                Log.d(TAG, "Query " + query + " = COUNT > " + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {
                    _array = new ArrayList<DmSale>();
                    if (cursor.moveToFirst()) {
                        do {
                            DmSale aData = getFromCursor(cursor);
                            _array.add(aData);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return _array;
    }

    /**
     * Returns only the first open TA sale the query yields; any further matching rows are ignored.
     * The result is null when none exist.
     */
    public DmSale getSaleOrderTA() {

        DmSale aData = null;

        Cursor cursor = null;
        try {
            if (databaseRead != null) {

                cursor = databaseRead.rawQuery("SELECT * FROM PM_SALE WHERE SALE_TYPE='TA' AND STATUS = 0", null);
                Log.d(TAG, "Query " + "SELECT * FROM PM_SALE WHERE SALE_TYPE='TA' AND STATUS = 0" + " = COUNT > " + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        aData = getFromCursor(cursor);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return aData;
    }

    /**
     * Returns null when no row has this TRAN_ID or the query fails. The id is appended directly to
     * the SQL text.
     */
    public DmSale getSaleById(long _tranId) {

        DmSale aData = null;

        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT * FROM PM_SALE WHERE TRAN_ID = " + _tranId;
                cursor = databaseRead.rawQuery(query, null);
                Log.d(TAG, "getSaleById Query " + query + " = COUNT > " + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        aData = getFromCursor(cursor);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return aData;
    }

    /**
     * Counts rows with the same filter as getAllItemFromDbOTSByNonComplete, so it matches the size
     * of that list when the list is not null.
     */
    public int getCountTableOTS() {

        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                cursor = databaseRead.rawQuery("SELECT * FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0", null);
                return cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Removes the sale and its detail lines as two separate deletes with no shared transaction.
     * insert calls this first, which is why insert also drops the detail rows.
     */
    public void deletefromID(long _tranid) {
        try {
            String where = "TRAN_ID = " + _tranid;
            String whereDetail = "TRAN_ID = " + _tranid;
            databaseWrite.delete("PM_SALE", where, null);
            databaseWrite.delete("DM_SALE_DETAIL2", whereDetail, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the listed sales in one transaction. Only PM_SALE rows are removed here; their
     * DM_SALE_DETAIL2 rows remain, unlike with deletefromID.
     */
    public void deleteList(ArrayList<DmSale> aSales) {
        if (aSales == null || aSales.size() <= 0) {
            return;
        }

        try {
            if (databaseWrite == null) {
                return;
            }

            databaseWrite.beginTransaction();
            try {

                for (DmSale aData : aSales) {
                    String where = "TRAN_ID = " + aData.getTranid();
                    databaseWrite.delete("PM_SALE", where, null);
                }// end For
                databaseWrite.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs DmSaleContants.DELETE_ALL_STATEMENT on the writable handle; any SQL error is caught and
     * printed.
     */
    public void deleteAllTable() {
        try {
            databaseWrite.execSQL(DmSaleContants.DELETE_ALL_STATEMENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the table itself rather than its rows. After this, every query and write in this
     * class fails inside its catch block until PM_SALE exists again.
     */
    public void dropTable() {
        try {
            databaseWrite.execSQL("DROP TABLE IF EXISTS PM_SALE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
