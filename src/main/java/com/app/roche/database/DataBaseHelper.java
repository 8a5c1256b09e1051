/*
 * Opens a version 1 SQLite database that holds two tables, whose names and SQL come from the
 * implemented interfaces. onCreate builds both tables the first time the file is opened, and
 * onUpgrade drops them. Each helper method takes an already open SQLiteDatabase from the caller.
 * The helpers insert event calendar rows, insert itinerary rows only when their event id is not
 * yet stored, read all itinerary rows as string maps, or delete by event id.
 */
package com.app.roche.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper extends SQLiteOpenHelper implements EventAddToCalenderTable, UpdateItineraryTable {
	
	public static String DATABASE_NAME = "HDFCCRM.db";
	public DataBaseHelper(Context context) {
		// The version 1 passed here is compared with the stored version to decide whether
		// onUpgrade runs.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_EVENT_CALENDER);
		db.execSQL(CREATE_UPDATE_ITINERARY);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DELETE_EVENT_CALENDER);
		db.execSQL(DELETE_UPDATE_ITINERARY);
	}

	public long insertIntoEventCalenderTable(SQLiteDatabase db, ContentValues contentValues) {
		return db.insert(EVENT_CALENDER_TABLE, null, contentValues);
	}

	/*************************** for update itinerary table ************************************/
	public long insertIntoUpdateItineraryTable(SQLiteDatabase db, ContentValues contentValues) {
		// Stays -1 when a row with the same event id exists. For example, inserting id "42" twice
		// writes once, and the second call returns -1. A failed insert also gives -1.
		long row=-1;
		if(!DataBaseHelper.isRowAvailable(db, UPDATE_ITINERARY_TABLE, UPDATE_ITINERARY_EVENT_ID, ""+contentValues.get(UPDATE_ITINERARY_EVENT_ID))){
			row = db.insert(UPDATE_ITINERARY_TABLE, null, contentValues);
		}
		return row;
	}
	
	public ArrayList<HashMap<String, String>> readUpdateItineraryTable(SQLiteDatabase db) {
		// The projection order, not the table's column order (alarm before date), sets the cursor
		// indexes 0 to 3 read below.
		String actionsProjection[] = { UPDATE_ITINERARY_EVENT_ID,UPDATE_ITINERARY_EVENT_NAME, UPDATE_ITINERARY_EVENT_DATE,UPDATE_ITINERARY_ALRAM_TIME };
		
		ArrayList<HashMap<String, String>> offLineDataListDetails = new ArrayList<HashMap<String, String>>();
		
		Cursor cursor = db.query(UPDATE_ITINERARY_TABLE, actionsProjection, null, null, null, null, null);

		// An empty or null cursor still yields an empty list, never null.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String updateItineraryEventId = cursor.getString(0);
				String updateItineraryEventName = cursor.getString(1);
				String updateItineraryEventDate = cursor.getString(2);
				String updateItineraryAlramTime = cursor.getString(3);
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(UPDATE_ITINERARY_EVENT_ID, updateItineraryEventId);
				hashMap.put(UPDATE_ITINERARY_EVENT_NAME, updateItineraryEventName);
				hashMap.put(UPDATE_ITINERARY_EVENT_DATE, updateItineraryEventDate);
				hashMap.put(UPDATE_ITINERARY_ALRAM_TIME, updateItineraryAlramTime);
				offLineDataListDetails.add(hashMap);
				cursor.moveToNext();
			}
			cursor.close();
					
			return offLineDataListDetails;
		}
		else
		{
			if(cursor != null)
			{
				cursor.close();
			}
			return offLineDataListDetails;
		}
		
	}
	
	public int deleteFromUpdateItineraryTable(SQLiteDatabase db, String updateitineraryEventId) {
		// Returns the number of rows removed, so 0 means no row had that event id.
		return db.delete(UPDATE_ITINERARY_TABLE, UPDATE_ITINERARY_EVENT_ID + " = ?", new String[] { updateitineraryEventId });
	}
	/***************** for update itinerary table End.*******************************/
	
	 public static boolean isRowAvailable(SQLiteDatabase sqLiteDatabase, String TableName, String dbfield, String fieldValue) {
	    // a comparison with NULL never matches a row
	    if (fieldValue == null) {
	        return false;
	    }
	    // Table and column names are concatenated into the SQL, so they must come from constants;
	    // only the value is bound through the placeholder.
	    String Query = "Select * from " + TableName + " where " + dbfield + " = ?";
	    Cursor cursor = sqLiteDatabase.rawQuery(Query, new String[] { fieldValue });
	    if(cursor.getCount() <= 0){
	        cursor.close();
	        return false;
	    }
	    cursor.close();
	    return true;
	}
}
