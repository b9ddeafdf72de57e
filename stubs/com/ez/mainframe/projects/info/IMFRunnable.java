// Stand-in for the AD client's API: work on a project database.
package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IMFRunnable
{
	void run(EZSourceConnection conn, IProgressMonitor monitor);
}
