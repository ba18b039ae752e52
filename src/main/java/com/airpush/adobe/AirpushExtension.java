package com.airpush.adobe;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class that the AIR runtime loads for this extension.
 */
public class AirpushExtension implements FREExtension {

	public void initialize() {
	}

	/**
	 * Every context type gets the same kind of context, whatever string the runtime passes.
	 */
	public FREContext createContext(String contextType) {
		return new AirpushExtensionContext();
	}

	public void dispose() {
	}
}
