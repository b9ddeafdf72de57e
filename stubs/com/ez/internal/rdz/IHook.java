// Stand-in for the AD client's API: the hook through which AD hands mainframe members to RDz.
package com.ez.internal.rdz;

import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IHook
{
	void openRDZEditor(IProgressMonitor monitor, String mainframeProjectName, String path);

	void openRDZEditor(IProgressMonitor monitor, String mainframeProjectName, String path, int lineNumber, int charStart, int charEnd);

	boolean isValidRdzPath(String path);

	InputStream getFileContent(IProgressMonitor monitor, String mainframeProjectName, String path);
}
