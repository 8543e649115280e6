package unix.utils.password;

/**
 * This abstract class represents an encrypted password.
 *
 */
public abstract class EncryptedPassword {
	
	/** encryption type: MD5                 */
	public static final short ENCRYPT_TYPE_MD5       = 1;
	/** encryption type: BLOWFISH            */
	public static final short ENCRYPT_TYPE_BLOWFISH  = 2;
	/** encryption type: DES                 */
	public static final short ENCRYPT_TYPE_DES       = 3;
	/** invalid encryption type              */
	public static final short INVALID_ENCRYPT_TYPE   = -1;

	/** encrypted password  */
	protected String m_EncryptedPassword = null;

	public abstract boolean isValidEncryption();
	/**
	 * Compares a plain password with the stored encrypted form; may throw when the stored value is
	 * not of this subclass's format.
	 */
	public abstract boolean equals(String strPassword) throws InvalidEncryptionException;
	public abstract String getPasswordString();
	public abstract int getEncryptionType();

	/**
	 * The value is stored as given; null is accepted and left to subclasses to reject.
	 */
	public void setEncryptedPassword(String password) {
		m_EncryptedPassword = password;
	}

	public String getEncryptedPassword() {
		return m_EncryptedPassword;
	}
}
