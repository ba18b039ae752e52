/*
 * Reads a JSON text that describes a calendar event, copies its fields into an Intent as extras
 * and starts that Intent from the given BrowserActivity with request code 7. Every JSON key, extra
 * name, action, MIME type, date pattern and time zone ID is rebuilt at run time by decodeString
 * from the class's byte table. Date fields go through parseToMillis to become epoch milliseconds.
 * An optional recurrence field holds a nested JSON text that is handed to Recurrence, whose
 * getRrule and getDate results become two more extras. Recurrence has its own table, seed and
 * decoder with different arithmetic from the outer class's.
 */
package com.calnevel.assxqx4;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members besides Recurrence, so callers use
 * addEventToCalendar directly.
 */
abstract class CalendarEvent
{
	/**
	 * Besides supplying string data, entries of this array are also passed as numeric arguments to
	 * decodeString, so editing one entry can change several decoded strings at once.
	 */
	private static final byte[] encodedBytes = { 32, 31, -56, 62, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -27, -5, -5, 14, -13, -2, 1, 17, -45, 0, 3, -3, 82, -73, -5, 78, -82, 13, 2, -18, 3, 0, 13, -9, 11, -2, 0, -3, 9, 7, 5, -3, -2, -2, -5, 26, -21, -4, 8, 2, -11, 7, -9, 10, 3, -17, 19, -10, 5, 4, -5, -7, 1, 15, -14, 13, 2, -18, 3, 0, 13, -9, 11, -2, 2, 17, -13, -5, 3, 15, -17, 13, -9, 11, -22, -1, 19, -19, -1, 2, -19, 20, 3, -19, 15, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -23, 1, -5, -11, -1, -14, 16, -15, 9, -7, -4, 11, -6, 1, 0, 0, 0, 76, -32, 0, 32, -55, 0, 61, -45, 45, -33, 0, 14, -51, 0, 51, -57, 0, 25, 11, -11, 8, 7, -9, 10, 8, 10, 54, -51, -13, 10, -14, 3, 6, 5, 54, -53, -18, 3, -1, 4, -3, 68, -59, -11, 15, -8, 62, -54, -17, 17, -9, -6, -2, 8, 0, 12, -17, -7, 13, -8, 4, -5, 10, -1, -13, -17, 17, -9, -6, 40, -35, 12, 2, -19, 11, -6, 1, -1, 19, -17, -2, -17, 17, -9, -6, 21, -10, 5, -17, 17, -9, -6, 33, -33, 19, -19, -1, 2, -3, 12, 2, -19, 11, -6, 1, -9, 10, 16, -21, -4, 8 };
	/**
	 * Read only as seed & 0x3eb, which is 151 & 1003 = 131, the offset for the dTStamp key;
	 * changing seed changes that key in both the lookup and the extra.
	 */
	private static int seed = 151;

	/**
	 * Throws JSONException if the text is not a JSON object, and ParseException if a start or end
	 * date cannot be parsed; in either case no Intent is started.
	 */
	public static void addEventToCalendar(BrowserActivity activity_browser, String calendar_event_json) throws ActivityNotFoundException, Exception {
		JSONObject json_object = new JSONObject(calendar_event_json);

		// Every field uses the same pattern: the key is decoded twice, once for isNull and once
		// for getString, and an absent or JSON-null key becomes "", which later checks test for.
		String c_dTStamp = (json_object.isNull(decodeString(-encodedBytes[152], encodedBytes[5], seed & 0x3eb)) ? "" : json_object.getString(decodeString(-encodedBytes[152], encodedBytes[5], seed & 0x3eb)));
		String c_summary = (json_object.isNull(decodeString(encodedBytes[154] - 1, encodedBytes[23], encodedBytes[162])) ? "" : json_object.getString(decodeString(encodedBytes[154] - 1, encodedBytes[23], encodedBytes[162])));
		String c_status = (json_object.isNull(decodeString(encodedBytes[17], encodedBytes[8], 196)) ? "" : json_object.getString(decodeString(encodedBytes[17], encodedBytes[8], 196)));
		String c_name = (json_object.isNull(decodeString(encodedBytes[24] - 1, encodedBytes[54], 242)) ? "" : json_object.getString(decodeString(encodedBytes[24] - 1, encodedBytes[54], 242)));
		// c_dTStart and c_dTEnd are later passed to parseToMillis outside any try block, so an
		// empty or malformed value aborts the whole method.
		String c_dTStart = (json_object.isNull(decodeString(encodedBytes[17], encodedBytes[74], encodedBytes[74] | 0xd9)) ? "" : json_object.getString(decodeString(encodedBytes[17], encodedBytes[74], encodedBytes[74] | 0xd9)));
		String c_dTEnd = (json_object.isNull(decodeString(-encodedBytes[2], encodedBytes[43], encodedBytes[43] | 0xa4)) ? "" : json_object.getString(decodeString(-encodedBytes[2], encodedBytes[43], encodedBytes[43] | 0xa4)));
		String c_allDay = (json_object.isNull(decodeString(encodedBytes[17], encodedBytes[9], 96)) ? "" : json_object.getString(decodeString(encodedBytes[17], encodedBytes[9], 96)));
		String c_location = (json_object.isNull(decodeString(encodedBytes[17] + 1, encodedBytes[21], 85)) ? "" : json_object.getString(decodeString(encodedBytes[17] + 1, encodedBytes[21], 85)));
		String c_reminder = (json_object.isNull(decodeString(encodedBytes[17] - 1, encodedBytes[54], 202)) ? "" : json_object.getString(decodeString(encodedBytes[17] - 1, encodedBytes[54], 202)));
		// c_reminder and c_recurrence are used only when they are non-empty.
		String c_recurrence = (json_object.isNull(decodeString(encodedBytes[17] - 1, encodedBytes[53], encodedBytes[148])) ? "" : json_object.getString(decodeString(encodedBytes[17] - 1, encodedBytes[53], encodedBytes[148])));

		// setAction on the next line replaces the action given here, so only the second decoded
		// string remains the Intent's action.
		Intent intent = new Intent(decodeString(encodedBytes[162] + 1, -encodedBytes[25], encodedBytes[34]));
		intent.setAction(decodeString(encodedBytes[162] + 1, encodedBytes[165], 106));
		intent.putExtra(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[154] - 1), c_summary);
		intent.putExtra(decodeString(-encodedBytes[2], encodedBytes[203], 209), c_name);
		// Start and end are stored as long extras holding epoch milliseconds.
		intent.putExtra(decodeString(-encodedBytes[183], encodedBytes[63], encodedBytes[162] + 1), parseToMillis(c_dTStart));
		intent.putExtra(decodeString(-encodedBytes[2], encodedBytes[8], 249), parseToMillis(c_dTEnd));
		// c_allDay is stored as the raw String, not converted to a boolean.
		intent.putExtra(decodeString(-encodedBytes[2], encodedBytes[5], 232), c_allDay);
		// Uses the same decodeString arguments as the location lookup, so the extra name equals
		// the JSON key.
		intent.putExtra(decodeString(encodedBytes[17] + 1, encodedBytes[21], 85), c_location);
		// Any failure in this block, whether bad JSON, a non-short interval or an unparsable date,
		// is only logged. The Intent still goes out without these extras, or with just the rule if
		// the second putExtra throws.
		if(c_recurrence != null && !c_recurrence.equals(""))
			try {
				Recurrence recurrence = new Recurrence(c_recurrence);
				intent.putExtra(decodeString(encodedBytes[17] - 1, encodedBytes[74], encodedBytes[74] | 0x2b), recurrence.getRrule());
				// When the recurrence has no dates, the extra is set to "" rather than left out.
				intent.putExtra(decodeString(-encodedBytes[2], encodedBytes[9], encodedBytes[9] | 0x60), recurrence.dates != null ? recurrence.getDate(recurrence.dates) : "");
			} catch (Exception e) {
				AdLog.logError(decodeString(encodedBytes[165] - 1, -encodedBytes[44], 29), e);
			}
		// This block has its own catch, so a bad reminder only prints a stack trace and the Intent
		// is still started.
		try { // reminder
			if (c_reminder != null && !c_reminder.equals("")) {
				// c_summary is stored a second time, under a different decoded name.
				intent.putExtra(decodeString(-encodedBytes[2], encodedBytes[54], 225), c_summary);
				// Reminders that start with the decoded prefix are passed through as a String, and
				// all others are parsed and stored as a long, so the same extra can carry either
				// type.
				if (c_reminder.startsWith(decodeString(encodedBytes[34], encodedBytes[34], encodedBytes[148])))
					intent.putExtra(decodeString(encodedBytes[24], encodedBytes[8], encodedBytes[17]), c_reminder);
				else
					intent.putExtra(decodeString(encodedBytes[24], encodedBytes[8], encodedBytes[17]), parseToMillis(c_reminder));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setType(decodeString(-encodedBytes[38], 28, 168));
		// Like location, the dTStamp extra name is decoded with the same arguments as its JSON
		// key.
		intent.putExtra(decodeString(encodedBytes[17] + 1, encodedBytes[74], 162), c_status);
		intent.putExtra(decodeString(-encodedBytes[152], encodedBytes[5], seed & 0x3eb), c_dTStamp);

		// Any result comes back to the activity's onActivityResult with request code 7; if no
		// installed activity matches the Intent, ActivityNotFoundException reaches the caller.
		activity_browser.startActivityForResult(intent, 7);
	}
	
	/**
	 * Parses in the decoded pattern and zone, formats the result again with the locale's default
	 * date and time pattern, then parses that with the same pattern in the same zone. Seconds are
	 * kept, milliseconds are dropped. Throws ParseException on empty or malformed input.
	 */
	private static long parseToMillis(String date_string_to_parse) throws Exception {
		SimpleDateFormat simple_date_format = new SimpleDateFormat(decodeString(encodedBytes[148], encodedBytes[233], 141));
		simple_date_format.setTimeZone(TimeZone.getTimeZone(decodeString(encodedBytes[217], encodedBytes[43], -encodedBytes[25])));
		Date date = simple_date_format.parse(date_string_to_parse);
		// Prints Date.toString, which renders the instant in the JVM's default zone, not the
		// decoded zone.
		System.out.println(date);
		// The cast requires the default DateFormat to be a SimpleDateFormat; any other
		// implementation would throw ClassCastException.
		simple_date_format = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		// Uses the same zone as the first parse so the format-then-parse round trip does not shift
		// the wall-clock time.
		simple_date_format.setTimeZone(TimeZone.getTimeZone(decodeString(encodedBytes[217], encodedBytes[43], -encodedBytes[25])));
		date_string_to_parse = simple_date_format.format(date);
		date = simple_date_format.parse(date_string_to_parse);
		return date.getTime();
	}

	// Rebuilds a string from the delta-encoded byte table.
	private static String decodeString(int valueSeed, int length, int offset)
	{
		// Produces length + 1 bytes. The first byte is valueSeed + 45, and each later byte is the
		// previous one minus source[offset + 4], then minus source[offset + 5], and so on. For
		// example, decodeString(v, 0, o) returns the single character v + 45 and reads no table
		// entries.
		byte[] source = encodedBytes;
		int size = length + 1;
		int start = offset + 4;
		int value = valueSeed + 45;
		byte[] decoded = new byte[size];
		int last = size - 1;
		int pos;
		int index;
		if (source == null)
		{
			pos = 0;
			index = start;
			index++;
			value = start + -value;
		}
		else
		{
			pos = 0;
			index = start;
		}
		while (true)
		{
			// The byte cast keeps only the low 8 bits, so the running value may leave the byte
			// range without any error.
			decoded[pos] = ((byte) value);
			if (pos == last)
				return new String(decoded, 0).intern();
			pos++;
			// Reads table entries offset + 4 through offset + 3 + length; any combination that
			// runs past the end throws ArrayIndexOutOfBoundsException.
			byte delta = source[index];
			index++;
			value += -delta;
		}
	}

	/**
	 * Parses a JSON text of recurrence fields once in the constructor and then serialises them
	 * into a single rule string with getRrule.
	 */
	public static class Recurrence
	{
		private static final byte[] encodedBytes = { 103, -21, 11, -27, 11, -8, 10, 16, 18, -32, 47, -23, 44, 9, 16, -2, 15, 16, -5, 23, 14, -11, 21, -5, 33, -2, 12, 9, 16, -2, 6, 7, 34, -18, 22, -3, 22, 14, -6, 19, -1, 32, 33, -2, 12, 9, 16, -2, -1, 26, -48, -16, 42, 13, 1, 3, -33, -16, 12, 33, 8, -8, 10, 16, 13, 11, -8, 7, 34, 4, -32, 47, -13, 24, 10, 16, 15, 16, -5, 23, 14, -11, 21, 29, -11, 12, 21, 14, -1, 16, 9, -32, 39, 29, -5, 24, 33, -11, 7, 34, -18, 10, 10, 10, -34, 10, 33, 10, -51, 55, -35, 43, 10, 47, 10, 16, 10, -66, 61, -41, 3, 16, -1, 13, -5, 29, 2, 3, 19, -3, 24, 22, -3, 22, -10, 33, 10, -10, 6, 27, -4, 7, 34, -18, 22, -8, -8, 12, 9, 16, -2, 21, -32, 47, -11, 22, 6, 27, 12, 7, 34, 4, -32, 47, -23, 44, 9, 16, -2, -2, 10, 10, 10, -66, 42, 10, -22, 65, 10, 7, 34, 4, -32, 47, -11, 22, 6, 27 };
	
		/**
		 * Used in Recurrence as seed | 0x24 = 54, 54 & 0x5d = 20, seed | 0x41 = 83, seed | 0x2c =
		 * 62, seed << 1 = 36 and seed + 2 = 20, and passed as lengthSeed for keys.
		 */
		private static int seed = 18;

		/**
		 * Each of the seven entries is decoded with lengthSeed = seed = 18, so each one is 20 − 18
		 * = 2 characters long; byDay values index into this array.
		 */
		String[] keys;
		
		/**
		 * These instance initialisers run before the constructor body, so every key is decoded
		 * again for each new Recurrence.
		 */
		final String freqKey       = decodeString(145, encodedBytes[39], encodedBytes[2]);
		final String intervalKey   = decodeString(encodedBytes[0], encodedBytes[7], encodedBytes[26]);
		final String untilKey      = decodeString(seed | 0x24, (seed | 0x24) & 0x5d, encodedBytes[53]);
		final String datesKey      = decodeString(96, seed + 2, encodedBytes[30]);
		final String byDayKey      = decodeString(112, encodedBytes[22], encodedBytes[6]);
		final String byMonthKey    = decodeString(seed + 2, encodedBytes[22], encodedBytes[13]);
		final String byMonthDayKey = decodeString(encodedBytes[54] - 1, encodedBytes[22], encodedBytes[6]);
		final String byYearDayKey  = decodeString(174, encodedBytes[126], encodedBytes[60]);
		final String byHourKey     = decodeString(encodedBytes[41], encodedBytes[26], encodedBytes[60]);

		/**
		 * Must be assigned before any parseShortArray call, because parseShortArray reads from it.
		 */
		final JSONObject json;
		String freq; // string
		String until; // string
		/**
		 * A value of 0 means absent, and getRrule then leaves the interval out.
		 */
		short interval; // number
		short[] byDay; // array of indexes into keys
		short[] byMonth; // array
		short[] byMonthDay; // array
		String[] dates; // array of single dates
		short[] byYearDay;
		short[] byHour;


		public Recurrence(String recurrences) throws NullPointerException, JSONException {
			keys = new String[]{decodeString(encodedBytes[22], encodedBytes[92] - 1, seed), decodeString(121, encodedBytes[12], seed), decodeString(175, 37, seed), decodeString(encodedBytes[32], encodedBytes[32], seed), decodeString(encodedBytes[6], 37, seed), decodeString(-encodedBytes[110], -encodedBytes[108], seed), decodeString(encodedBytes[24], encodedBytes[24] + 5, seed)};
			json = new JSONObject(recurrences);
			freq = (json.isNull(freqKey) ? "" : json.getString(freqKey));
			// Reads the value as text and then calls Short.parseShort, so non-integer text or a
			// value outside −32768..32767 throws an unchecked NumberFormatException.
			interval = (short) (json.isNull(intervalKey) ? 0 : Short.parseShort(json.getString(intervalKey)));
			until = (json.isNull(untilKey) ? "" : json.getString(untilKey));
			// dates stays null when the key is absent, and addEventToCalendar checks for that
			// before calling getDate.
			JSONArray jsonArray = (json.isNull(datesKey) ? null : json.getJSONArray(datesKey));
			if (jsonArray != null) {
				dates = new String[jsonArray.length()];
				for (int i = 0; i < dates.length; i++) {
					dates[i] = jsonArray.getString(i);
				}
			}
			byDay = parseShortArray(byDayKey);
			byMonth = parseShortArray(byMonthKey);
			byMonthDay = parseShortArray(byMonthDayKey);
			byYearDay = parseShortArray(byYearDayKey);
			byHour = parseShortArray(byHourKey);
		}

		/**
		 * Returns null for an absent or null key, but an empty JSON array gives a zero-length
		 * array, which getRrule still writes out as a prefix and terminator with nothing between
		 * them. The short cast truncates, so 70000 becomes 4464.
		 */
		private short[] parseShortArray(String valueKey) throws NullPointerException, JSONException {
			short[] result = null;
			JSONArray jsonArray = (json.isNull(valueKey) ? null : json.getJSONArray(valueKey));
			if (jsonArray != null) {
				result = new short[jsonArray.length()];
				for (int i = 0; i < result.length; i++) {
					result[i] =  (short) jsonArray.getInt(i);
				}
			}
			return result;
		}
		
		/**
		 * Each position is an index into keys, so any value outside 0..6 throws
		 * ArrayIndexOutOfBoundsException. Inside getRrule, that exception stops the rule at the
		 * parts already appended.
		 */
		public String getDate(short[] positions) {
			String result = "";
			for(int i = 0; i < positions.length; i++) {
				if(i == 0) 
					result += keys[positions[i]];
				else
					result += (decodeString(112, 77, encodedBytes[39])) + (keys[positions[i]]);
			}
			return result;
		}

		/**
		 * Joins numbers with the same separator as the day names, for example [1, 6] gives 1 +
		 * separator + 6.
		 */
		public String getNumbers(short[] values) {
			String result = "";
			for(int i = 0; i < values.length; i++)
				result += (i == 0 ? "" : decodeString(112, 77, encodedBytes[39])) + values[i];
			return result;
		}

		/**
		 * Both branches parse with the decoded source pattern and reformat with the decoded target
		 * pattern in the default zone; only the separator differs. An empty array gives "", and a
		 * ParseException propagates to the caller.
		 */
		public String getDate(String[] dates) throws Exception {
			String result = "";
			for(int i = 0; i < dates.length; i++) {
				if(i == 0)
				{
					SimpleDateFormat sourceFormat = new SimpleDateFormat((decodeString(encodedBytes[13], encodedBytes[54] - 1, encodedBytes[6])));
					Date parsed = sourceFormat.parse(dates[i]); // parse first.  
					System.out.println((decodeString(130, encodedBytes[22], encodedBytes[7])) + parsed);
					sourceFormat = new SimpleDateFormat((decodeString(78, encodedBytes[54] - 1, encodedBytes[54] - 1)));  
					String formattedTime = sourceFormat.format(parsed);
					result += formattedTime;
				}
				else
				{
					SimpleDateFormat sourceFormat = new SimpleDateFormat((decodeString(encodedBytes[13], encodedBytes[54] - 1, encodedBytes[6])));
					Date parsed = sourceFormat.parse(dates[i]); // parse first.  
					System.out.println((decodeString(130, encodedBytes[22], encodedBytes[7])) + parsed);
					sourceFormat = new SimpleDateFormat((decodeString(78, encodedBytes[54] - 1, encodedBytes[54] - 1)));  
					String formattedTime = sourceFormat.format(parsed);  
					result += (decodeString(112, 77, encodedBytes[39])) + formattedTime;
				}
			}
			return result;
		}
		
		/**
		 * Single-date form, used by getRrule for until.
		 */
		public String getDate(String date) throws Exception {
			SimpleDateFormat sourceFormat = new SimpleDateFormat((decodeString(encodedBytes[13], encodedBytes[54] - 1, encodedBytes[6])));  
			Date parsed = sourceFormat.parse(date); // parse first.  
			System.out.println((decodeString(130, encodedBytes[22], encodedBytes[7])) + parsed);
			sourceFormat = new SimpleDateFormat((decodeString(78, encodedBytes[54] - 1, encodedBytes[54] - 1)));  
			return sourceFormat.format(parsed);
		}
		

		/**
		 * Parts are appended in a fixed order: freq, interval, until, byDay, byMonth, byMonthDay,
		 * byYearDay, then byHour. Each part is a decoded prefix, the value and the same decoded
		 * terminator. An exception is printed and the parts built so far are returned.
		 */
		public String getRrule() {
			StringBuilder rrule = new StringBuilder();
			try {
				if(freq != null && !freq.equals(""))
					rrule.append((decodeString(-encodedBytes[50], -encodedBytes[108], encodedBytes[16])) + freq + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(interval != 0)
					rrule.append((decodeString(163, -encodedBytes[50], encodedBytes[2])) + interval + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(until != null && !until.equals(""))
					rrule.append((decodeString(seed | 0x29, seed << 1, encodedBytes[20])) + getDate(until) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(byDay != null)
					rrule.append((decodeString(seed | 0x41, encodedBytes[109], encodedBytes[20])) + getDate(byDay) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(byMonth != null)
					rrule.append((decodeString(seed | 0x89, encodedBytes[109], encodedBytes[13])) + getNumbers(byMonth) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(byMonthDay != null)
					rrule.append((decodeString(encodedBytes[12], encodedBytes[109], encodedBytes[6])) + getNumbers(byMonthDay) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(byYearDay != null)
					rrule.append((decodeString(120, encodedBytes[109], encodedBytes[2])) + getNumbers(byYearDay) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				if(byHour != null)
					rrule.append((decodeString(137, encodedBytes[109], encodedBytes[26])) + getNumbers(byHour) + (decodeString(seed | 0x41, seed | 0x2c, encodedBytes[39])));
				
				new StringBuilder().append((decodeString(seed | 0x6d, encodedBytes[92], encodedBytes[53]))).append(rrule.toString());				
				// Reached only if every part was built without an exception.
				AdLog.flush();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return rrule.toString();
		}
		
		
		// Rebuilds a string from the delta-encoded byte table.
		private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)	{
			// Produces 20 − lengthSeed bytes. The first byte is 121 − valueSeed, and each next
			// byte is the previous one plus encodedBytes[179 − indexSeed + k] − 10. For example, a
			// lengthSeed of 18 gives two bytes. A lengthSeed of 20 or more throws, because decoded
			// is empty or the array size is negative.
			int start = 179 - indexSeed;
			int value = 121 - valueSeed;
			int length = 20 - lengthSeed;
			byte[] source = encodedBytes;
			byte[] decoded = new byte[length];
			int index;
			int pos;
			if (source == null)
			{
				index = start;
				index++;
				value = value + start - 10;
				pos = 0;
			}
			else
			{
				index = start;
				pos = 0;
			}
			while (true)
			{
				int next = pos + 1;
				decoded[pos] = ((byte) value);
				// Testing next rather than pos writes exactly length bytes and reads length − 1
				// deltas.
				if (next == length)
					return new String(decoded, 0).intern();
				byte delta = source[index];
				index++;
				value = delta + value - 10;
				pos = next;
			}
		}
	}
}
