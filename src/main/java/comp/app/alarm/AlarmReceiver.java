/*
 * Handles the broadcasts fired by AlarmHelper's alarms. It loads every row of the itinerary table,
 * then for each row whose event id matches the intent's action, ignoring case, posts a
 * notification. The notification is titled with the event name, reads Itinerary pending, plays the
 * default notification sound, and opens SplashScreenActivity when tapped. The UPDATE_ITINERARY_
 * column constants come from the implemented UpdateItineraryTable interface.
 */
package comp.app.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.app.roche.R;
import com.app.roche.SplashScreenActivity;
import com.app.roche.database.DataBaseHelper;
import com.app.roche.database.UpdateItineraryTable;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver implements UpdateItineraryTable {

	
	// Intent extras for the alarm
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String TITLE = "ALARM_TITLE";
	public static final String SUBTITLE = "ALARM_SUBTITLE";
	public static final String TICKER_TEXT = "ALARM_TICKER";
	public static final String HOUR_OF_DAY = "HOUR_OF_DAY"; // Intent extra
	public static final String MINUTE = "MINUTES";
	DataBaseHelper dataBaseHelper;
	SQLiteDatabase sqliteDatabase;
	ArrayList<HashMap<String, String>> arrayList;
	private NotificationManager mManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// receive your broadcast here
		Log.d("AlarmReceiver", "AlarmReceiver invoked!");
		
		dataBaseHelper=new DataBaseHelper(context);
		sqliteDatabase = dataBaseHelper.getReadableDatabase();
		arrayList = dataBaseHelper.readUpdateItineraryTable(sqliteDatabase);
		// The rows are already copied into arrayList, so the helper can be closed before the loop.
		dataBaseHelper.close();
       for (int i = 0; i < arrayList.size(); i++) {
    	   
    	   // The action holds the notification id that AlarmHelper set, so matching it against
    	   // each row's event id selects the events for this alarm.
    	   if(arrayList.get(i).get(UPDATE_ITINERARY_EVENT_ID).equalsIgnoreCase(intent.getAction())){
    	    	 mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	         Intent intent1 = new Intent(context, SplashScreenActivity.class); 
    	         Notification notification = new Notification(R.drawable.ic_launcher, arrayList.get(i).get(UPDATE_ITINERARY_EVENT_NAME), System.currentTimeMillis());
    	         // Reuses the splash activity if it is already on top; otherwise it clears the
    	         // activities above an existing instance.
    	         intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    	         PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,0, intent1,PendingIntent.FLAG_UPDATE_CURRENT); 
    	         notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	         Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    	         notification.sound = alarmSound;
    	         notification.setLatestEventInfo(context, arrayList.get(i).get(UPDATE_ITINERARY_EVENT_NAME), "Itinerary pending", pendingNotificationIntent); 
    	         // Every notification uses id 0, so each post replaces the previous one, and when
    	         // several rows match only the last stays visible.
    	         mManager.notify(0, notification); 
    	   }
		}
		
		
		
	}

}
