/*
 * The note text serves as both value and key. insert first removes rows with the same text, update
 * and deletefromID find rows by matching text, and insertList swaps the whole set in one
 * transaction. getAllFromDb returns at most 20 notes, or null when there are none.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Singleton data access for quick notes. Notes are kept as plain strings in the NAME column of
 * table PM_QUICKNOTE, and exceptions are only printed.
 */
public class DmQuickNoteDataSource {
    private static DmQuickNoteDataSource mInstance = null;
    private static String TAG = "DmQuickNoteDataSource";
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseRead;
    private SQLiteDatabase databaseWrite;

    /**
     * The instance is created on the first call; later calls return it whatever Context they pass.
     */
    public static DmQuickNoteDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmQuickNoteDataSource(context);
        }
        return mInstance;
    }

    /**
     * The two handles are opened once here and used by every method.
     */
    private DmQuickNoteDataSource(Context context) {
        dbHelper  = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    // Helper closeCursor
    private void closeCursor(Cursor c) {
        if (c != null)
            c.close();
    }

    public static ContentValues setValues(String item) {
        ContentValues content = new ContentValues();
        content.put("NAME", item);
        return content;
    }

    /**
     * Reads the note text from a cursor already positioned on a row.
     */
    private String getNoteFromCursor(Cursor cursor) {

        return cursor.getString(cursor
                .getColumnIndex("NAME"));
    }

    // Them moi day
    public void insert(String item) {
        try {
            ContentValues values = setValues(item);
            // Removing earlier rows with the same text before inserting keeps one row per note, so
            // inserting "Less ice" twice stores it once.
            deletefromID(item);
            databaseWrite.insert("PM_QUICKNOTE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertList(ArrayList<String> items) {
        if (items == null)
            return;
        try {
            // Clearing and refilling share this transaction. An exception in the loop skips
            // setTransactionSuccessful, so endTransaction rolls back and the old notes stay.
            databaseWrite.beginTransaction();

            deleteAllTable();

            try {
                for (String item : items) {
                    ContentValues values = setValues(item);
                    databaseWrite.insert("PM_QUICKNOTE", null, values);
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

    public void update(String oldItem, String item) {
        try {
            ContentValues values = setValues(item);
            String where = "NAME = ?";
            // Every row whose text equals oldItem is renamed to item, and if none match, nothing
            // changes. Renaming to text that already exists leaves two equal rows, since update
            // does not remove the existing one first.
            databaseWrite.update("PM_QUICKNOTE", values, where, new String[]{oldItem});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getAllFromDb() {
        Cursor cursor = null;
        ArrayList<String> listitem = null;
        try {
            if (databaseRead != null) {
                // With no ORDER BY, SQL does not fix which 20 rows are returned when there are
                // more.
                String selectQuery = "SELECT * FROM PM_QUICKNOTE LIMIT 20";
                cursor = databaseRead.rawQuery(selectQuery, null);
                // The list exists only when rows were found, so having no notes yields null.
                if (cursor != null && cursor.getCount() > 0) {
                    listitem = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            listitem.add(getNoteFromCursor(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeCursor(cursor);
        }
        return listitem;
    }


    // Delete by name
    public void deletefromID(String name) {
        try {
            String where = "NAME = ?";
            // Removes every row whose text equals this exact full string.
            databaseWrite.delete("PM_QUICKNOTE", where, new String[]{name});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM PM_QUICKNOTE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            databaseWrite.execSQL("DROP TABLE IF EXISTS PM_QUICKNOTE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
