// Stands in for the AIR runtime's API (com.adobe.fre), which is not to be had here.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
