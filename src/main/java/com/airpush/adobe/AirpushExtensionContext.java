/*
 * Exposes one native function to ActionScript: each call to getFunctions builds a new map that
 * binds the name SmartWallAd to a new SmartWallAd instance, and dispose releases nothing.
 */
package com.airpush.adobe;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

/**
 * Offers ActionScript its one function, SmartWallAd.
 */
public class AirpushExtensionContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("SmartWallAd", new SmartWallAd());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
