/*
 * Keeps item types in table DM_ITEM_TYPE through one shared instance that holds a read handle and
 * a write handle from PosMobileSQLiteHelper. setValues and getItemTypeFromCursor convert between
 * DmItemType and rows, and the write and read methods go through them. Writes either replace one
 * row by ITEM_TYPE_ID, as insert does by deleting and then inserting, or rebuild the whole table
 * inside one transaction, as insertList does. Each query and write method catches its exceptions
 * and prints them, so a failure reaches callers as a null result or an unchanged table rather than
 * as an exception.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmItemType;

import java.util.ArrayList;

public class DmItemTypeDataSource {
    private static DmItemTypeDataSource mInstance = null;
    private static String TAG = "DmItemTypeDataSource";
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseRead;
    private SQLiteDatabase databaseWrite;

    /**
     * The instance is built on the first call; later calls return it whatever Context they pass.
     */
    public static DmItemTypeDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmItemTypeDataSource(context);
        }
        return mInstance;
    }

    /**
     * Both handles are fetched once here and shared by every method for the life of the instance.
     */
    private DmItemTypeDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    // Helper closeCursor
    private void closeCursor(Cursor c) {
        if (c != null) c.close();
    }

    /**
     * These keys must match the column names read back in getItemTypeFromCursor.
     */
    public static ContentValues setValues(DmItemType item) {
        ContentValues content = new ContentValues();
        content.put("ITEM_TYPE_ID", item.getItemTypeId());
        content.put("ITEM_TYPE_NAME", item.getItemTypeName());
        content.put("IS_MATERIAL", item.getIsMaterial());
        return content;
    }

    /**
     * The cursor must already be on a row. IS_MATERIAL comes back as an int, and getAllFromDb
     * compares it with 0.
     */
    private DmItemType getItemTypeFromCursor(Cursor cursor) {
        DmItemType item = new DmItemType();

        item.setItemTypeId(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_ID")));
        item.setItemTypeName(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_NAME")));
        item.setIsMaterial(cursor.getInt(cursor.getColumnIndex("IS_MATERIAL")));
        return item;
    }

    // Them moi day
    public void insert(DmItemType item) {
        try {
            ContentValues values = setValues(item);
            // Removing any row with the same ID first makes insert act as a replace, so calling it
            // twice for one ID leaves one row.
            deletefromID(item.getItemTypeId());
            databaseWrite.insert("DM_ITEM_TYPE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertList(ArrayList<DmItemType> items) {
        if (items == null) return;
        try {
            // deleteAllTable runs inside this transaction, so the clear and the inserts commit
            // together. If an exception leaves the loop, setTransactionSuccessful is skipped and
            // endTransaction rolls back the delete too. An empty list commits an empty table.
            databaseWrite.beginTransaction();

            deleteAllTable();

            try {
                for (DmItemType item : items) {
                    ContentValues values = setValues(item);
                    // SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so
                    // that row is left out while the rest of the batch still commits.
                    databaseWrite.insert("DM_ITEM_TYPE", null, values);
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

    public void update(DmItemType item) {
        try {
            ContentValues values = setValues(item);
            String where = "ITEM_TYPE_ID = ?";
            // Only an existing row is rewritten; if no row has this ID, nothing is changed and
            // nothing is inserted.
            databaseWrite.update("DM_ITEM_TYPE", values, where, new String[]{item.getItemTypeId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DmItemType getMediaFromId(String id) {
        Cursor cursor = null;
        DmItemType item = null;
        try {
            if (databaseRead != null) {
                String selectQuery = "SELECT * FROM DM_ITEM_TYPE WHERE ITEM_TYPE_ID = ?";
                cursor = databaseRead.rawQuery(selectQuery, new String[]{id});
                // The loop overwrites item for each match, so if several rows share the ID, the
                // last one read is returned. Null comes back when none match or the query fails.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        item = getItemTypeFromCursor(cursor);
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

    public ArrayList<DmItemType> getAllFromDb() {
        Cursor cursor = null;
        ArrayList<DmItemType> listitem = null;
        try {
            if (databaseRead != null) {
                // Only rows whose IS_MATERIAL equals 0 are listed.
                String selectQuery = "SELECT * FROM DM_ITEM_TYPE WHERE IS_MATERIAL =0";
                cursor = databaseRead.rawQuery(selectQuery, null);
                // The list is created only when rows exist, so an empty result is null rather than
                // an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    listitem = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            listitem.add(getItemTypeFromCursor(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return listitem;
    }


    // Delete by item id
    public void deletefromID(String itemId) {
        try {
            String where = "ITEM_TYPE_ID = ?";
            databaseWrite.delete("DM_ITEM_TYPE", where, new String[]{itemId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteList(ArrayList<DmItemType> itemTypes) {
        if (itemTypes == null || itemTypes.size() <= 0) return;
        try {
            if (databaseWrite == null) return;

            // All deletes share one transaction, so an exception skips setTransactionSuccessful
            // and undoes the deletes already made.
            databaseWrite.beginTransaction();

            try {
                for (DmItemType item : itemTypes) {
                    String where = "ITEM_TYPE_ID = ?";
                    databaseWrite.delete("DM_ITEM_TYPE", where, new String[]{item.getItemTypeId()});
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


    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM DM_ITEM_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            // This removes the table itself, not just its rows; reads and writes on it then fail
            // and are only printed.
            databaseWrite.execSQL("DROP TABLE IF EXISTS DM_ITEM_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
