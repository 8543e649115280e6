package unix.utils.password;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class represents an MD5 encrypted password.
 *
 */
public class MD5Password extends EncryptedPassword {
	/**
	 *  magic string signifying an MD5 begin in an encrypted password.
	 */
	private static final String MAGIC_MD5 = "$1$";
	/** valid chars for MD5 */
    private static final String CRYPT_CHARSET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/** length of MD5 salt */
	private static int MD5_SALT_LEN = 12;

	/**
	 * Default constructor.
	 */
	public MD5Password() {
	}

	/**
	 * Constructor.
	 * @param encrypt
	 */
	public MD5Password(String encrypt) {
		// Stored unchecked; isValidEncryption decides whether the format fits.
		m_EncryptedPassword = encrypt;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getEncryptionType()
	 */
	public int getEncryptionType() {
		return EncryptedPassword.ENCRYPT_TYPE_MD5;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#getPasswordString()
	 */
	public String getPasswordString() {
		// Strips a fixed 12 characters regardless of where the salt's closing '$' actually is;
		// strings of length 12 or less give null.
		if ((m_EncryptedPassword != null) && (m_EncryptedPassword.length() > MD5_SALT_LEN)) {
			return m_EncryptedPassword.substring(MD5_SALT_LEN);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#isValidEncryption()
	 */
	public boolean isValidEncryption() {
		boolean result = true;

        /* Checks for a NULL string pointer */
        if (m_EncryptedPassword == null) {
        	return false;
        }
		// Returns false for strings shorter than 12, missing the "$1$" prefix, or with no '$' at
		// or after index 4.
		try {
			// salt length checks ok and salt is prefaced with MAGIC_MD5 and then followed by a '$'.
			if ((m_EncryptedPassword.length() < MD5_SALT_LEN) ||
					(m_EncryptedPassword.startsWith(MAGIC_MD5) == false) ||
					(m_EncryptedPassword.indexOf("$", 4) == -1)) {
				result = false;
			}
		}
		catch (IndexOutOfBoundsException e) {
			result = false;
		}
       return result;
	}

	/* (non-Javadoc)
	 * @see unix.utils.password.EncryptedPassword#equals(java.lang.String)
	 */
	public boolean equals(String strPassword) throws InvalidEncryptionException {
	    if (isValidEncryption() == false)
	    	throw new InvalidEncryptionException("msgKey", "msgCatalog", "Password {0} is not encrypted using MD5 encryption.");

        MessageDigest md5 = null;

        try {
          md5 = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException ex) {
      	    throw new InvalidEncryptionException("msgKey", "msgCatalog", "Password {0} is not encrypted using MD5 encryption.", new Object[] {ex.getClass().getName()});
        }

	    // the salt lies between the magic string and the next '$'
	    String salt = m_EncryptedPassword.substring(3, m_EncryptedPassword.indexOf("$", 4));
	    // The hash is everything after the last '$', so a '$' inside the salt would not shift it.
	    String passwd = m_EncryptedPassword.substring(m_EncryptedPassword.lastIndexOf("$")+1);

        // getBytes() uses the platform default charset, so non-ASCII passwords hash differently
        // across platforms.
        byte [] strByte = strPassword.getBytes();
        byte [] saltByte = salt.getBytes();

	    // Start computing the alternate sum
	    // Initialize the alternate sum with the password followed by the salt then followed by the password
      	md5.update(strByte);
	    md5.update(saltByte);
	    // digest(strByte) appends the password once more before finishing, giving password + salt
	    // + password.
	    byte [] alternate = md5.digest(strByte);

        md5.reset();

        md5.update(strByte);
	    md5.update(MAGIC_MD5.getBytes());
        md5.update(saltByte);

	    // Add the alternate sum once for every password character.
	    int len;
        // Feeds 16 bytes per full block; e.g. a 20-byte password adds 16, then the last 4 on the
        // next line.
        for (len = strByte.length; len > 16; len -= 16)
	      md5.update(alternate,0,16);

        // len is the remainder from 1 to 16; for an empty password len is 0 and nothing is added.
        md5.update(alternate,0,len);

		// Walk the bits of the password length: a 1 bit adds a 0 byte, a 0 bit adds the first password char
		for (int i = strByte.length; i > 0; i >>= 1)
			if ((i & 1 ) > 0)
	  			md5.update((byte)0);
			else
			  	md5.update(strByte[0]);

      // An empty password skips the bit walk, so strByte[0] is never read.
      byte [] altResult = md5.digest();

      md5.reset();

	    // Repeatedly run the collected hash value through MD5
	    for (int i = 0; i < 1000; i++) {

          // The 1000 rounds alternate password and digest; the salt is skipped when i is divisible
          // by 3, the password when divisible by 7.
          if (( i & 1 ) > 0)
        	  md5.update(strByte);
          else
        	  md5.update(altResult,0,md5.getDigestLength());

          if (( i % 3) > 0)
	      	md5.update(saltByte);

	      if ((i % 7) > 0)
	      	md5.update(strByte);

	      if ((i & 1) > 0 )
	        md5.update(altResult,0,md5.getDigestLength());
	      else
	      	md5.update(strByte);

	      altResult = md5.digest();

	      md5.reset();
	    }

	    StringBuffer buf = new StringBuffer();

	    // Bytes are taken in this fixed interleaved order; changing it changes every hash.
	    buf.append(convertChunk(new byte[] { altResult[0], altResult[6], altResult[12] }));
	    buf.append(convertChunk(new byte[] { altResult[1], altResult[7], altResult[13] }));
	    buf.append(convertChunk(new byte[] { altResult[2], altResult[8], altResult[14] }));
	    buf.append(convertChunk(new byte[] { altResult[3], altResult[9], altResult[15] }));
	    buf.append(convertChunk(new byte[] { altResult[4], altResult[10], altResult[5] }));
	    // The last single byte yields 2 characters, so the total is 5×4 + 2 = 22 characters.
	    buf.append(convertChunk(new byte[] { altResult[11] }));

	    // Compares in time independent of where the first difference lies.
	    if (MessageDigest.isEqual(buf.toString().getBytes(StandardCharsets.UTF_8),
	    		passwd.getBytes(StandardCharsets.UTF_8))) {
	      return true;
	    }
	    else {
	      return false;
	    }
	}

	/**
	 * Converts a chunk of bytes to crypt charset characters, six bits per character.
	 *
	 * @param chunk chunk
	 * @return the encoded characters, one more than the number of bytes
	 */
  private static char[] convertChunk(byte [] chunk) {
    char [] buffer = new char[chunk.length+1];
    long value = 0;
    for (int i = 0; i < chunk.length; i++)
      value = (value << 8) | (chunk[i] & 0xff);
    // Emits chunk.length+1 characters, lowest 6 bits first; 3 bytes give 4 characters.
    for (int i = 0; i <= chunk.length; i++ ) {
      buffer[i] = CRYPT_CHARSET.charAt((int)(value & 0x3F));
      value >>= 6;
    }
    return buffer;
  }
}
