/*
 * A local SQLite store that each activity opens. On first open it creates the user, district and
 * unsent-record tables. It caches districts, keeping each district's towns as one JSON array in a
 * single column. It also keeps reports that could not be sent, together with their endpoint, so
 * getUnSentRecords can read them back for a later send.
 */
package com.valletia.DRS.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.DRS.objects.DistrictSubObject;
import com.valletia.DRS.objects.UnSentRecordsObject;

import java.util.ArrayList;

/**
 * The app's local database, with the tables of DatabaseConfig.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public DatabaseManager(Context context) {
        // The file name and schema version come from DatabaseConfig; onCreate runs only when no
        // database file exists yet.
        super(context, DatabaseConfig.LOCAL_DATABASE_NAME, null, DatabaseConfig.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are created together on first open.
        db.execSQL(DatabaseConfig.UserDataTable.QUERY_CREATE_TABLE);
        db.execSQL(DatabaseConfig.DistrictTable.QUERY_CREATE_TABLE);
        db.execSQL(DatabaseConfig.UnSentRecordTable.QUERY_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the district with its towns (as JSON text). A district already stored under the same
     * id is updated in place, so fetching the list again adds no second copy.
     */
    public void insertDistrictData(DistrictSubObject district) {
        ContentValues values = new ContentValues();
        // The id is stored as text; the update matches it as text and getDistrictsData parses it
        // back with parseInt.
        values.put(DatabaseConfig.DistrictTable.district_Id, String.valueOf(district.getId()));
        values.put(DatabaseConfig.DistrictTable.district_name, district.getName());
        // The town list becomes a JSON array of strings, such as ["A","B"], in one column.
        values.put(DatabaseConfig.DistrictTable.town, new Gson().toJson(district.getTown()));
        SQLiteDatabase db = getWritableDatabase();
        // Update first, then insert: district 5 seen for the first time updates 0 rows and is
        // inserted, while a second fetch updates its 1 row and inserts nothing.
        int updated = db.update(DatabaseConfig.DistrictTable.TABLE_NAME, values,
                DatabaseConfig.DistrictTable.district_Id + " = ?", new String[]{String.valueOf(district.getId())});
        if (updated == 0) {
            db.insert(DatabaseConfig.DistrictTable.TABLE_NAME, null, values);
        }
    }

    public ArrayList<DistrictSubObject> getDistrictsData() {
        ArrayList<DistrictSubObject> districts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(DatabaseConfig.DistrictTable.QUERY_SELECT_ALL, null);
        while (cursor.moveToNext()) {
            DistrictSubObject district = new DistrictSubObject();
            // Rows written by insertDistrictData hold String.valueOf of an int, so parseInt gets
            // back the same number.
            district.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConfig.DistrictTable.district_Id))));
            district.setName(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConfig.DistrictTable.district_name)));
            // The TypeToken tells Gson to rebuild an ArrayList of String from the JSON array
            // written by insertDistrictData.
            ArrayList<String> towns = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConfig.DistrictTable.town)),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            district.setTown(towns);
            districts.add(district);
        }
        // Closed only after the loop has read every row.
        cursor.close();
        return districts;
    }

    /**
     * Keeps a report that could not be sent: its JSON body and the endpoint it is for, under id.
     */
    public void saveRecordsOffline(String jsonObject, int id, String url) {
        ContentValues values = new ContentValues();
        // The id comes from the caller.
        values.put(DatabaseConfig.UnSentRecordTable.COLUMN_ID, id);
        values.put(DatabaseConfig.UnSentRecordTable.URL, url);
        values.put(DatabaseConfig.UnSentRecordTable.JSON_OBJECT, jsonObject);
        getWritableDatabase().insert(DatabaseConfig.UnSentRecordTable.TABLE_NAME, null, values);
    }

    public ArrayList<UnSentRecordsObject> getUnSentRecords() {
        ArrayList<UnSentRecordsObject> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(DatabaseConfig.UnSentRecordTable.QUERY_SELECT_ALL, null);
        while (cursor.moveToNext()) {
            // The constructor takes the id, then the endpoint, then the JSON body.
            records.add(new UnSentRecordsObject(
                    cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseConfig.UnSentRecordTable.COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConfig.UnSentRecordTable.URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConfig.UnSentRecordTable.JSON_OBJECT))));
        }
        cursor.close();
        return records;
    }
}
