/*
 * Stores and reads catalogue items in the DM_ITEM table of the app's SQLite database through one
 * shared instance. The first getInstance call builds that instance, which opens a readable and a
 * writable handle from the shared helper; every later method uses those two handles. Inserts and
 * updates turn an item into columns with setValues, and the lookup and list reads turn each row
 * back into an item with getItemFromCursor. Bulk writes run inside a transaction, and reads close
 * their cursor in a finally block. Inside the data methods, exceptions are caught and printed, so
 * callers see null, zero, an empty result or an unchanged table instead of an exception.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class DmItemDataSource {

/**
 * Private class variable declarations
 */
private SQLiteDatabase databaseRead;
/**
 * Both handles are taken once in the constructor and kept for the life of the instance; reads use
 * databaseRead and writes use databaseWrite.
 */
private SQLiteDatabase databaseWrite;
private PosMobileSQLiteHelper dbHelper;
/**
 * The single shared instance, created lazily on the first getInstance call.
 */
private static DmItemDataSource mInstance;
private static String TAG="DmItemDataSource";
/**
 * Returns the shared instance; once it exists, the context passed on later calls is ignored.
 */
public static DmItemDataSource getInstance(Context ctx) {

    // True only until the first call has stored an instance.
    if (mInstance == null) {
        /**
         * Calling the private class constructor
         */
        mInstance = new DmItemDataSource(ctx);
    }
    return mInstance;
}

/**
 * Private, so instances come only from getInstance; both handles are opened here, at construction.
 */
private DmItemDataSource(Context context) {

        /**
         * To create and manage database create object for helper class
         */
        dbHelper = PosMobileSQLiteHelper.getInstance(context);

        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
}
    /**
     * Tolerates null because a query that throws before assignment leaves the cursor null when the
     * finally block runs.
     */
    private void closeCursor(Cursor mCursor) {
        if (mCursor != null) {
            mCursor.close();
        }
    }


    /**
     * To put the values of the item in the DM_ITEM table columns and
     * return them to the calling class
     *
     * @param dmItem
     * @return
     */
    public static ContentValues setValues(DmItem dmItem) {

        // Each key is a DM_ITEM column name and must match the name read back in
        // getItemFromCursor; a column written here but not read there, or the reverse, is lost on
        // a round trip.
        ContentValues values = new ContentValues();

        values.put("ITEM_ID", dmItem.getItemid());
        values.put("ITEM_TYPE_ID",
                dmItem.getItemTypeId());

        values.put("ITEM_NAME", dmItem.getItemName());
        values.put("ITEM_IMAGE_PATH_THUMB", dmItem.getItemImage());
        values.put("DESCRIPTION",
                dmItem.getDescription());
        values.put("OTS_PRICE",
                dmItem.getOtsPrice());
        values.put("TA_PRICE",
                dmItem.getTaPrice());
        values.put("VAT_TAX_RATE", dmItem.getVatTaxRate());
        values.put("STOCK_QUANTITY", dmItem.getStockQuantity());
        values.put("IS_STOCK", dmItem.getIsStock());
        values.put("IS_GIFT", dmItem.getIsGift());
        values.put("POINT", dmItem.getPoint());
        values.put("SPECIAL_TYPE", dmItem.getSpecialType());



        return values;

    }

    /**
     * Reads the row the cursor currently points at, so the caller must already have positioned it
     * with moveToFirst or moveToNext. Indices are looked up by column name, so the query must
     * select every column read here, as the SELECT * queries in this class do.
     */
    private DmItem getItemFromCursor(Cursor mCursor) {

        DmItem dmItem = new DmItem();
        dmItem.setItemid(mCursor.getString(mCursor.getColumnIndex("ITEM_ID")));
        dmItem.setItemTypeId(mCursor.getString(mCursor.getColumnIndex("ITEM_TYPE_ID")));
        dmItem.setItemName(mCursor.getString(mCursor.getColumnIndex("ITEM_NAME")));
        dmItem.setItemImage(mCursor.getString(mCursor.getColumnIndex("ITEM_IMAGE_PATH_THUMB")));
        dmItem.setDescription(mCursor.getString(mCursor.getColumnIndex("DESCRIPTION")));
        dmItem.setOtsPrice(mCursor.getDouble(mCursor.getColumnIndex("OTS_PRICE")));
        dmItem.setTaPrice(mCursor.getDouble(mCursor.getColumnIndex("TA_PRICE")));
        dmItem.setVatTaxRate(mCursor.getDouble(mCursor.getColumnIndex("VAT_TAX_RATE")));

        // Flags and counts are read as integers, while POINT, like the prices and tax rate, is
        // read as a double.
        dmItem.setIsStock(mCursor.getInt(mCursor.getColumnIndex("IS_STOCK")));
        dmItem.setStockQuantity(mCursor.getInt(mCursor.getColumnIndex("STOCK_QUANTITY")));
        dmItem.setIsGift(mCursor.getInt(mCursor.getColumnIndex("IS_GIFT")));
        dmItem.setPoint(mCursor.getDouble((mCursor.getColumnIndex("POINT"))));
        dmItem.setSpecialType(mCursor.getInt(mCursor.getColumnIndex("SPECIAL_TYPE")));
        return dmItem;
    }

    /**
     * To insert the item in the DM_ITEM table, replacing any row with the same item id
     *
     * @param dmItem
     */

    public void insert(DmItem dmItem) {

        // Deleting any row with the same ITEM_ID before inserting makes this replace an existing
        // item rather than add a duplicate; the two statements run separately, not in one
        // transaction.
        try {
            ContentValues values = setValues(dmItem);
            deletefromID(dmItem.getItemid());
            databaseWrite.insert("DM_ITEM", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * To replace the content of the DM_ITEM table with the given list of items
     *
     * @param listItem
     */
    public void insertList(ArrayList<DmItem> listItem) {

        // A null list leaves the table untouched, while an empty list still clears it.
        if (listItem == null) {
            return;
        }
        try {
            // The clear and all inserts share one transaction, so if an insert throws,
            // setTransactionSuccessful is skipped and the old rows come back on rollback.
            databaseWrite.beginTransaction();
            // deleteAllTable catches its own exceptions, so a failed clear does not stop the
            // inserts that follow.
            deleteAllTable();
            try {
                for (DmItem dmItem : listItem) {
                    ContentValues values = setValues(dmItem);
                    databaseWrite.insert("DM_ITEM", null, values);

                }
                // Reached once the loop finishes; SQLiteDatabase.insert reports a failed row by
                // returning -1 rather than throwing, so such a row is skipped and the rest still
                // commit.
                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Commits if marked successful, otherwise rolls back the clear and the inserts
                // together.
                databaseWrite.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Update the specified row based on the item id in the DM_ITEM table
     *
     * @param dmItem
     */
    public void update(DmItem dmItem) {
        try {
            ContentValues values = setValues(dmItem);
            // Only rows whose ITEM_ID equals the item's id change; if none match, nothing is
            // written and no row is added.
            String where = "ITEM_ID = ?";

            // Every column, ITEM_ID included, is overwritten from the item's current values.
            databaseWrite.update("DM_ITEM",
                    values,
                    where,
                    new String[]{String.valueOf(dmItem.getItemid())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the last item matching the given item id, or null if none is found
     *
     * @param barcode
     * @return
     */
    public DmItem getMediaFromId(String barcode) {

        // Stays null when no row matches, the query throws, or the read handle is missing.
        DmItem dmItem = null;
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ITEM WHERE ITEM_ID = ?";
            // String.valueOf turns a null id into the text "null", so a null argument searches for
            // that literal id.
            mCursor = databaseRead.rawQuery(query, new String[]{String.valueOf(barcode)});

            // looping through all rows
            if (mCursor != null && mCursor.moveToFirst())
                do {
                    // Each matching row overwrites dmItem, so with duplicate ids the last row the
                    // cursor returns wins.
                    dmItem = getItemFromCursor(mCursor);
                } while (mCursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);
        }
        return dmItem;
    }
    /**
     * Substring search on ITEM_ID: the argument is wrapped in % wildcards, so "12" matches "A120"
     * and "512". SQLite LIKE ignores ASCII case, and any % or _ inside the argument also acts as a
     * wildcard. Returns an empty list when nothing matches or the query fails, and null only when
     * the read handle is missing.
     */
    public ArrayList<DmItem> getModelFromLikeId(String model) {
        ArrayList<DmItem> list = new ArrayList<>();
        Cursor mCursor = null;
        try {

            if (databaseRead == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ITEM WHERE ITEM_ID like ?";
            Log.i(TAG, "QUERY "+query);
            // A null argument becomes the pattern "%null%".
            mCursor = databaseRead.rawQuery(query, new String[]{"%" + model + "%"});
            // looping through all rows and adding to list
            if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                do {
                    DmItem dmItem = getItemFromCursor(mCursor);
                    list.add(dmItem);
                } while (mCursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);
        }
        return list;
    }
    public ArrayList<DmItem> getAllFromDbNotMaterial() {
        ArrayList<DmItem> list = null;
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            // Keeps items with no type id, an empty type id, or a type marked IS_MATERIAL = 0 in
            // DM_ITEM_TYPE; an item whose type id is absent from DM_ITEM_TYPE matches none of the
            // three and is left out.
            String query ="SELECT * FROM DM_ITEM WHERE ITEM_TYPE_ID IS NULL OR ITEM_TYPE_ID = '' OR ITEM_TYPE_ID IN (SELECT ITEM_TYPE_ID FROM DM_ITEM_TYPE WHERE IS_MATERIAL =0 )";
            mCursor = databaseRead.rawQuery(query, null);
            com.norrevik.posmobile.util.Log.d(TAG, "QUERY ITEM "+query+" "+mCursor.getCount());
            // looping through all rows and adding to list
            if (mCursor != null && mCursor.getCount() > 0) {
                // The list is created only when at least one row exists, so callers get null, not
                // an empty list, when nothing matches.
                list = new ArrayList();
                if (mCursor.moveToFirst()) {
                    do {
                        DmItem dmItem = getItemFromCursor(mCursor);
                        list.add(dmItem);
                    } while (mCursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);

        }
        return list;

    }
    public ArrayList<DmItem> getAllItemIsGift() {
        ArrayList<DmItem> listDmItem = null;
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            // Only rows whose IS_GIFT equals exactly 1 are returned, sorted by name; the method
            // returns null when there are none.
            String query = "SELECT * FROM DM_ITEM WHERE IS_GIFT=1 ORDER BY ITEM_NAME ASC";
            mCursor = databaseRead.rawQuery(query, null);
            com.norrevik.posmobile.util.Log.d(TAG, "QUERY ITEM "+query+" "+mCursor.getCount());
            // looping through all rows and adding to list
            if (mCursor != null && mCursor.getCount() > 0) {
                listDmItem = new ArrayList();
                if (mCursor.moveToFirst()) {
                    do {
                        DmItem dmItem = getItemFromCursor(mCursor);
                        listDmItem.add(dmItem);
                    } while (mCursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);

        }
        return listDmItem;
    }
    public ArrayList<DmItem> getAllFromDb() {
        ArrayList<DmItem> listDmItem = null;
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            // No ORDER BY, so the order of the returned rows is left to SQLite.
            String query = "SELECT * FROM DM_ITEM";
            mCursor = databaseRead.rawQuery(query, null);
            Log.d(TAG, "QUERY ITEM "+query+" "+mCursor.getCount());
            // looping through all rows and adding to list
            if (mCursor != null && mCursor.getCount() > 0) {
                listDmItem = new ArrayList();
                if (mCursor.moveToFirst()) {
                    do {
                        DmItem dmItem = getItemFromCursor(mCursor);
                        listDmItem.add(dmItem);
                    } while (mCursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);

        }
        return listDmItem;
    }

    /**
     * Counts every DM_ITEM row by the number of rows in the cursor; any exception, including one
     * from a missing read handle, is caught and gives 0.
     */
    public int getCountItem() {
        Cursor mCursor = null;
        try {
            mCursor = databaseRead.rawQuery("SELECT ITEM_ID FROM DM_ITEM", null);
            if (mCursor == null)
                return 0;
            return mCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);
        }
        // Reached only when the query throws.
        return 0;
    }

    public int getCoutnItemHaveStock() {
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return 0;
            }
            // Counts rows with IS_STOCK = 1 by fetching those rows and taking the cursor's row
            // count.
            String query = "SELECT * FROM DM_ITEM WHERE IS_STOCK =1 ";
            mCursor = databaseRead.rawQuery(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                return mCursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);

        }
        return 0;
    }

    public ArrayList<DmItem> getAllFromDbByOrder() {
        ArrayList<DmItem> listDmItem = null;
        Cursor mCursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            // Same rows as getAllFromDb, sorted by ITEM_NAME ascending; null when the table is
            // empty.
            String query = "SELECT * FROM DM_ITEM ORDER BY ITEM_NAME ASC";
            mCursor = databaseRead.rawQuery(query, null);
            // looping through all rows and adding to list
            if (mCursor != null && mCursor.getCount() > 0) {
                listDmItem = new ArrayList();
                if (mCursor.moveToFirst()) {
                    do {
                        DmItem dmItem = getItemFromCursor(mCursor);
                        listDmItem.add(dmItem);
                    } while (mCursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);

        }
        return listDmItem;
    }

    /**
     * Delete the record in the DM_ITEM table based on the item id
     *
     * @param barcode
     */
    public void deletefromID(String barcode) {

        try {
            String where = "ITEM_ID = ?";
            // Removes every row with this id; no match is a silent no-op, and a null id matches
            // the literal text "null".
            databaseWrite.delete("DM_ITEM", where, new String[]{String.valueOf(barcode)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes each listed item's row in one transaction, so either all deletions commit or, if one
     * throws, all roll back; null or empty lists return before the transaction starts.
     */
    public void deleteList(ArrayList<DmItem> list) {
        if (list == null || list.size() <= 0)
            return;
        try {
            if (databaseWrite == null)
                return;
            databaseWrite.beginTransaction();
            try {
                for (DmItem dmItem : list) {
                    String where = "ITEM_ID = ?";
                    databaseWrite.delete("DM_ITEM", where, new String[]{String.valueOf(dmItem.getItemid())});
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
     * To delete the rows of data of the DM_ITEM table
     *
     */
    public void deleteAllTable() {
        try {
            // Clears the rows but keeps the table; when called from insertList, it runs inside
            // that method's transaction.
            databaseWrite.execSQL("DELETE FROM DM_ITEM");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drop the DM_ITEM table from the database
     */
    public void dropTable() {
        try {
            // IF EXISTS lets a repeated call succeed; while the table is gone, the other methods'
            // queries fail and their caught errors yield null, zero or no change.
            databaseWrite.execSQL("DROP TABLE IF EXISTS DM_ITEM");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
