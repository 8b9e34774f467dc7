/*
 * Keeps queued location records and a short status log in a local SQLite database with two tables,
 * each keyed by an autoincrementing id. Every public method except the schema callbacks opens the
 * shared db handle through openDatabase and closes it before returning. Location rows are read
 * oldest first in batches of up to 50 and deleted by an id list once handled. Status rows are read
 * in reverse order and trimmed after each insert.
 */
package in.welratec.ptrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.welratec.ptrack.model.LocationDataModel;
import in.welratec.ptrack.model.StatusModel;

import java.util.ArrayList;
import java.util.Collections;

public class LocationDataDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "mobiGPS.DB";
	private SQLiteDatabase db;
	private final Context mContext;
	private static final String TABLE_LOCATION = "locationData";
	private static final String TABLE_STATUS = "statusData";
	public static final double SPACE_KB = 1024;
	 
	public LocationDataDatabase(Context context) {
        super(context, DATABASE_NAME, null ,1);
        this.mContext = context;
    }
  
    public void onCreate(SQLiteDatabase db) {
    	  
        db.execSQL("CREATE TABLE " + TABLE_LOCATION + " (id integer primary key autoincrement, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STATUS + " (id integer primary key autoincrement, status TEXT,time TEXT)");

    }

    /**
     * Drops both tables and makes them anew, so all queued location and status rows are discarded.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
    	onCreate(db);
    }
	private void openDatabase() {
		db = this.getWritableDatabase();
	}

	private void closeDatabase() {
		db.close();
	}

	public void insertLocationData(String data) {
		openDatabase();
		ContentValues cv = new ContentValues();
		cv.put("data", data);
		db.insert(TABLE_LOCATION, null, cv);
		closeDatabase();
	}
	public void insertStatusData(String status,String time) {
		openDatabase();
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		cv.put("time", time);
		db.insert(TABLE_STATUS, null, cv);
		if(getStatusData().size()>100)
		{
			deleteFirstStatusData();
		}
		closeDatabase();
	}

	public ArrayList<LocationDataModel> getLocationData() {
		openDatabase();
		String data;

		ArrayList<LocationDataModel> arrayList = new ArrayList<>();
		try {
			// Returns only the 50 lowest ids, so a caller that sends in batches must delete these
			// rows and call again to reach the rest.
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE_LOCATION+" order by id limit 50", null);
			c.moveToFirst();

			while (!c.isAfterLast()) {
				int n = c.getInt(c.getColumnIndex("id"));
				data = c.getString(c.getColumnIndex("data"));
				arrayList.add(new LocationDataModel(n, data));
				c.moveToNext();
			}
			c.close();
			closeDatabase();

		} catch (Exception e) {
			// On any error the rows read so far are returned, so an empty list can mean a failure
			// as well as an empty table.
			e.printStackTrace();
		}
		return arrayList;

	}
	public ArrayList<StatusModel> getStatusData() {
		openDatabase();
		String data,time;

		ArrayList<StatusModel> arrayList = new ArrayList<>();
		try {
			Cursor c = db.rawQuery("SELECT * FROM " + TABLE_STATUS, null);
			c.moveToFirst();

			while (!c.isAfterLast()) {
				int n = c.getInt(c.getColumnIndex("id"));
				data = c.getString(c.getColumnIndex("status"));
				time = c.getString(c.getColumnIndex("time"));
				// time is stored as text but must hold a number of milliseconds; a non-numeric
				// value throws and ends the read with the rows already collected.
				arrayList.add(new StatusModel(n, data,Long.parseLong(time)));
				c.moveToNext();
			}
			// The query has no ORDER BY, so the row read last is returned first.
			if(arrayList.size()>0){
			Collections.reverse(arrayList);}
			c.close();
			closeDatabase();


		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;

	}
	public void deleteLocationData(String id) {
		try {
			openDatabase();
			// id is a comma-separated list placed straight into the IN clause, so "3,4,5" deletes
			// those three rows.
			db.execSQL("DELETE from " + TABLE_LOCATION + " Where id in (" + id + ")");
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	public void deleteStatusData() {
		try {
			openDatabase();
			db.execSQL("DELETE from " + TABLE_STATUS);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	public void deleteFirstStatusData() {
		try {
			openDatabase();
			// Removes just the single row with the smallest id.
			db.execSQL("DELETE from " + TABLE_STATUS+" WHERE id in (select id  from "+TABLE_STATUS+" order by id LIMIT 1)");
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
