/*
 * Drives the AnonFtpPasswdV1 collector the way the host agent would, through Agent.load and
 * executeV2, and checks the messages it returns. Before each test a fresh temporary directory is
 * made under the home of the ftp account listed in /etc/passwd, and after each test it is removed.
 * The tests name the collector's files only by that directory's own name plus a file name.
 */
package unix.any;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import host.Agent;

/**
 * Runs the collector as the host agent does, on passwd files written under the anonymous
 * FTP account's home; the machine needs that account (see the README).
 */
public class AnonFtpPasswdV1Test {

	private Path dir;

	@Before
	public void makeDirectory() throws Exception {
		String home = null;
		// The sixth colon-separated field of the ftp: line is the home directory; with no such
		// line, home stays null and Paths.get throws before any test runs.
		for (String line : Files.readAllLines(Paths.get("/etc/passwd")))
			if (line.startsWith("ftp:"))
				home = line.split(":")[5];
		dir = Files.createTempDirectory(Paths.get(home), "collector-test");
	}

	@After
	public void removeDirectory() throws Exception {
		try (Stream<Path> paths = Files.walk(dir)) {
			// Reverse order visits each entry before its parent directory, so files go first;
			// File.delete does not remove a directory that still holds entries.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static Message[] run(String... parameters) throws Exception {
		// Slot 0 holds the class name that Agent.load instantiates; from slot 1 on come the
		// NAME=VALUE parameters, each split at its first '='.
		String[] args = new String[parameters.length + 1];
		args[0] = "unix.any.AnonFtpPasswdV1";
		System.arraycopy(parameters, 0, args, 1, parameters.length);
		return Agent.load(args).executeV2();
	}

	/**
	 * An error comes back as the only message, so the count, the id and the text are all checked.
	 */
	private static void assertError(String id, String text, Message[] messages) {
		assertEquals(1, messages.length);
		assertEquals(id, messages[0].getMessageId());
		assertEquals(text, messages[0].getMessageText());
	}

	@Test
	public void collectsEachUserFlags() throws Exception {
		Files.write(dir.resolve("passwd"), Arrays.asList(
			"alice:$1$abcdefgh$XrwYR186Y7UVyptatg6Kw.:1001:1001::/home/alice:/bin/sh",
			"bob:abmF1QH4PEr.E:1002:1002::/home/bob:/bin/sh",
			"carol:$2y$05$abcdefghijklmnopqrstuuLK7U1u6pVRmL7L1BBM2aS35PSZnDXlK:1003:1003::/home/carol:/bin/sh",
			"dave::1004:1004::/home/dave:/bin/sh",
			"erin:*:1005:1005::/home/erin:/bin/sh",
			"frank:!:1006:1006::/home/frank:/bin/sh",
			"grace:x:1007:1007::/home/grace:/bin/sh",
			"+@admins::::::",
			"heidi"));

		// Only the temp directory's name is passed, never its absolute path.
		Message[] messages = run("ANONFTP_PASSWD_FILE=" + dir.getFileName() + "/passwd", "SCAN_REMOTE=1");

		assertEquals(1, messages.length);
		assertEquals("UNIX_ANONFTP_PASS_V1", messages[0].getTableName());
		Vector rows = messages[0].getDataVector();
		String[] lines = new String[rows.size()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = Arrays.toString((Object[])rows.get(i));
		// The first data row holds the column names. The expected rows stop at grace, whose x
		// gives a row of nulls, so the +@admins line and the colon-less heidi line give no row.
		assertEquals(Arrays.asList(
			"[USER_NAME, IS_PASSWD_EMPTY, IS_ACCOUNT_ACTIVE, IS_PASSWD_ENCRYPT_USERNAME, IS_MD5, IS_BLOWFISH, IS_DES]",
			"[alice, 0, 1, 1, 1, 0, 0]",
			"[bob, 1, 1, 0, 0, 0, 1]",
			"[carol, 0, 1, 0, 0, 1, 0]",
			"[dave, 1, 1, 0, 0, 0, 0]",
			"[erin, 0, 0, 0, 0, 0, 0]",
			"[frank, 0, 0, 0, 0, 0, 0]",
			"[grace, null, null, null, null, null, null]"), Arrays.asList(lines));
	}

	@Test
	public void reportsBadParametersAndMissingFile() throws Exception {
		assertError("HCVHC0010E", "Parameter ANONFTP_PASSWD_FILE cannot have more than one value.",
			run("ANONFTP_PASSWD_FILE=a", "ANONFTP_PASSWD_FILE=b"));
		assertError("HCVHC0009E", "Incorrect values for parameter SCAN_REMOTE were specified.",
			run("SCAN_REMOTE=2"));

		// The expected text holds the absolute path under the ftp home, although the parameter
		// held only a relative name.
		File missing = dir.resolve("missing").toFile();
		assertError("HCVHC0003E", "File " + missing.getAbsolutePath() + " does not exist.",
			run("ANONFTP_PASSWD_FILE=" + dir.getFileName() + "/missing"));
		// a collector's SCAN_REMOTE is its own: another's run with SCAN_REMOTE=1 leaves it 0
		CollectorV2 other = Agent.load(new String[] { "unix.any.AnonFtpPasswdV1" });
		run("SCAN_REMOTE=1");
		// SCAN_REMOTE is read as a declared int field by reflection, so renaming or retyping that
		// field breaks this test.
		Field scanRemote = AnonFtpPasswdV1.class.getDeclaredField("SCAN_REMOTE");
		scanRemote.setAccessible(true);
		assertEquals(0, scanRemote.getInt(other));
	}
}
