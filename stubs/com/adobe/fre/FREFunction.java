// Stands in for the AIR runtime's API (com.adobe.fre), which is not to be had here.
package com.adobe.fre;

/** A native function that ActionScript calls by name. */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
