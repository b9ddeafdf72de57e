// Stand-in for the AD client's API: the connections to the project databases.
package com.ez.mainframe.projects.info;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IMFConnectionService
{
	IMFProjectHandler getProjectHandler(String projectName, IProgressMonitor monitor);
}
