/*
 * When run, opens the default database connection, loads one AddressEntry for each of eighteen
 * fixed names and gathers them in a local list. The connection is closed in a finally block
 * whether loading succeeds or throws. SQLException and DatabaseException, from opening, loading or
 * closing, are printed and end the task. Other exceptions are not caught here.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import com.garsazo.robomail.data.AddressEntry;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

class AddressBookViewTask implements Runnable {
	AddressBookViewTask(final CommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Connect to the database
			final Connection connection = DatabaseConnector
					.openDefaultConnection();
			// The inner try starts only after the connection has opened, so the finally never sees
			// a null connection. A load that throws skips the remaining entries but still closes
			// the connection.
			try {

			final ArrayList list = new ArrayList();
			// Each entry's name is set before load is called with the connection, and the entry is
			// added only after loading. The list order therefore follows the name order from
			// ADDRESS_NAME to ADDRESS_EXTRA10.
			final AddressEntry ae = new AddressEntry();
			ae.setName("ADDRESS_NAME");
			ae.load(connection);
			list.add(ae);

			final AddressEntry ae2 = new AddressEntry();
			ae2.setName("ADDRESS_JOBTITLE");
			ae2.load(connection);
			list.add(ae2);

			final AddressEntry ae3 = new AddressEntry();
			ae3.setName("ADDRESS_ORGANIZATION");
			ae3.load(connection);
			list.add(ae3);

			final AddressEntry ae4 = new AddressEntry();
			ae4.setName("ADDRESS_PHONE");
			ae4.load(connection);
			list.add(ae4);

			final AddressEntry ae5 = new AddressEntry();
			ae5.setName("ADDRESS_FAX");
			ae5.load(connection);
			list.add(ae5);

			final AddressEntry ae6 = new AddressEntry();
			ae6.setName("ADDRESS_EMAIL");
			ae6.load(connection);
			list.add(ae6);

			final AddressEntry ae7 = new AddressEntry();
			ae7.setName("ADDRESS_WEBSITE");
			ae7.load(connection);
			list.add(ae7);

			final AddressEntry ae8 = new AddressEntry();
			ae8.setName("ADDRESS_ADDRESS");
			ae8.load(connection);
			list.add(ae8);

			final AddressEntry ae9 = new AddressEntry();
			ae9.setName("ADDRESS_EXTRA1");
			ae9.load(connection);
			list.add(ae9);

			final AddressEntry ae10 = new AddressEntry();
			ae10.setName("ADDRESS_EXTRA2");
			ae10.load(connection);
			list.add(ae10);

			final AddressEntry ae11 = new AddressEntry();
			ae11.setName("ADDRESS_EXTRA3");
			ae11.load(connection);
			list.add(ae11);

			final AddressEntry ae12 = new AddressEntry();
			ae12.setName("ADDRESS_EXTRA4");
			ae12.load(connection);
			list.add(ae12);

			final AddressEntry ae13 = new AddressEntry();
			ae13.setName("ADDRESS_EXTRA5");
			ae13.load(connection);
			list.add(ae13);

			final AddressEntry ae14 = new AddressEntry();
			ae14.setName("ADDRESS_EXTRA6");
			ae14.load(connection);
			list.add(ae14);

			final AddressEntry ae15 = new AddressEntry();
			ae15.setName("ADDRESS_EXTRA7");
			ae15.load(connection);
			list.add(ae15);

			final AddressEntry ae16 = new AddressEntry();
			ae16.setName("ADDRESS_EXTRA8");
			ae16.load(connection);
			list.add(ae16);

			final AddressEntry ae17 = new AddressEntry();
			ae17.setName("ADDRESS_EXTRA9");
			ae17.load(connection);
			list.add(ae17);

			final AddressEntry ae18 = new AddressEntry();
			ae18.setName("ADDRESS_EXTRA10");
			ae18.load(connection);
			list.add(ae18);
			} finally {
				// close can itself throw SQLException, and the outer catch prints it.
				connection.close();
			}

		} catch (final SQLException ex) {
			ex.printStackTrace();
		} catch (final DatabaseException ex) {
			ex.printStackTrace();
		}

	}

	final CommandListener owner;

}
