package com.ibm.jac;

import java.util.Vector;

/**
 * STAND-IN for the collector framework's message: the rows of one table, or an error.
 * The first element of the data is the array of column names, then one Object[] per row.
 */
public class Message {
	private final String tableName;
	private final Vector dataVector = new Vector();
	/** set by CollectorV2.errorMessage; null on a table message */
	String messageId;
	String messageText;

	public Message(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public Vector getDataVector() {
		return dataVector;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageText() {
		return messageText;
	}
}
