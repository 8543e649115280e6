package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import unix.utils.UnixFile;
import unix.utils.password.EncryptedPassword;
import unix.utils.password.EncryptionMgr;
import unix.utils.password.InvalidEncryptionException;

/**
 * This collector collects the user and password fields of the passwd file
 * located under the home directory of the anonymous FTP user.
 * The user may provide the path of the passwd file relative to the FTP home directory.
 */

public class AnonFtpPasswdV1 extends CollectorV2 {

	private static final int      RELEASE = 5;

	private static final String[] TABLENAME = {"UNIX_ANONFTP_PASS_V1"};

	private static final String   DESCRIPTION =
"Description: Collects the user and password fields present in the passwd file " +
"used by anonymous FTP.\nDefault Parameters: ANONFTP_PASSWD_FILE : /etc/passwd\n";

	private static final String[] PARAMETERS = { "ANONFTP_PASSWD_FILE", "SCAN_REMOTE" };
	private int SCAN_REMOTE = 0;

	private static final String[] COMPATIBLE_OS = { "AIX", "HP-UX", "LINUX", "SUNOS" };

	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
		{ new CollectorTable.Column("USER_NAME", Types.VARCHAR, 32),
		  new CollectorTable.Column("IS_PASSWD_EMPTY", Types.SMALLINT, 0),
		  new CollectorTable.Column("IS_ACCOUNT_ACTIVE", Types.SMALLINT, 0),
		  new CollectorTable.Column("IS_PASSWD_ENCRYPT_USERNAME", Types.SMALLINT, 0),
		  new CollectorTable.Column("IS_MD5", Types.SMALLINT, 0),
		  new CollectorTable.Column("IS_BLOWFISH", Types.SMALLINT, 0),
		  new CollectorTable.Column("IS_DES", Types.SMALLINT, 0)
		}
	};

	// Globals with default settings
	private static final String DEFAULT_ANONFTP_PASSWD_LOCATION = "/etc/passwd";

	private static final short  TRUE  = 1;
	private static final short  FALSE = 0;
	private static final short  UNKNOWN = -1;

// Collector and utils message catalogs.
	private final String COLLECTOR_NAME = getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME
                        + "Messages";

	private final String EXECUTE_METHOD_NAME = "executeV2()";

	/**
	 * Returns a list of compatible operating systems.
	 * @return the compatible OS
	 */

	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/**
	 * Returns the release number for this version of the collector.
	 * @return the release number
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * Returns a description of this collector.
	 * @return the description
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Gets the list of parameters supported by this collector.
	 * @return the list of parameters
	 */
	public Vector getParameters() {
		Vector vector=new Vector();
		vector.addAll( Arrays.asList(PARAMETERS) );
		return vector;
	}

	/**
	 * Gets table definition of this collector.
	 * @return array of table(s) returned by this collector.
	 */
	public CollectorV2.CollectorTable[] getTables()
	{
		CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];

		for( int i = 0; i < TABLENAME.length; i++ )
		{
			tables[i] = new CollectorV2.CollectorTable( TABLENAME[i] );
			for( int j = 0; j < TABLE_DEFINITION[i].length; j++ )
					tables[i].addColumn( TABLE_DEFINITION[i][j] );
		}

		return tables;
	}

	/**
	 * Invokes method to collect data from passwd file and
	 * add results to appropriate vector.
	 *
	 * @return Message[] Vector of messages containing the data collected.
	 */
	public Message[] executeV2()
	{
		// Variables
		// ---------
		BufferedReader        input = null;
		Message[]             return_messages = null;
		String                anonFtpPasswdPathName;
		File                  anonFtpPasswdFile = null;
		Vector[]              table_col_vec;
		CollectorTable[]      tableArray;
		Vector                paramValue;
		String                lineRead;

		entry(this, EXECUTE_METHOD_NAME);
		SCAN_REMOTE = 0;

// get the passwd file path from the 'ANONFTP_PASSWD_FILE' parameter. If not set, use the default location
// -------------------------------------------------------------------------------------------------------
		paramValue =
			getParameterValues( PARAMETERS[0] );

		if ( paramValue.size() > 0 ) {
			// The loop walks backwards so that removing a blank entry does not shift the indexes
			// still to be visited.
			for ( int i = paramValue.size()-1; i >= 0; i-- ) {

				String value = (String)paramValue.get(i);
				if ( value == null || value.trim().length() == 0 ) {
					paramValue.remove( i );
				}
			}
		}

		anonFtpPasswdPathName = DEFAULT_ANONFTP_PASSWD_LOCATION;
		if ( !paramValue.isEmpty()) {
			// Blank values were already dropped, so more than one left means the caller really
			// gave several paths; that is an error, not a choice.
			if ( paramValue.size() != 1 ) {
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] {errorMessage("HCVHC0010E",
					COMMON_MESSAGE_CATALOG,
					"Parameter {0} cannot have more than one value.",
                                        new Object[] { PARAMETERS[0]})
        };
			} else {
				// The value is trimmed, so a path given with surrounding spaces still resolves
				// under the FTP home.
				anonFtpPasswdPathName = ((String)paramValue.firstElement()).trim();
			}
		}

		paramValue =
			getParameterValues( PARAMETERS[1] );
		for ( int i = paramValue.size()-1; i >= 0; i-- ) {
    		// Unlike the path parameter, values here are not trimmed, so a value of only spaces is
    		// kept and then fails to parse as an integer.
    		if ( paramValue.get(i) == null || ((String)paramValue.get(i)).length() == 0 ) {
       			paramValue.remove( i );
			}
		}

		int scan_remote_count = paramValue.size();
		if ( scan_remote_count == 1 ) {
			try {
				// SCAN_REMOTE belongs to this collector: it is reset to 0 at the start of each run
				// and only written here when exactly one value is given.
				SCAN_REMOTE = Integer.parseInt( (String)paramValue.get(0) );
			}
			catch ( NumberFormatException nfe ) {
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] { errorMessage( "HCVHC0009E", COMMON_MESSAGE_CATALOG,
					"Incorrect values for parameter {0} were specified.",
                                        new Object[] { PARAMETERS[1]}) };
			}
			// Only 0 and 1 are accepted: 0 skips entries whose home lies on a remotely mounted
			// file system, 1 keeps them.
			if ( SCAN_REMOTE != 0 && SCAN_REMOTE != 1 ) {
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] { errorMessage( "HCVHC0009E", COMMON_MESSAGE_CATALOG,
					"Incorrect values for parameter {0} were specified.",
                                        new Object[] { PARAMETERS[1]}) };
			}
		}
		else if ( scan_remote_count > 1 ) {
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] { errorMessage( "HCVHC0010E", COMMON_MESSAGE_CATALOG,
					"Parameter {0} cannot have more than one value.",
                                        new Object[] { PARAMETERS[1]}) };
		}

		// Begin logic to initialize data structures
		// -----------------------------------------
		// Set up the table array

		tableArray = getTables();
    	table_col_vec = new Vector[TABLENAME.length];

		// setup return messages
                return_messages = new Message[TABLENAME.length];

		for( int table_count = 0; table_count < TABLENAME.length; table_count++ )
                {
                	return_messages[table_count] = new Message( TABLENAME[table_count] );

                	table_col_vec[table_count] = tableArray[table_count].getColumns();

                	// Create string array of column names for the current table
                	String[] columnNames = new String[table_col_vec[table_count].size()];
                	for ( int i = 0 ; i < table_col_vec[table_count].size() ; i++ )
                    		columnNames[i] = ((CollectorV2.CollectorTable.Column) table_col_vec[table_count].elementAt(i)).getName();

                	// The first row of each table's data is the column names, so collected rows
                	// start at index 1.
                	return_messages[table_count].getDataVector().addElement(columnNames);
		}

		try {
                        String home = getFTPHome();
                        if (home == null) {
                                // This early return and the one below leave the try, so the
                                // finally block still calls exit and closes the reader.
                                return new Message[] { errorMessage("HCVUA0020E",
                                                                     COLLECTOR_MESSAGE_CATALOG,
								"The home directory entry for FTP could not be found in the /etc/passwd file.")};
			}

                        // The parameter path is appended to the FTP home, so with the default the
                        // file read is home + "/" + "/etc/passwd", e.g. "/var/ftp//etc/passwd".
                        anonFtpPasswdFile = new File(home + File.separatorChar + anonFtpPasswdPathName);

			if( !anonFtpPasswdFile.exists() ) {
				return new Message[] {
						errorMessage("HCVHC0003E",
										COMMON_MESSAGE_CATALOG,
										"File {0} does not exist.",
										new Object[] { anonFtpPasswdFile.getAbsolutePath() })
				};
			}

		// Remote mounted file systems, used to skip entries whose home directory is on them
			String[] mounted_file_systems = null;

			// Mounted remote file systems are only looked up when remote entries are to be
			// skipped; a null array turns the check off.
			if ( SCAN_REMOTE == 0 )
				mounted_file_systems = UnixFile.getMountedRemoteFileSystems();

			boolean passwd_empty = true;

			// open the passwd file
			input = new BufferedReader( new FileReader( anonFtpPasswdFile ) );

			while ( ( lineRead = input.readLine() ) != null ) { // read from file while lines exist

					// Leading spaces are trimmed first, so an indented "+" or "-" line is still
					// skipped as a netgroup entry.
					lineRead = lineRead.trim();
					// Check and Remove if line is empty
					if (lineRead.length() == 0)
						continue;

					// Remove if this is a Net Group line(+) unix process by system itself
					if(lineRead.startsWith("+"))
						continue;

					// Also remove line starting with -
					if(lineRead.startsWith("-"))
						continue;

					// Variable Declarations
					Object[] row_values;
					String username=null;
					String passwd=null;
					int encryptionType = EncryptedPassword.INVALID_ENCRYPT_TYPE;
					int userActive = UNKNOWN;

					Vector lineTokens = getAllTokens( lineRead, ':' );

					// A line needs at least a user and a password field; "bob" alone gives one
					// token and is logged and skipped.
					if ( lineTokens.size() < 2 ) {
						logMessage( "HCVHC0028W", COMMON_MESSAGE_CATALOG,
								"An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.",
								new Object[] { anonFtpPasswdFile.getPath(), lineRead });
						continue;
					}

					// Check if we are supposed to block the rows which are pointing to remote hosts.
					if ( mounted_file_systems != null && lineTokens.size() >= 6 ) {

					    // All fields are seperated by ":" - the 6th field is the home directory.
					    boolean block_line       = false;
					    // Field 6 holds the home directory; an entry is dropped when it starts
					    // with any remote mount point, so "/net/a/home" matches mount "/net/a".
					    String  home_directory = (String)lineTokens.get(5);

					    // Check if there is a directory match for this file system.
					    // Don't process entries that are pointing to remote hosts.
						for ( int k = 0 ; k < mounted_file_systems.length ; k++ ) {
				            if ( home_directory.startsWith( mounted_file_systems[k].trim() ) ) {
								block_line = true;
	                			break;
							}
						}
						if ( block_line == true )
							continue;
					}

					int idx = 0;

					username = (String)lineTokens.get(0);
					passwd = (String)lineTokens.get(1);

					// The row is sized from the column list, which has seven columns; the fixed
					// indexes 1 to 6 below rely on that order.
					row_values = new Object[table_col_vec[0].size()];
					row_values[idx++]=username;
					// An empty password field counts as an empty password on an active account
					// with no known encryption.
					if ( (passwd.length()==0)  ) {
						row_values[idx++] =  new Short(TRUE);
						row_values[idx++]= new Short(TRUE);
						row_values[idx++]= new Short(FALSE);
						row_values[idx++]= new Short(FALSE);
						row_values[idx++]= new Short(FALSE);
						row_values[idx++]= new Short(FALSE);
			} else {
						EncryptedPassword passwClass = null;

						passwClass = EncryptionMgr.getEncryption(passwd);
						if (passwClass != null)
							encryptionType = passwClass.getEncryptionType();

						// The three outcomes TRUE, FALSE and UNKNOWN decide how the rest of the
						// row is filled.
						userActive = EncryptionMgr.isAccountActive(passwd, passwClass);

						if (userActive == TRUE)
						    row_values[2]= new Short(TRUE);
						else if (userActive == FALSE)
						    row_values[2]= new Short(FALSE);
						else if (userActive == UNKNOWN)
						    row_values[2]= null;

						// When activity cannot be decided every flag but the user name is left
						// null rather than guessed.
						if (userActive == UNKNOWN) {
							row_values[1]= null;
							row_values[3]= null;
							row_values[4]= null;
							row_values[5]= null;
							row_values[6]= null;
						} else if (userActive == FALSE) {
							row_values[1]= new Short(FALSE);
							row_values[3]= new Short(FALSE);
							row_values[4]= new Short(FALSE);
							row_values[5]= new Short(FALSE);
							row_values[6]= new Short(FALSE);
						} else if (userActive == UNKNOWN || encryptionType == EncryptedPassword.INVALID_ENCRYPT_TYPE) {
							// Do nothing
						} else {
							// Only reached when the account is active and the encryption type was
							// recognised, so passwClass is not null here.
							try {
							    if(passwClass.equals("")) {
								 	row_values[1]= new Short(TRUE);
									row_values[3]= new Short(FALSE);
							    } else if(passwClass.equals(username)) {
									row_values[1]= new Short(FALSE);
									row_values[3]= new Short(TRUE);
							    } else {
							        row_values[1]= new Short(FALSE);
							        row_values[3]= new Short(FALSE);
							    }
						    } catch(InvalidEncryptionException iee) {
							 	row_values[1]= new Short(FALSE);
							    row_values[3]= new Short(FALSE);
						    }

							// Exactly one of the three algorithm flags is set for a known type;
							// any other type leaves all three FALSE.
							switch(encryptionType) {
								case EncryptedPassword.ENCRYPT_TYPE_MD5:
     							    row_values[4]= new Short(TRUE);
									row_values[5]= new Short(FALSE);
									row_values[6]= new Short(FALSE);
									break;
								case EncryptedPassword.ENCRYPT_TYPE_BLOWFISH:
									row_values[4]= new Short(FALSE);
									row_values[5]= new Short(TRUE);
									row_values[6]= new Short(FALSE);
									break;
								case EncryptedPassword.ENCRYPT_TYPE_DES:
									row_values[4]= new Short(FALSE);
									row_values[5]= new Short(FALSE);
									row_values[6]= new Short(TRUE);
									break;
								default:
									row_values[4]= new Short(FALSE);
									row_values[5]= new Short(FALSE);
									row_values[6]= new Short(FALSE);
									break;
							} // switch
						}
				}
				// Set only once a row is added, so a file of blank, netgroup or malformed lines
				// still counts as holding no data.
				passwd_empty = false;
				return_messages[0].getDataVector().addElement(row_values);
	        }

	    if (passwd_empty == true) {
		     logMessage( "HCVHC0029W", COMMON_MESSAGE_CATALOG,
			                "The file {0} exists but does not contain any valid data.",
			                new Object[] { anonFtpPasswdFile.getName() });
		}

		return return_messages;

	} catch( FileNotFoundException fnfe2 ) {
			stackTrace( fnfe2, this, EXECUTE_METHOD_NAME );
			return new Message[] { errorMessage( "HCVHC0001E", COMMON_MESSAGE_CATALOG,
				"An error occurred opening the file {0}.", new Object[]{anonFtpPasswdFile.getAbsolutePath()} ) };
    } catch( LocalizedException le ) {
	    	stackTrace( le, this, EXECUTE_METHOD_NAME );
    	return new Message[] { errorMessage( le ) };
	}
	catch( IOException eio ) {
			stackTrace( eio, this, EXECUTE_METHOD_NAME );
			return new Message[] { errorMessage( "HCVHC0002E", COMMON_MESSAGE_CATALOG,
						"An error occurred reading the file {0}.",
						new Object[] { anonFtpPasswdFile.getAbsolutePath()} ) };
	}
	catch ( Exception e )
	{
    	stackTrace( e, this, EXECUTE_METHOD_NAME );
    	return new Message[] {
			errorMessage( "HCVHC0000E",
				COMMON_MESSAGE_CATALOG,
				"The {0} collector encountered an exception in the {1} method. " +
				"The following exception was not handled: {2}.", new Object[] {
	    		COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName() } ) };
	} finally {
		// exit runs here for every return inside the try, so the returns in the try do not call it
		// themselves.
		exit(this, EXECUTE_METHOD_NAME);
		try {
			if ( input != null )
				input.close();
		} catch ( Exception e2 ) {}
	}
	} // run method

    /*
     * This method will get the FTP home directory from /etc/passwd file.
     */

    private String getFTPHome() throws LocalizedException {
		entry(this, "getFTPHome(String passwd_file)");

		File passwdFile= new File( "/etc/passwd");
		if( !passwdFile.exists() ) {
			throw new LocalizedException("HCVHC0003E",
				COMMON_MESSAGE_CATALOG,
				"File {0} does not exist.",
				new Object[] { "/etc/passwd" });
		}

		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(passwdFile));
			String line = null;
			while ((line = input.readLine()) != null) {
				// Only the first line starting exactly with "ftp:" is used; indented or later
				// entries are ignored.
				if (line.startsWith("ftp:")) {
					// The home directory is the field before the last one
					int index = line.lastIndexOf(":");
					// Searching back from just before the last colon finds the colon that opens
					// the home field, e.g. "ftp:x:1:1::/var/ftp:/bin/false" gives "/var/ftp".
					int index2 = line.lastIndexOf(":", index-1);
					return line.substring(index2+1, index);
				}
			}
		} catch(IOException e) {
			throw new LocalizedException("HCVUA0021E", COLLECTOR_MESSAGE_CATALOG,
                                                        "An error occurred obtaining the home directory for FTP from the /etc/passwd file.");
		} finally {
			exit(this, "getFTPHome()");
			try {
                                if (input != null)
					input.close();
                        } catch (Exception e2) {}
		}
		// Reached when no ftp entry exists; the caller reports this as a missing home directory.
		return null;
    }

    /*
	 * This method will take a string and an element seperator delimiter and
	 * return a vector filled with the tokenized strings (parse on the seperators).
	 */
	private Vector getAllTokens(String str_param, char list_element_sep_para)
	{
		entry(this, "getAllTokens");
		Vector tokens_vector = new Vector();
		int start = 0;
		int end = 0;

		try
		{ // search over the entire string for the delimiters
			// Empty fields are kept, so "a::b" gives three tokens, and a string with no separator
			// gives one token.
			while ((end = str_param.indexOf(list_element_sep_para, start)) >= 0)
			{
				// When a delimiter is matched add the token to the vector.
				// Then new start position will be just after the delimiter.
				tokens_vector.add(str_param.substring(start, end));
				start = end + 1;
			}
		}
		catch (IndexOutOfBoundsException e)
		{}
		// Add the final token to the vector.
		tokens_vector.add(str_param.substring(start));
		exit(this, "getAllTokens");
		return tokens_vector;
	}
} // class AnonFtpPasswdV1
