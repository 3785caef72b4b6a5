/*
 * Writes events and alarms through the platform calendar provider. addCalendarEvent finds a
 * calendar to write to: the first one the provider lists, or a local one made under the app's
 * account name. It inserts the event, then a reminder tied to the new event's id, and each step
 * stops quietly when its insert returns null. deleteCalendarEvent removes events by exact title,
 * so that title is the only handle for removal, and reminders sharing a title are removed
 * together.
 */
package com.solvito.newer.tiku.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Reminders in the phone's calendar (live classes, mock exams): an event with an alarm, found
 * again by its title to delete it. Needs the calendar permissions; without them nothing happens.
 */
public class CalendarReminderUtils {

	private static final String ACCOUNT_NAME = "tiku";
	private static final String CALENDAR_NAME = "tiku";

	/** The app's calendar, made when the phone has none to write to; -1 when it cannot be had. */
	private static long checkAndAddCalendarAccount(Context context) {
		// Any existing calendar is taken, not only the app's own, so events may land in the first
		// calendar the provider returns.
		long id = checkCalendarAccount(context);
		if (id >= 0) {
			return id;
		}
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
		// Creating a calendar requires acting as a sync adapter for that account, hence the
		// caller-is-sync-adapter flag and the account query parameters.
		Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
				.build();
		Uri result = context.getContentResolver().insert(uri, value);
		// The new row's id is the last path segment of the returned URI.
		return result == null ? -1 : ContentUris.parseId(result);
	}

	private static long checkCalendarAccount(Context context) {
		Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				new String[]{CalendarContract.Calendars._ID}, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row's id is used; the query has no filter.
				return cursor.getLong(0);
			}
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Adds an event at reminderTime (epoch ms, lasting an hour) with an alarm previousMinutes
	 * before it; when until is not empty ("yyyyMMdd'T'HHmmss'Z'", the study plan's exam date) it
	 * repeats daily until then.
	 */
	public static void addCalendarEvent(Context context, String title, String description, long reminderTime,
			int previousMinutes, String until) {
		if (context == null) {
			return;
		}
		try {
			long calendarId = checkAndAddCalendarAccount(context);
			if (calendarId < 0) {
				return;
			}
			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.TITLE, title);
			event.put(CalendarContract.Events.DESCRIPTION, description);
			event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			event.put(CalendarContract.Events.DTSTART, reminderTime);
			event.put(CalendarContract.Events.HAS_ALARM, 1);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			if (until != null && until.length() > 0) {
				// A repeating event carries DURATION instead of DTEND, as the provider requires
				// for recurring rows.
				event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;UNTIL=" + until);
				event.put(CalendarContract.Events.DURATION, "PT1H");
			} else {
				// One hour in ms: 60 * 60 * 1000 = 3,600,000 is added to the start.
				event.put(CalendarContract.Events.DTEND, reminderTime + 60 * 60 * 1000);
			}
			Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
			if (newEvent == null) {
				return;
			}
			ContentValues reminder = new ContentValues();
			// The reminder is linked by the event id taken from the returned URI; a
			// previousMinutes of 15 rings a quarter hour before reminderTime.
			reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
			reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
		} catch (SecurityException e) {
			// no calendar permission
		}
	}

	/** Deletes the events with this title. */
	public static void deleteCalendarEvent(Context context, String title) {
		if (context == null || title == null) {
			return;
		}
		try {
			// Matches the whole title exactly, in every calendar the provider lets this app
			// change.
			context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
					CalendarContract.Events.TITLE + " = ?", new String[]{title});
		} catch (SecurityException e) {
			// no calendar permission
		}
	}
}
