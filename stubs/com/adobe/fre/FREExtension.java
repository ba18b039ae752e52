// Stands in for the AIR runtime's API (com.adobe.fre), which is not to be had here.
package com.adobe.fre;

/** The class that the runtime loads for a native extension. */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
