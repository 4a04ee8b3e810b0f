/*
 * Keeps a small list of expenses in the PM_EXPENSE table, each a description stored as NAME and an
 * amount stored as PRICE. NAME serves as the key: a single insert first deletes rows with the same
 * name, and update and delete both match on it. insertList replaces the whole table in one
 * transaction. One shared instance takes its database handles from PosMobileSQLiteHelper once, and
 * errors are printed rather than thrown.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.PmExpense;

import java.util.ArrayList;

public class DmExPenseDataSource {
    private static String TAG = "DmExPenseDataSource";
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseRead, databaseWrite;
    private static DmExPenseDataSource mInstance = null;

    /**
     * Lazily created on the first call, so later calls reuse the first context's helper.
     */
    public static DmExPenseDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmExPenseDataSource(context);
        }
        return mInstance;
    }

    private DmExPenseDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor c) {
        if (c != null)
            c.close();
    }

    /**
     * Only NAME and PRICE are written, and the same mapping serves both insert and update.
     */
    public static ContentValues setValues(PmExpense pmExpense) {
        ContentValues values = new ContentValues();
        values.put("NAME", pmExpense.getDescription());
        values.put("PRICE", pmExpense.getAmount());
        return values;
    }

    private PmExpense getExpenseFromCursor(Cursor cursor) {
        PmExpense pmExpense = new PmExpense();
        pmExpense.setDescription(cursor.getString(cursor.getColumnIndex("NAME")));
        pmExpense.setAmount(cursor.getDouble(cursor.getColumnIndex("PRICE")));
        return pmExpense;
    }

    public void insert(PmExpense pmExpense) {
        try {
            ContentValues values = setValues(pmExpense);
            // Deleting by name before the insert means that inserting an existing description
            // replaces its price instead of adding a second row.
            deletefromID(pmExpense.getDescription());
            databaseWrite.insert("PM_EXPENSE", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old rows are cleared inside the same transaction as the inserts. If an insert throws,
     * the clearing is rolled back too and the earlier expenses remain. An empty list empties the
     * table.
     */
    public void insertList(ArrayList<PmExpense> pmExpenses) {
        if (pmExpenses == null) return;
        try {
            databaseWrite.beginTransaction();
            deleteAllTable();
            try {
                for (PmExpense pmExpense : pmExpenses) {
                    ContentValues values = setValues(pmExpense);
                    databaseWrite.insert("PM_EXPENSE", null, values);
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

    public void update(PmExpense pmExpense) {
        try {
            ContentValues values = setValues(pmExpense);
            // NAME is also in the values, but it is set to the same description, so in effect only
            // PRICE changes.
            String whereCause = "NAME = ?";
            databaseWrite.update("PM_EXPENSE", values, whereCause, new String[]{pmExpense.getDescription()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At most 20 rows are read, in whatever order SQLite returns them, with no ORDER BY. The
     * result is null when the table is empty, when an error is caught, or when the read handle is
     * missing.
     */
    public ArrayList<PmExpense> getAllFromDb() {
        Cursor cursor = null;
        ArrayList<PmExpense> data = null;
        try {
            if (databaseRead != null) {
                String SQL = "SELECT * FROM PM_EXPENSE LIMIT 20";
                cursor = databaseRead.rawQuery(SQL, null);
                if (cursor != null && cursor.getCount() > 0) {
                    data = new ArrayList<>();

                    if (cursor.moveToFirst()) {
                        do {
                            PmExpense expense = getExpenseFromCursor(cursor);
                            data.add(expense);
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return data;
    }

    /**
     * Despite the name, rows are matched by NAME, which is passed as a bound argument.
     */
    public void deletefromID(String name) {
        try {
            String whereCause = "NAME = ?";
            databaseWrite.delete("PM_EXPENSE", whereCause, new String[]{name});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by insertList inside its open transaction, so there it commits or rolls back with the
     * inserts.
     */
    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM PM_EXPENSE");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dropTable() {
        try {
            databaseWrite.execSQL("DROP TABLE IF EXISTS PM_EXPENSE");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
