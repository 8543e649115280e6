/*
 * Writes a temporary mount table and checks that only the mount points of the host:/path and
 * //host/share devices come back, in file order.
 */
package unix.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class UnixFileTest {

	@Test
	public void onlyMountsFromAnotherHostAreRemote() throws Exception {
		File mountTable = File.createTempFile("mtab", null);
		mountTable.deleteOnExit();
		// The tmpfs line has a colon only in its mount point, and the blank line has fewer than
		// three fields, so neither counts.
		Files.write(mountTable.toPath(), Arrays.asList(
			"/dev/vda / ext4 rw,relatime 0 0",
			"proc /proc proc rw 0 0",
			"server:/export/home /net/home nfs rw,vers=4 0 0",
			"//fileserver/share /mnt/share cifs rw 0 0",
			"tmpfs /run/user:1000 tmpfs rw 0 0",
			""));
		assertArrayEquals(new String[] { "/net/home", "/mnt/share" },
			UnixFile.getMountedRemoteFileSystems(mountTable));
	}
}
