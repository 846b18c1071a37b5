/*
 * Static helpers that each build a DatabaseHelper with the two-column map, run one operation and
 * then close the helper. Lookups decode the stored bytes into a Bitmap with BitmapFactory.
 */
package com.example.colorbook.database;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.colorbook.api.model.DBModel;

import java.util.LinkedHashMap;

public class DatabaseUtils {

    public static String TABLE_NAME = "tbl_color_nair";
    public static String DATABASE_NAME = "mydb.db";

    public static LinkedHashMap<String, String> setTableCoulm() {
        LinkedHashMap<String, String> tableCoulm = new LinkedHashMap<>();
        tableCoulm.put("KEY_IMAGE", DataType.TEXT.name());
        // IMAGE receives byte arrays; under SQLite's TEXT affinity, blob values are stored
        // unchanged, so they read back with getBlob.
        tableCoulm.put("IMAGE", DataType.TEXT.name());
        return tableCoulm;
    }

    public static void insertToDB(Activity activity, DBModel dbModel) {
        DatabaseHelper db = new DatabaseHelper(activity, setTableCoulm());
        db.insertData(activity, dbModel);
        db.close();
    }

    public static void upDateToDB(Activity activity, String key, DBModel dbModel) {
        DatabaseHelper db = new DatabaseHelper(activity, setTableCoulm());
        db.updateData(activity, key, dbModel);
        db.close();
    }

    public static Bitmap getImnageToDB(Activity activity, String key) {
        DatabaseHelper db = new DatabaseHelper(activity, setTableCoulm());
        byte[] imageBytes = db.getImage(activity, key);
        db.close();
        // Returns null both when no row has the key and when decodeByteArray cannot decode the
        // bytes.
        if (imageBytes != null) {
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return null;
    }

    public static boolean imageExist(Activity activity, String key) {
        DatabaseHelper db = new DatabaseHelper(activity, setTableCoulm());
        byte[] imageBytes = db.getImage(activity, key);
        db.close();
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // A row counts as existing only if its bytes decode to an image; a row whose blob
            // cannot be decoded gives false.
            if (bitmap != null) {
                return true;
            }
            return false;
        } else {
            return false;
        }

    }


}
