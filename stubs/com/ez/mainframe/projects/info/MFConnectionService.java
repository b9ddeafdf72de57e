// Stand-in for the AD client's connection service: every project's database is the one at ezsource.db.url.
package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;

public class MFConnectionService implements IMFConnectionService
{
	@Override
	public IMFProjectHandler getProjectHandler(String projectName, IProgressMonitor monitor)
	{
		return (handler, runnable, lockType, pmonitor) -> {
			try (Connection connection = DriverManager.getConnection(System.getProperty("ezsource.db.url")))
			{
				runnable.run(new EZSourceConnection(connection), pmonitor);
			}
			catch (SQLException | RuntimeException e)
			{
				throw new ExecutionException(e);
			}
		};
	}
}
