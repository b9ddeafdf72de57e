// Stand-in for the AD client's API: a connection to a project database, answering with the rows as strings.
package com.ez.ezsource.connection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EZSourceConnection
{
	private final Connection connection;

	public EZSourceConnection(Connection connection)
	{
		this.connection = connection;
	}

	public String[][] executeSQL(String sql) throws SQLException
	{
		try (Statement statement = connection.createStatement())
		{
			return rows(statement.executeQuery(sql));
		}
	}

	public String[][] execNonTransactionalStoredProc(String name, Object[] params) throws SQLException
	{
		String marks = String.join(", ", Collections.nCopies(params.length, "?"));
		try (CallableStatement call = connection.prepareCall("{call " + name + "(" + marks + ")}"))
		{
			for (int i = 0; i < params.length; i++)
				call.setObject(i + 1, params[i]);
			return rows(call.executeQuery());
		}
	}

	private static String[][] rows(ResultSet result) throws SQLException
	{
		List<String[]> rows = new ArrayList<>();
		int columns = result.getMetaData().getColumnCount();
		while (result.next())
		{
			String[] row = new String[columns];
			for (int i = 0; i < columns; i++)
				row[i] = result.getString(i + 1);
			rows.add(row);
		}
		return rows.toArray(new String[0][]);
	}
}
