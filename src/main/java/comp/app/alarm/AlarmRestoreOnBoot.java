/*
 * Recreates alarms from the itinerary table on any broadcast it receives. For each row it parses
 * the stored alarm time and calls addAlarm with a daily repeat, the event name as title, Itinerary
 * pending as subtitle and the event id as notification id.
 */
package comp.app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.app.roche.database.DataBaseHelper;
import com.app.roche.database.UpdateItineraryTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AlarmRestoreOnBoot extends BroadcastReceiver implements UpdateItineraryTable {
	
	
	DataBaseHelper dataBaseHelper;
	SQLiteDatabase sqliteDatabase;
	ArrayList<HashMap<String, String>> arrayList;
	/**
	 * Shared by all rows; addAlarm reads its time at once, so overwriting it for the next row
	 * leaves earlier alarms unchanged.
	 */
	Calendar calendar = Calendar.getInstance();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		dataBaseHelper=new DataBaseHelper(context);
		sqliteDatabase = dataBaseHelper.getReadableDatabase();
		arrayList = dataBaseHelper.readUpdateItineraryTable(sqliteDatabase);
		dataBaseHelper.close();
		
		for (int i = 0; i < arrayList.size(); i++) {
			
			System.out.println(" Boot " + arrayList.size() + "  "
					+ arrayList.get(i).get(UPDATE_ITINERARY_EVENT_ID)
					+ "  "
					+ arrayList.get(i).get(UPDATE_ITINERARY_EVENT_NAME));
			AlarmHelper alarm = new AlarmHelper(context);
			     // Date(String) parses with the legacy Date.parse rules and throws
			     // IllegalArgumentException on text it cannot read.
			     Date date=new Date(arrayList.get(i).get(UPDATE_ITINERARY_ALRAM_TIME));
			     calendar.setTime(date);
			     alarm.addAlarm(true, arrayList.get(i).get(UPDATE_ITINERARY_EVENT_NAME),"Itinerary pending","",
							arrayList.get(i).get(UPDATE_ITINERARY_EVENT_ID), calendar);
		}
			
	}

}
