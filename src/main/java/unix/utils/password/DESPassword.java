package unix.utils.password;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * This class represents a DES (traditional crypt) encrypted password:
 * 13 characters of the crypt charset, the first two of them the salt.
 *
 */
public class DESPassword extends EncryptedPassword {
	/** valid chars for DES */
	private static final String CRYPT_CHARSET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/** length of a DES encrypted password */
	private static final int DES_LEN = 13;
	/** length of DES salt */
	private static final int DES_SALT_LEN = 2;

	/**
	 * Constructor.
	 * @param encrypt
	 */
	public DESPassword(String encrypt) {
		m_EncryptedPassword = encrypt;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getEncryptionType()
	 */
	public int getEncryptionType() {
		return EncryptedPassword.ENCRYPT_TYPE_DES;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getPasswordString()
	 */
	public String getPasswordString() {
		// This returns the 11 characters after the 2-character salt. There is no format check, so
		// any string longer than 2 gives its tail.
		if ((m_EncryptedPassword != null) && (m_EncryptedPassword.length() > DES_SALT_LEN)) {
			return m_EncryptedPassword.substring(DES_SALT_LEN);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#isValidEncryption()
	 */
	public boolean isValidEncryption() {
		// The value must be exactly 13 characters, each from CRYPT_CHARSET. For example,
		// "abNANd1rDfiN!" fails on the '!'.
		if ((m_EncryptedPassword == null) || (m_EncryptedPassword.length() != DES_LEN)) {
			return false;
		}
		for (int i = 0; i < DES_LEN; i++) {
			if (CRYPT_CHARSET.indexOf(m_EncryptedPassword.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#equals(java.lang.String)
	 */
	public boolean equals(String strPassword) throws InvalidEncryptionException {
		if (isValidEncryption() == false)
			throw new InvalidEncryptionException("msgKey", "msgCatalog", "Password {0} is not encrypted using DES encryption.");

		// crypt's result begins with the salt it is given, so comparing the whole 13-character
		// string also compares the salt.
		String salt = m_EncryptedPassword.substring(0, DES_SALT_LEN);
		return UnixCrypt.crypt(strPassword, salt).equals(m_EncryptedPassword);
	}
}
