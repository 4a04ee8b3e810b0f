/*
 * Stores and reads sale line items in SQLite tables through one shared instance created lazily by
 * getInstance. The constructor takes a helper from PosMobileSQLiteHelper once and keeps its
 * readable and writable databases for every later call. Items go to columns through setValues and
 * come back through getFromCursor, so those two methods set the column layout that insert, update
 * and every query share. Most methods catch and print their own exceptions, so a failure shows up
 * as -1, null, an empty list or no change rather than as a thrown error.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class DmSaleDetaiOldlDataSource {
    private static String TAG = "DmSaleDetaiOldlDataSource";
    /**
     * Filled by the first getInstance call; every later call returns it and ignores the context
     * passed in.
     */
    private static DmSaleDetaiOldlDataSource mInstance;
    private PosMobileSQLiteHelper dbHelper;
    /**
     * Both handles are taken once in the constructor and reused by every instance method.
     */
    private SQLiteDatabase databaseRead;
    private SQLiteDatabase databaseWrite;

    public static DmSaleDetaiOldlDataSource getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DmSaleDetaiOldlDataSource(context);
        return mInstance;
    }

    private DmSaleDetaiOldlDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * Builds the column map for insert and update. TRAN_ID_DETAIL is not put, so an update never
     * changes a row's detail id and an insert does not set it from the item.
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
        return values;
    }


    /**
     * Reads the 19 named columns of the current cursor row, so the cursor must already be on a
     * row. These are the 18 columns from setValues plus TRAN_ID_DETAIL.
     */
    private static DmSaleDetail getFromCursor(Cursor cursor) {
        DmSaleDetail detail = new DmSaleDetail();

        detail.setTranIdDetail(cursor.getInt(cursor
                .getColumnIndex("TRAN_ID_DETAIL")));
        detail.setTranID(cursor.getLong(cursor
                .getColumnIndex("TRAN_ID")));
        detail.setVatTaxRate(cursor.getDouble(cursor
                .getColumnIndex("VAT_TAX_RATE")));
        detail.setVatTaxAmount(cursor.getDouble(cursor
                .getColumnIndex("VAT_TAX_AMOUNT")));
        detail.setItemid(cursor.getString(cursor
                .getColumnIndex("ITEM_ID")));
        detail.setItemName(cursor.getString(cursor
                .getColumnIndex("ITEM_NAME")));
        detail.setItemTypeId(cursor.getString(cursor
                .getColumnIndex("ITEM_TYPE_ID")));
        detail.setItemTypeName(cursor.getString(cursor
                .getColumnIndex("ITEM_TYPE_NAME")));
        detail.setQuantity(cursor.getDouble(cursor
                .getColumnIndex("QUANTITY")));
        detail.setPrice(cursor.getDouble(cursor
                .getColumnIndex("PRICE")));
        detail.setDiscountName(cursor.getString(cursor
                .getColumnIndex("DISCOUNT_NAME")));
        detail.setDiscount(cursor.getDouble(cursor
                .getColumnIndex("DISCOUNT")));
        detail.setDiscountAmount(cursor.getDouble(cursor
                .getColumnIndex("DISCOUNT_AMOUNT")));
        detail.setAmount(cursor.getDouble(cursor
                .getColumnIndex("AMOUNT")));
        detail.setImage(cursor.getString(cursor
                .getColumnIndex("IMAGE")));
        detail.setHour(cursor.getInt(cursor
                .getColumnIndex("HOUR")));
        detail.setMinutes(cursor.getInt(cursor
                .getColumnIndex("MINUTES")));
        detail.setIsVat(cursor.getInt(cursor
                .getColumnIndex("ISVAT")));
        detail.setNoteDetail(cursor.getString(cursor
                .getColumnIndex("DETAIL_NOTE")));

        return detail;
    }

    /**
     * Returns the new row id, or -1 when anything here throws.
     */
    public long insert(DmSaleDetail detail) {
        long id = 0;
        try {
            ContentValues values = setValues(detail);
            // Replace any existing row with the same detail id
            deletefromID(detail.getTranIdDetail());
            // The old row is removed first because the value map carries no TRAN_ID_DETAIL to
            // overwrite in place.
            id = databaseWrite.insert("DM_SALE_DETAIL",
                    null, values);

        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * Static so a caller can pass its own database handle. The rows go to DM_SALE_DETAIL2, not to
     * the DM_SALE_DETAIL table the other methods use. A null or empty list writes nothing.
     */
    public static void insertList(ArrayList<DmSaleDetail> items, SQLiteDatabase databaseWrite) {
        try {
            if (items != null && !items.isEmpty()) {
                databaseWrite.beginTransaction();
                try {
                    for (DmSaleDetail item : items) {
                        ContentValues values = setValues(item);
                        databaseWrite.insert("DM_SALE_DETAIL2",
                                null, values);
                    }
                    // Reached only if every insert in the loop returned without throwing.
                    // Otherwise endTransaction rolls back the whole batch.
                    databaseWrite.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseWrite.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a whole edited list in one transaction, so either all the updates and deletes are
     * kept or none are. For example, items with quantities 2 and 0 leave the first row updated and
     * remove the second.
     */
    public void update(ArrayList<DmSaleDetail> saleDetails) {
        try {
            databaseWrite.beginTransaction();
            for (DmSaleDetail item : saleDetails) {
                // A quantity of zero means the line was removed, so its row is deleted instead of
                // being saved with zero.
                if (item.getQuantity() == 0) {
                    // deletefromID uses the same databaseWrite, so this delete is part of the open
                    // transaction. It catches its own errors, so a failed delete does not stop the
                    // loop.
                    deletefromID(item.getTranIdDetail());
                    continue;
                }
                ContentValues values = setValues(item);
                String where = "TRAN_ID_DETAIL = " + item.getTranIdDetail();
                databaseWrite.update("DM_SALE_DETAIL", values, where, null);
            }
            databaseWrite.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseWrite.endTransaction();
        }
    }

    /**
     * Updates the single row whose TRAN_ID_DETAIL matches the item. If no row matches, nothing
     * changes.
     */
    public void update(DmSaleDetail item) {
        try {
            ContentValues values = setValues(item);
            String where = "TRAN_ID_DETAIL = " + item.getTranIdDetail();
            databaseWrite.update("DM_SALE_DETAIL", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this detail id, when the database handle is null, or when the
     * query fails.
     */
    public DmSaleDetail getItemById(long id) {
        DmSaleDetail item = null;
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT * FROM DM_SALE_DETAIL"
                        + " WHERE TRAN_ID_DETAIL = " + id;
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // If several rows matched, each overwrites the last, so the final row read is
                    // returned.
                    do {
                        item = getFromCursor(cursor);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return item;
    }

    /**
     * Merges rows that share an ITEM_ID into one entry whose quantity is the group total. For
     * example, rows for one item with quantities 2 and 3 give one entry with quantity 5. Apart
     * from the quantity, the fields come from one row of the group that SQLite picks. Returns an
     * empty list when there are no rows or on error.
     */
    public ArrayList<DmSaleDetail> getAllPosFromDbGroupByItem() {
        ArrayList<DmSaleDetail> items = new ArrayList<DmSaleDetail>();
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT *,SUM(QUANTITY) FROM DM_SALE_DETAIL GROUP BY ITEM_ID";
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    items = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            DmSaleDetail item = getFromCursor(cursor);
                            // Column 19 holds the SUM(QUANTITY) of the group
                            item.setQuantity(cursor.getDouble(19));
                            items.add(item);
                        } while (cursor.moveToNext());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Static variant that reads every row through a handle the caller supplies. A null handle, an
     * empty table or an error gives an empty list.
     */
    public static ArrayList<DmSaleDetail> getAllItem(SQLiteDatabase databaseRead) {
        ArrayList<DmSaleDetail> items = new ArrayList<DmSaleDetail>();
        Cursor cursor = null;
        try {
            if (databaseRead == null) return items;
            String query = "SELECT * FROM DM_SALE_DETAIL";
            cursor = databaseRead.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DmSaleDetail item = getFromCursor(cursor);
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Returns every line of one sale, matched on TRAN_ID, in the order SQLite yields them. It logs
     * each line's detail id and name. With no matches the list is empty.
     */
    public ArrayList<DmSaleDetail> getAllPosFromDbBySaleId(long id) {
        ArrayList<DmSaleDetail> items = new ArrayList<DmSaleDetail>();
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT * FROM DM_SALE_DETAIL WHERE TRAN_ID = " + id;
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    items = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            DmSaleDetail item = getFromCursor(cursor);
                            Log.d(TAG, "SALDETAIL " + item.getTranIdDetail() + "/ " +  item.getItemName());
                            items.add(item);
                        } while (cursor.moveToNext());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Used by insert and by the list update to clear one line by its detail id. The id is written
     * into the clause as a quoted literal.
     */
    public void deletefromID(long idRow) {
        try {
            String where = "TRAN_ID_DETAIL = '" + idRow + "'";
            Log.d(TAG, "DELETE FROM " + where );
            databaseWrite.delete("DM_SALE_DETAIL", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every line belonging to one sale.
     */
    public void deleteFromFrkey(long tranId) {
        try {
            String where = "TRAN_ID = '" + tranId + "'";
            databaseWrite.delete("DM_SALE_DETAIL", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by each item's TRAN_ID, so all lines of that sale go, not only the items listed. For
     * example, two lines of sale 7 are both removed on the first pass, and the second pass deletes
     * nothing.
     */
    public void deleteList(ArrayList<DmSaleDetail> details) {
        try {
            // A null or empty list, or a missing write handle, returns without opening a
            // transaction.
            if (details == null || details.size() <= 0) return;
            if (databaseWrite == null) return;
            databaseWrite.beginTransaction();
            try {
                for (DmSaleDetail item : details) {
                    String where = "TRAN_ID = " + item.getTranID();
                    databaseWrite.delete("DM_SALE_DETAIL", where, null);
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
     * Removes all rows but keeps the table, so later inserts and queries still work.
     */
    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM DM_SALE_DETAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the table itself. Afterwards the queries in this class fail inside their catch
     * blocks and return empty lists or null until the table is created again.
     */
    public void dropTable() {
        try {
            databaseWrite.execSQL("DROP TABLE IF EXISTS DM_SALE_DETAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
