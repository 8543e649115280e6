package unix.utils.password;

/**
 * This class is the password encryption manager.
 *
 */
public class EncryptionMgr {
	// boolean values
	public static final short TRUE  = 1;
	public static final short FALSE = 0;
	private static final short UNKNOWN = -1;

	private static final String os_name = System.getProperty("os.name").toLowerCase();

	/**
	 * Order matters: MD5 is tried first, then Blowfish, then DES, and the first match wins.
	 * Returns null when no format accepts the string.
	 */
	public static EncryptedPassword getEncryption(String password) {
		EncryptedPassword passwd = new MD5Password(password);

		if (passwd.isValidEncryption()) {
			return passwd;
		}

		passwd = new BlowfishPassword(password);
		if (passwd.isValidEncryption()) {
			return passwd;
		}

		passwd = new DESPassword(password);
		if (passwd.isValidEncryption()) {
			return passwd;
		}

		return null;
}

	/**
	 * Returns whether the account is active or not.  The passwd entry field and the encrypted password are examined to
	 * determine whether the account is active or not.
	 *
	 * @return <code>TRUE</code> if the account is active
	 *         <code>FALSE</code> if the account is not active
	 *         <code>UNKNOWN</code> if the active setting of the account can not be determined
	 */
	public static int isAccountActive(String pw_field, EncryptedPassword pw_passwd) {
		// Stays TRUE only when no platform rule disables the account; TRUE then lets the
		// password string be checked.
		int active = TRUE;

		// an empty or undefined entry is treated as active
		if ((pw_field == null) || (pw_field.length() == 0)) {
			return TRUE;
		}
		else if (pw_field.equals("x")) {
			// shadowed: need to check the shadow entry
			return UNKNOWN;
		}
		else if  (os_name.equals("linux")) {
			// Checked before charAt on other branches too; the earlier empty test keeps charAt(0)
			// from failing on an empty string.
			if (pw_field.charAt(0) == '!' || pw_field.equals("*")) {
				active = FALSE;
			}
		}
		else if (os_name.equals("sunos")) {
			if (pw_field.equals("*LK*") || pw_field.equals("NP")) {
				active = FALSE;
			}
		}
		else if (os_name.equals("hp-ux")) {
			if ((pw_field.charAt(0) == '!') || pw_field.equals("*")) {
				active = FALSE;
			}
		}
		else if (os_name.equals("aix")) {
			if (pw_field.equals("*")) {
				active = FALSE;
			}
			else if (pw_field.charAt(0) == '!') {
				// On AIX a leading '!' gives UNKNOWN, so the password check below is skipped.
				active = UNKNOWN;
			}
		}

		// An account already marked FALSE or UNKNOWN is never re-examined here.
		if (active == TRUE) {
			// account not disabled: check the encrypted password itself

			if (pw_passwd != null) {
				String passwd = pw_passwd.getPasswordString();
				if (passwd == null) {
					// no password hash present
					active = FALSE;
				}
				else if (isValidPasswordString(passwd) == FALSE) {
					// hash contains characters outside the crypt charset
					active = FALSE;
				}
			}
		}

		return active;
	}

	/**
	 * Returns <code>TRUE</code> if the passed encrypted password consists only of characters of the crypt charset.
	 *
	 * @param password  the password to check
	 *
	 * @return  <code>TRUE</code> if the password is a valid
	 *          <code>FALSE</code> if the password is not a valid encrypted password.
	 */
	private static int isValidPasswordString(String password) {
		if (password == null) {
			return FALSE;
		}

		// An empty string has no characters to reject and so returns TRUE.
		for (int i = 0; i < password.length(); i++) {
			if ("./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(password.charAt(i)) == -1) {
				return FALSE;
			}
		}

		return TRUE;
	}
}
