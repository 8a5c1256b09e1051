/*
 * Defines the itinerary table name, its four TEXT column names and its create and drop SQL, which
 * DataBaseHelper uses through the interface.
 */
package com.app.roche.database;

public interface UpdateItineraryTable {

	public static final String UPDATE_ITINERARY_TABLE = "update_itinerary_table";

	public static final String UPDATE_ITINERARY_EVENT_ID = "update_itinerary_event_id";
	public static final String UPDATE_ITINERARY_EVENT_NAME = "update_itinerary_event_name";
	public static final String UPDATE_ITINERARY_EVENT_DATE = "update_itinerary_event_date";
	public static final String UPDATE_ITINERARY_ALRAM_TIME = "update_itinerary_alram_time";
	
	/**
	 * No unique constraint on the event id; uniqueness rests on the check in
	 * insertIntoUpdateItineraryTable.
	 */
	public static final String CREATE_UPDATE_ITINERARY = "CREATE TABLE "+UPDATE_ITINERARY_TABLE+" ("
			+ UPDATE_ITINERARY_EVENT_ID+" TEXT,"
			+ UPDATE_ITINERARY_EVENT_NAME+" TEXT,"
			+ UPDATE_ITINERARY_ALRAM_TIME+" TEXT,"
			+ UPDATE_ITINERARY_EVENT_DATE+" TEXT )";

	public static final String DELETE_UPDATE_ITINERARY = "DROP TABLE IF EXISTS "+UPDATE_ITINERARY_TABLE;

}
