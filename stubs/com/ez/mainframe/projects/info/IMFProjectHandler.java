// Stand-in for the AD client's API: runs work on the database of one project.
package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.LockType;

import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IMFProjectHandler
{
	void executeWithLock(IMFProjectHandler handler, IMFRunnable runnable, LockType lockType, IProgressMonitor monitor) throws InterruptedException, ExecutionException;
}
