/*
 * Holds the collector's localized text as a list resource bundle under the name the collector
 * builds for its own catalog (its class name plus "Messages"), mapping each key to the text shown
 * for it.
 */
package unix.any;

import java.util.ListResourceBundle;

//
// AnonFtpPasswdV1Messages
//
public class AnonFtpPasswdV1Messages extends ListResourceBundle {
	private static final String COPYRIGHT = "Example Confidential " +
		"OCO Source Materials " +
		"5724-F82 " +
		"(C) Copyright Example Corp. " + "2003, 2004 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";


	public static final String CLASS_NAME =
		"unix.any.AnonFtpPasswdV1Messages";


	public static final String description = "description";


	/**
	 * Each key constant holds its own name, so it matches the keys used in contents_.
	 */
	public static final String HCVUA0020E = "HCVUA0020E";

	public static final String HCVUA0021E = "HCVUA0021E";

	public Object[][] getContents() { return contents_; }

	/**
	 * Each message begins with its code and repeats the fallback text the collector passes along
	 * with that code.
	 */
	static final private Object[][] contents_ = {

	{ "description",
		"Description: Collects the user and password fields " +
		"present in the passwd file used by anonymous FTP." +
		"\nDefault Parameters: ANONFTP_PASSWD_FILE : /etc/passwd"},
	{ "HCVUA0020E",
		"HCVUA0020E The home directory entry for FTP could not be found in the /etc/passwd file."},
	{ "HCVUA0021E",
		"HCVUA0021E An error occurred obtaining the home directory for FTP from the /etc/passwd file."},
	};
}
