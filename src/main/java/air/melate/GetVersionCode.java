/*
 * Prints the fixed version string 1.0.13 to standard output when run.
 */
package air.melate;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.0.13");
	}
}
