package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * STAND-IN for the collector framework's base class, which no registry serves.
 * It holds what the host agent hands in and the helpers that a collector calls;
 * tracing is left out.
 */
public abstract class CollectorV2 {

	/** parameter name -> Vector of the values the host handed in */
	private final Hashtable parameters = new Hashtable();

	public abstract String[] getCompatibleOS();
	public abstract int getReleaseNumber();
	public abstract String getDescription();
	public abstract Vector getParameters();
	public abstract CollectorTable[] getTables();
	public abstract Message[] executeV2();

	/**
	 * Called by the host once for each value; a name given twice gets two values.
	 */
	public void addParameterValue(String name, String value) {
		Vector values = (Vector)parameters.get(name);
		if (values == null) {
			values = new Vector();
			parameters.put(name, values);
		}
		values.add(value);
	}

	/**
	 * Returns a copy of the values given under the name, empty when none.
	 */
	protected Vector getParameterValues(String name) {
		Vector values = (Vector)parameters.get(name);
		return values == null ? new Vector() : new Vector(values);
	}

	protected Message errorMessage(String key, String catalog, String text) {
		return errorMessage(key, catalog, text, null);
	}

	protected Message errorMessage(String key, String catalog, String text, Object[] args) {
		Message message = new Message(null);
		message.messageId = key;
		message.messageText = messageText(key, catalog, text, args);
		return message;
	}

	protected Message errorMessage(LocalizedException le) {
		return errorMessage(le.key, le.catalog, le.getMessage(), le.args);
	}

	protected void logMessage(String key, String catalog, String text, Object[] args) {
		System.err.println(key + ": " + messageText(key, catalog, text, args));
	}

	protected void entry(Object caller, String method) {
	}

	protected void exit(Object caller, String method) {
	}

	protected void stackTrace(Throwable t, Object caller, String method) {
		t.printStackTrace();
	}

	/**
	 * The text under the key in the catalog's bundle when that bundle loads, else the
	 * default text, with the args filled in.
	 */
	private static String messageText(String key, String catalog, String text, Object[] args) {
		try {
			text = ResourceBundle.getBundle(catalog).getString(key);
		} catch (MissingResourceException e) {
		}
		return MessageFormat.format(text, args);
	}

	public static class CollectorTable {
		private final String name;
		private final Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.add(column);
		}

		public Vector getColumns() {
			return columns;
		}

		public static class Column {
			private final String name;

			/** The SQL type and length are for the host's database, which is left out. */
			public Column(String name, int sqlType, int length) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}
	}
}
