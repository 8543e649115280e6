/*
 * For each EncryptedPassword subclass, checks that equals accepts one plain password and rejects
 * one that differs in a single letter's case. It also checks that each class throws
 * InvalidEncryptionException on a hash in another format.
 */
package unix.utils.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Checks plain passwords against hashes made by the system's crypt(3).
 */
public class PasswordTest {

	@Test
	public void md5() throws Exception {
		EncryptedPassword md5 = new MD5Password("$1$abcdefgh$XrwYR186Y7UVyptatg6Kw.");
		assertTrue(md5.equals("alice"));
		assertFalse(md5.equals("bob"));
	}

	@Test
	public void des() throws Exception {
		assertTrue(new DESPassword("abNANd1rDfiNc").equals("secret"));
		assertFalse(new DESPassword("abNANd1rDfiNc").equals("secreT"));
		// An empty plain password must match its hash too.
		assertTrue(new DESPassword("abmF1QH4PEr.E").equals(""));
	}

	@Test
	public void blowfishOfEachPrefix() throws Exception {
		String[] prefixes = { "$2a$", "$2b$", "$2y$" };
		for (int i = 0; i < prefixes.length; i++) {
			// The same cost, salt and hash under each of the three prefixes must give the same
			// result.
			EncryptedPassword blowfish = new BlowfishPassword(prefixes[i]
				+ "05$abcdefghijklmnopqrstuuLK7U1u6pVRmL7L1BBM2aS35PSZnDXlK");
			assertTrue(blowfish.equals("s3cret"));
			assertFalse(blowfish.equals("s3creT"));
		}
	}

	@Test
	public void otherFormatIsRejected() {
		// The last entry has the thirteen characters DES needs, but it ends with a character
		// outside the crypt charset, so only the charset check rejects it.
		EncryptedPassword[] passwords = {
			new MD5Password("abNANd1rDfiNc"),
			new DESPassword("$1$abcdefgh$XrwYR186Y7UVyptatg6Kw."),
			new BlowfishPassword("$1$abcdefgh$XrwYR186Y7UVyptatg6Kw."),
			new DESPassword("abNANd1rDfiN!") };
		for (int i = 0; i < passwords.length; i++) {
			try {
				passwords[i].equals("alice");
				// Reached only when equals returns instead of throwing; the class name tells which
				// entry was accepted.
				fail(passwords[i].getClass().getName());
			} catch (InvalidEncryptionException e) {
			}
		}
	}
}
