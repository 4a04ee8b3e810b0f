/*
 * Stores and reads sale line items in the SQLite table DM_SALE_DETAIL2, converting each
 * DmSaleDetail to ContentValues on the way in and back from cursor rows on the way out. A single
 * lazily created instance keeps the readable and writable handles it gets from
 * PosMobileSQLiteHelper, and every public method uses them. Every operation catches its own
 * exceptions and prints them, so callers see failures only as -1, null, an empty list or no
 * change. Lines are addressed either by their own TRAN_ID_DETAIL or, as a group, by the sale's
 * TRAN_ID.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class DmSaleDetailDataSource {

    private SQLiteDatabase databaseWrite;
    private SQLiteDatabase databaseRead;
    private static DmSaleDetailDataSource mInstance;
    private PosMobileSQLiteHelper dbHelper;
    private static String TAG = "DmSaleDetailDataSource";

    /**
     * The first call creates the shared instance, and later calls return it no matter which
     * context they pass.
     */
    public static DmSaleDetailDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmSaleDetailDataSource(context);
        }
        return mInstance;
    }

    /**
     * Both database handles are fetched once here and reused by every later call.
     */
    private DmSaleDetailDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * TRAN_ID_DETAIL is not put here, so inserts and updates never write a line's own detail id.
     * POINT is filled from the raw point value.
     */
    public static ContentValues setValues(DmSaleDetail item) {
        ContentValues values = new ContentValues();
        values.put("TRAN_ID", item.getTranID());
        values.put("VAT_TAX_RATE", item.getVatTaxRate());
        values.put("VAT_TAX_AMOUNT", item.getVatTaxAmount());
        values.put("ITEM_ID", item.getItemid());
        values.put("ITEM_NAME", item.getItemName());
        values.put("ITEM_TYPE_ID", item.getItemTypeId());
        values.put("ITEM_TYPE_NAME", item.getItemTypeName());
        values.put("QUANTITY", item.getQuantity());
        values.put("PRICE", item.getPrice());
        values.put("DISCOUNT_NAME", item.getDiscountName());
        values.put("DISCOUNT", item.getDiscount());
        values.put("DISCOUNT_AMOUNT", item.getDiscountAmount());
        values.put("AMOUNT", item.getAmount());
        values.put("IMAGE", item.getImage());
        values.put("HOUR", item.getHour());
        values.put("MINUTES", item.getMinutes());
        values.put("ISVAT", item.getIsVat());
        values.put("DETAIL_NOTE", item.getNoteDetail());
        values.put("IS_EXCHANGE_GIFT", item.getIsExChangeGift());
        values.put("POINT", item.getRawpoint());
        values.put("COMBO_ID", item.getComboId());
        return values;
    }

    /**
     * The cursor must already be on a row, and every column is looked up by name, so it expects a
     * SELECT * shape that includes TRAN_ID_DETAIL. POINT is read back through setPoint.
     */
    private DmSaleDetail getFromCursor(Cursor cursor) {
        DmSaleDetail item = new DmSaleDetail();

        long tranIdDetail = cursor.getLong(cursor.getColumnIndex("TRAN_ID_DETAIL"));
        item.setTranIdDetail(tranIdDetail);
        long tranID = cursor.getLong(cursor.getColumnIndex("TRAN_ID"));
        item.setTranID(tranID);
        double vatTaxRate = cursor.getDouble(cursor.getColumnIndex("VAT_TAX_RATE"));
        item.setVatTaxRate(vatTaxRate);
        double vatTaxAmount = cursor.getDouble(cursor.getColumnIndex("VAT_TAX_AMOUNT"));
        item.setVatTaxAmount(vatTaxAmount);
        String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
        item.setItemid(itemId);
        String itemName = cursor.getString(cursor.getColumnIndex("ITEM_NAME"));
        item.setItemName(itemName);
        String itemTypeId = cursor.getString(cursor.getColumnIndex("ITEM_TYPE_ID"));
        item.setItemTypeId(itemTypeId);

        String itemTypeName = cursor.getString(cursor.getColumnIndex("ITEM_TYPE_NAME"));
        item.setItemTypeName(itemTypeName);

        double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY"));
        item.setQuantity(quantity);

        double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
        item.setPrice(price);

        String discountName = cursor.getString(cursor.getColumnIndex("DISCOUNT_NAME"));
        item.setDiscountName(discountName);

        double discount = cursor.getDouble(cursor.getColumnIndex("DISCOUNT"));
        item.setDiscount(discount);

        double discountAmount = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_AMOUNT"));
        item.setDiscountAmount(discountAmount);

        double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
        item.setAmount(amount);

        String image = cursor.getString(cursor.getColumnIndex("IMAGE"));
        item.setImage(image);

        int hour = cursor.getInt(cursor.getColumnIndex("HOUR"));
        item.setHour(hour);

        int minutes = cursor.getInt(cursor.getColumnIndex("MINUTES"));
        item.setMinutes(minutes);

        int isvat = cursor.getInt(cursor.getColumnIndex("ISVAT"));
        item.setIsVat(isvat);

        String noteDetail = cursor.getString(cursor.getColumnIndex("DETAIL_NOTE"));
        item.setNoteDetail(noteDetail);

        int isExChangeGift = cursor.getInt(cursor.getColumnIndex("IS_EXCHANGE_GIFT"));
        item.setIsExChangeGift(isExChangeGift);

        double point = cursor.getDouble(cursor.getColumnIndex("POINT"));
        item.setPoint(point);


        String comboId = cursor.getString(cursor.getColumnIndex("COMBO_ID"));
        item.setComboId(comboId);

        return item;
    }

    /**
     * Returns the row ID from SQLiteDatabase.insert, or -1 when anything throws.
     */
    public long insert(DmSaleDetail item) {
        try {
            long index;
            ContentValues values = setValues(item);

            // Removing any row with the same detail id first makes insert act as a replace rather
            // than adding a duplicate.
            deletefromID(item.getTranIdDetail());
            index = databaseWrite.insert("DM_SALE_DETAIL2", null, values);
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * All rows go in as one transaction. insertOrThrow stops at the first failing row, which skips
     * setTransactionSuccessful, so endTransaction rolls back every row in the list. Unlike insert,
     * no earlier rows are deleted first.
     */
    public void insertList(ArrayList<DmSaleDetail> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            databaseWrite.beginTransaction();
            try {
                for (DmSaleDetail row : list) {
                    ContentValues values = setValues(row);
                    databaseWrite.insertOrThrow("DM_SALE_DETAIL2", null, values);
                }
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
     * Runs in one transaction, so an exception for any item rolls back every delete and update
     * before it.
     */
    public void update(ArrayList<DmSaleDetail> lstDetail)
    {
        try {
            String where;
            databaseWrite.beginTransaction();
            for (DmSaleDetail item : lstDetail) {
                // The check is an exact match on zero, so quantity 0.0 deletes the line while
                // 0.001 keeps it. The delete uses the same write handle and so joins this
                // transaction.
                if(item.getQuantity() == 0){
                    deletefromID(item.getTranIdDetail());
                    continue;
                }
                ContentValues values = setValues(item);
                where = "TRAN_ID_DETAIL = " + item.getTranIdDetail();
                // Overwrites every column that setValues supplies on the matching row. When no row
                // has that detail id, nothing changes.
                databaseWrite.update("DM_SALE_DETAIL2", values, where, null);

            }
            databaseWrite.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            databaseWrite.endTransaction();
        }

    }

    /**
     * Unlike the list version, this does not delete zero-quantity lines. A line with quantity 0 is
     * stored as it is.
     */
    public void update(DmSaleDetail item) {
        try {
            String where;
            ContentValues values = setValues(item);
            where = "TRAN_ID_DETAIL = " + item.getTranIdDetail();
            databaseWrite.update("DM_SALE_DETAIL2", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the read handle is missing, no row matches, or the query throws. If
     * several rows match, the loop keeps the last one it reads.
     */
    public DmSaleDetail getItemById(long id) {
        DmSaleDetail item = null;
        Cursor cursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }

            String query = "SELECT * FROM DM_SALE_DETAIL2 WHERE TRAN_ID_DETAIL = " + id;
            cursor = databaseRead.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    item = getFromCursor(cursor);
                }
                while (cursor.moveToNext()); // until all rows are read
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return item;
    }

    public ArrayList<DmSaleDetail> getAllPosFromDbGroupByItem() {
        ArrayList<DmSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (databaseRead == null) {
                return list;
            }

            // Produces one row per ITEM_ID. The plain columns come from one row of each group, as
            // SQLite picks for bare columns, and the sum is added as an extra column after the
            // table's own.
            String query = "SELECT *,SUM(QUANTITY) FROM DM_SALE_DETAIL2 GROUP BY ITEM_ID";
            cursor = databaseRead.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DmSaleDetail item = getFromCursor(cursor);
                        // Index 22 is the first column after the 22 that getFromCursor reads,
                        // which is where the SUM lands. For example, two lines for one item with
                        // quantities 2 and 3 give one item with quantity 5, and its price and name
                        // come from one of those two lines.
                        item.setQuantity(cursor.getDouble(22));
                        list.add(item);
                    }
                    while (cursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns every line of one sale, or an empty list when there are none or the query fails.
     * Each line is logged as it is read.
     */
    public ArrayList<DmSaleDetail> getAllPosFromDbBySaleId(long saleId) {
        ArrayList<DmSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (databaseRead == null) {
                return list;
            }

            String query = "SELECT * FROM DM_SALE_DETAIL2 WHERE TRAN_ID = " + saleId;
            cursor = databaseRead.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DmSaleDetail item = getFromCursor(cursor);
                        Log.d(TAG, "SALDETAIL" + " "+item.getTranIdDetail() + "/ " + item.getItemName() );
                        list.add(item);
                    }
                    while (cursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * The id is written into the clause as a quoted literal, and the clause is logged before the
     * delete.
     */
    public void deletefromID(long id) {
        try {
            String where = "TRAN_ID_DETAIL = '" + id + "'";
            Log.d(TAG, "DELETE FROM " + where);
            databaseWrite.delete("DM_SALE_DETAIL2", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every line that belongs to the sale idfk.
     */
    public void deleteFromFrkey(long idfk) {
        try {
            String where = "TRAN_ID = '" + idfk + "'";
            databaseWrite.delete("DM_SALE_DETAIL2", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item is matched by its sale TRAN_ID, not its detail id, so passing a single line
     * removes every line of that sale. A repeated sale id only deletes nothing a second time. All
     * deletes share one transaction.
     */
    public void deleteList(ArrayList<DmSaleDetail> lst) {
        if (lst != null && lst.size() > 0) {
            try {
                if (databaseWrite == null) {
                    return;
                }
                databaseWrite.beginTransaction();

                try {
                    String where;
                    for (DmSaleDetail item : lst) {
                        where = "TRAN_ID = " + item.getTranID();
                        databaseWrite.delete("DM_SALE_DETAIL2", where, null);
                    }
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
    }


    /**
     * Removes all rows but keeps the table.
     */
    public void deleteAllTable() {
        try {
            String query = "DELETE FROM DM_SALE_DETAIL2";
            databaseWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, reads and writes on the table throw or fail and fall into their error results
     * (null, an empty list or -1).
     */
    public void dropTable() {
        try {
            String query = "DROP TABLE IF EXISTS DM_SALE_DETAIL2";
            databaseWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
