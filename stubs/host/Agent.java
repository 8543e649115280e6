package host;

import java.util.Arrays;
import java.util.Vector;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * STAND-IN for the host agent that runs collectors, which no registry serves.
 * Usage: Agent COLLECTOR_CLASS [NAME=VALUE ...]
 * It loads the collector, hands it the parameters, prints what the collector says of
 * itself, runs executeV2() and prints the returned messages.
 */
public class Agent {

	public static void main(String[] args) throws Exception {
		CollectorV2 collector = load(args);

		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + Arrays.toString(collector.getCompatibleOS()));
		System.out.println("Parameters: " + collector.getParameters());
		CollectorV2.CollectorTable[] tables = collector.getTables();
		for (int i = 0; i < tables.length; i++) {
			Vector columns = tables[i].getColumns();
			String[] names = new String[columns.size()];
			for (int j = 0; j < names.length; j++)
				names[j] = ((CollectorV2.CollectorTable.Column)columns.get(j)).getName();
			System.out.println("Table " + tables[i].getName() + ": " + Arrays.toString(names));
		}

		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].getMessageId() != null) {
				System.out.println(messages[i].getMessageId() + ": " + messages[i].getMessageText());
				continue;
			}
			// the first row holds the column names
			System.out.println(messages[i].getTableName());
			Vector rows = messages[i].getDataVector();
			for (int j = 0; j < rows.size(); j++)
				System.out.println(Arrays.toString((Object[])rows.get(j)));
		}
	}

	/**
	 * Creates the collector named first and hands it the NAME=VALUE arguments that follow.
	 */
	public static CollectorV2 load(String[] args) throws ReflectiveOperationException {
		CollectorV2 collector = (CollectorV2)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			collector.addParameterValue(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		return collector;
	}
}
