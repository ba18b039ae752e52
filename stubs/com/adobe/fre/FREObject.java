// Stands in for the AIR runtime's API (com.adobe.fre), which is not to be had here.
package com.adobe.fre;

/** An ActionScript value that the host made: a String, a boolean or an int. */
public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return as(String.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return as(Boolean.class);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return as(Integer.class);
	}

	/**
	 * Never throws the invalid-object or wrong-thread exceptions, unlike the AIR runtime.
	 */
	private <T> T as(Class<T> kind) throws FRETypeMismatchException {
		if (!kind.isInstance(value))
			throw new FRETypeMismatchException();
		return kind.cast(value);
	}
}
