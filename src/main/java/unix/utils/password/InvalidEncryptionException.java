package unix.utils.password;

import com.ibm.jac.LocalizedException;

/**
 * Thrown when a stored password is not in the format of the class asked to check it.
 *
 */
public class InvalidEncryptionException extends LocalizedException {

	public InvalidEncryptionException(String key, String catalog, String text) {
		super(key, catalog, text);
	}

	/**
	 * This form also takes the args that fill placeholders such as {0} in the text.
	 */
	public InvalidEncryptionException(String key, String catalog, String text, Object[] args) {
		super(key, catalog, text, args);
	}
}
