/*
 * Holds a shared static constant: the BugSense API key string.
 */
package galdevo.outsource.fireants.Utilities;

public class Constant {
	public static final String BUG_SENSE = "YOUR_BUGSENSE_API_KEY";
}
