/*
 * Holds the event calendar table name, its three TEXT columns and the SQL to create and drop it.
 */
package com.app.roche.database;

public interface EventAddToCalenderTable {

	public static final String EVENT_CALENDER_TABLE = "event_calender_table";

	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";
	public static final String EVENT_DATE = "event_date";

	/**
	 * No key or unique constraint, so repeated event ids are allowed.
	 */
	public static final String CREATE_EVENT_CALENDER = "CREATE TABLE "+EVENT_CALENDER_TABLE+" ("
			+ EVENT_ID+" TEXT,"
			+ EVENT_NAME+" TEXT,"
			+ EVENT_DATE+" TEXT )";

	public static final String DELETE_EVENT_CALENDER = "DROP TABLE IF EXISTS "+EVENT_CALENDER_TABLE;

}
