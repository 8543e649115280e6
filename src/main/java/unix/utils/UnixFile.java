package unix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * File system utilities for the UNIX collectors.
 *
 */
public class UnixFile {
	/** the mount table; SunOS and HP-UX name it /etc/mnttab */
	private static final String MTAB = "/etc/mtab";
	private static final String MNTTAB = "/etc/mnttab";

	/**
	 * Returns the mount points of the file systems mounted from another host.
	 *
	 * @return the mount points, an empty array when none is found
	 */
	public static String[] getMountedRemoteFileSystems() throws IOException {
		File mountTable = new File(MTAB);
		// /etc/mnttab is tried only when /etc/mtab is absent; when neither exists, FileReader
		// throws FileNotFoundException.
		if (!mountTable.exists())
			mountTable = new File(MNTTAB);
		return getMountedRemoteFileSystems(mountTable);
	}

	/**
	 * Reads a mount table whose first three fields are device, mount point and type.
	 * A mount is remote when its device names a host: "host:/path" (NFS) or "//host/share" (SMB/CIFS).
	 */
	static String[] getMountedRemoteFileSystems(File mountTable) throws IOException {
		Vector mountPoints = new Vector();
		BufferedReader input = new BufferedReader(new FileReader(mountTable));
		try {
			String line;
			while ((line = input.readLine()) != null) {
				// Trimming first keeps leading blanks from giving an empty first field. A blank
				// line gives one empty field and fails the length check.
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 3)
					continue;
				// Only the device field is checked, and ":/" must come after at least one host
				// character. "server:/export/home" gives 6; a mount point holding ':' stays local.
				if (fields[0].startsWith("//") || fields[0].indexOf(":/") > 0)
					mountPoints.add(fields[1]);
			}
		} finally {
			input.close();
		}
		// The mount points keep the order of the table.
		return (String[])mountPoints.toArray(new String[mountPoints.size()]);
	}
}
