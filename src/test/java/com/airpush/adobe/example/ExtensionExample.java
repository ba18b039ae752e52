package com.airpush.adobe.example;

import com.airpush.adobe.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, as an example: calls SmartWallAd once for each key=value pair of the system
 * property calls (true or false as a boolean, digits as an int, anything else as a string, and a
 * value in single quotes as the string inside, such as '360'), and
 * prints each status event as "code level".
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {

	@Test
	public void run() throws Exception {
		AirHost host = new AirHost();
		// Pairs are split on commas, so a value cannot hold a comma. Empty pieces are skipped.
		for (String pair : System.getProperty("calls", "").split(",")) {
			if (pair.isEmpty())
				continue;
			// The split is at the first '='; a pair without one throws. Example: appid=42 gives an
			// Integer, test=true a Boolean, and startad='360' the string 360.
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			host.call(key, value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value)
					: value.matches("\\d+") ? (Object) Integer.valueOf(value) : value.replaceAll("^'(.*)'$", "$1"));
		}
		// Running the looper lets pending callbacks arrive before the events are printed.
		AirHost.idle();
		for (String line : host.events())
			System.out.println(line);
	}
}
