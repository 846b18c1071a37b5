/*
 * Stores image byte arrays in one SQLite table, keyed by a text key. The constructor copies its
 * column map into a static field, and onCreate reads that field to build the table, so the map
 * must be set before the database is first opened. Each data method opens the writable database
 * and runs one insert, query, update or delete on KEY_IMAGE. Rows are read by column position,
 * where 0 is the auto-increment ID, 1 is KEY_IMAGE and 2 is IMAGE.
 */
package com.example.colorbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.colorbook.api.model.DBModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Shared by all instances; each constructor call replaces it, and onCreate builds its columns
     * from whichever map was set last.
     */
    public static LinkedHashMap<String, String> tableColum = new LinkedHashMap<>();
    public Context context;

    public DatabaseHelper(Context context, LinkedHashMap<String, String> tableColum) {
        // Schema version 1; raising it makes the framework call onUpgrade on the next open.
        super(context, DatabaseUtils.DATABASE_NAME, null, 1);
        this.context = context;
        this.tableColum = new LinkedHashMap<>(tableColum);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder tableColumStr = new StringBuilder();
        // With the map from DatabaseUtils this yields create table if not exists tbl_color_nair
        // (ID INTEGER PRIMARY KEY AUTOINCREMENT,KEY_IMAGE TEXT,IMAGE TEXT).
        tableColumStr.append("create table if not exists " + DatabaseUtils.TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,");
        int size = tableColum.size();
        int i = 0;
        for (Map.Entry<String, String> valueEntry : DatabaseHelper.tableColum.entrySet()) {
            tableColumStr.append(valueEntry.getKey() + " " + valueEntry.getValue());
            i++;
            // A comma goes only between entries: with two columns, i is 1 after the first entry
            // (comma added) and 2 after the last (none), so the map is expected to hold at least
            // one column.
            if (i < size) {
                tableColumStr.append(",");
            }
        }
        tableColumStr.append(")");
        sqLiteDatabase.execSQL(tableColumStr.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Dropping the table discards every stored image before the table is rebuilt.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public boolean insertData(Context context, DBModel dbModel) {
        this.context = context;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IMAGE", dbModel.getId());
        contentValues.put("IMAGE", dbModel.getImage());
        // insert returns the new row ID, or -1 when the row could not be written.
        long result = sqLiteDatabase.insert(DatabaseUtils.TABLE_NAME, null, contentValues);
        if (result == -1) {
            Log.e(TAG, "insertData: faild");
            return false;
        } else {
            Log.e(TAG, "insertData: sucsess");
            return true;
        }
    }

    public byte[] getImage(Context context, String key) {
        this.context = context;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM "+ DatabaseUtils.TABLE_NAME + " WHERE KEY_IMAGE=?", new String[]{String.valueOf(key)});
        if (res.getCount() > 0) {
            // Only the first matching row is used; the cursor is closed inside the loop because
            // the method returns on the first pass.
            while (res.moveToNext()) {
                // Index 2 is IMAGE because SELECT * lists ID, KEY_IMAGE, IMAGE in table order.
                byte[] image = res.getBlob(2);
                res.close();
                return image;
            }
        }
        res.close();
        return null;
    }

    public boolean updateData(Context context, String key, DBModel dbModel) {
        this.context = context;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IMAGE", dbModel.getId());
        contentValues.put("IMAGE", dbModel.getImage());
        // KEY_IMAGE is rewritten too, so a model id that differs from key moves the row to the new
        // key; the affected-row count is not read, and true is returned in every case.
        sqLiteDatabase.update(DatabaseUtils.TABLE_NAME, contentValues, "KEY_IMAGE = ?", new String[]{key});
        return true;
    }
    public Integer deleteData(Context context,String id) {
        this.context = context;
        SQLiteDatabase sqLiteDatabase =this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that key; showData then
        // logs the IDs that remain.
        int delete=sqLiteDatabase.delete(DatabaseUtils.TABLE_NAME,"KEY_IMAGE = ?", new String[]{id});
        showData(context);
        return delete;
    }

    public ArrayList<DBModel> getAllRecord(){
        // Uses the context stored by the constructor or by the latest method call that set it.
        Cursor res = getAllData(context);
        ArrayList<DBModel> imagesList=new ArrayList<>();
        Log.e(TAG, "--------------------------------- Total Records: " + res.getCount()+" -----------------------------------------");
        if (res.getCount() > 0) {
            while (res.moveToNext()) {
                DBModel dbModel=new DBModel();
                // Column 1 is KEY_IMAGE and column 2 is IMAGE; the ID column is not copied.
                dbModel.setId(res.getString(1));
                dbModel.setImage(res.getBlob(2));
                imagesList.add(dbModel);
            }
        }
        res.close();
        return  imagesList;
    }

    public void showData(Context context) {
        Cursor res = getAllData(context);
        Log.e(TAG, "Total Records: " + res.getCount());
        if (res.getCount() > 0) {
            while (res.moveToNext()) {
                Log.e(TAG, "------------------------------------------------------------------------------------------------------------");
                Log.e(TAG, "ID: " + res.getString(1));
                Log.e(TAG, "------------------------------------------------------------------------------------------------------------");
            }
        }
        res.close();
    }



    /**
     * Returns an open cursor over all rows; the caller must close it, as getAllRecord and showData
     * do.
     */
    public Cursor getAllData(Context context) {
        this.context = context;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.rawQuery("select * from " + DatabaseUtils.TABLE_NAME, null);
    }

}
