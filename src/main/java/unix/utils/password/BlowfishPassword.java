package unix.utils.password;

import at.favre.lib.crypto.bcrypt.BCrypt;

/**
 * This class represents a Blowfish (bcrypt) encrypted password:
 * "$2a$", "$2b$" or "$2y$", a two-digit cost, '$', then 22 salt and 31 hash characters.
 *
 */
public class BlowfishPassword extends EncryptedPassword {
	/** the whole format; the salt and hash use the chars of the crypt charset */
	private static final String BLOWFISH_FORMAT = "\\$2[aby]\\$[0-9]{2}\\$[./0-9A-Za-z]{53}";
	/** length of the prefix, the cost and the salt, which the hash follows */
	private static final int BLOWFISH_SALT_LEN = 29;

	/**
	 * Constructor.
	 * @param encrypt
	 */
	public BlowfishPassword(String encrypt) {
		m_EncryptedPassword = encrypt;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getEncryptionType()
	 */
	public int getEncryptionType() {
		return EncryptedPassword.ENCRYPT_TYPE_BLOWFISH;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getPasswordString()
	 */
	public String getPasswordString() {
		// "$2y$05$" is 7 characters, and the 22 salt characters make 29; the remaining 31 are the
		// hash. The format isn't checked here, so any longer string gives its tail.
		if ((m_EncryptedPassword != null) && (m_EncryptedPassword.length() > BLOWFISH_SALT_LEN)) {
			return m_EncryptedPassword.substring(BLOWFISH_SALT_LEN);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#isValidEncryption()
	 */
	public boolean isValidEncryption() {
		// matches() needs the whole string, which is 4 + 2 + 1 + 53 = 60 characters.
		return (m_EncryptedPassword != null) && m_EncryptedPassword.matches(BLOWFISH_FORMAT);
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#equals(java.lang.String)
	 */
	public boolean equals(String strPassword) throws InvalidEncryptionException {
		if (isValidEncryption() == false)
			throw new InvalidEncryptionException("msgKey", "msgCatalog", "Password {0} is not encrypted using Blowfish encryption.");

		// A null strPassword throws NullPointerException.
		return BCrypt.verifyer().verify(strPassword.toCharArray(), m_EncryptedPassword).verified;
	}
}
