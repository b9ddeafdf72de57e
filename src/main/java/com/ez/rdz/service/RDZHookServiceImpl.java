package com.ez.rdz.service;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.rdz.IHook;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.rdz.resources.SearchResourceAction;
import com.ez.rdz.utils.Messages;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description Implements the functionalities required by the hook service.
 */
public class RDZHookServiceImpl implements IHook {

	public static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n" + "5737-B16\n"
		+ "\u00A9 Copyright IBM Corp. 2003, 2023.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(RDZHookServiceImpl.class);
	
	private static final String PACKAGE_TO_LIB_SP = "EZViewer_ChangeMan_Package_Library";

	public RDZHookServiceImpl() {
		L.debug("RDZHook service impl started"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ez.internal.rdz.IHook#openRDZEditor(org.eclipse.core.runtime.
	 * IProgressMonitor, java.lang.String, java.lang.String)
	 */
	@Override
	public void openRDZEditor(IProgressMonitor pmonitor, String mainframeProjectName, String path) {
		openRDZEditor(pmonitor, mainframeProjectName, path, 1, 0, 0);
	}
	
	@Override
	public void openRDZEditor(IProgressMonitor pmonitor, String mainframeProjectName, String path, int lineNumber, int charStart, int charEnd) {
		// Parsing, which includes the database lookup, takes 90 of 100 units and opening the
		// editor takes the remaining 10.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.subTask(Messages.getString(RDZHookServiceImpl.class,"monitor.acquireDbInfo"));
		
		String[] info = parsePath(monitor.newChild(90), mainframeProjectName, path);
		// system ip
		String systemIp = info[0];
		String systemName = info[1];
		String libraryName = info[2];
		String memberName = info[3];
		
		// Cancellation is checked after the slow lookup so that no editor is opened for a canceled
		// job.
		if (pmonitor.isCanceled()) {
			throw new CanceledException("Job canceled"); //$NON-NLS-1$
		}
		
		if(systemIp != null) {
			SearchResourceAction searchResourceAction = new SearchResourceAction();
			searchResourceAction.run(monitor.newChild(10), systemIp, libraryName, memberName, lineNumber, charStart, charEnd);
		} else {
			// no system ip found for the system, show an error
			String[] param = new String[] {systemName};
	          // SWT dialogs must be opened on the display thread, and this method may run on a job
	          // thread.
	          Display.getDefault().asyncExec(new Runnable() {

	            @Override
	            public void run() {
	              MessageDialog.openError(Display.getDefault().getShells()[0], Messages.getString(RDZHookServiceImpl.class, "systemip.title"),
	                  Messages.getString(RDZHookServiceImpl.class, "systemip.message", param));
	            }
	          });
		}
	}

	/**
	 * Get the external ip address of the system.
	 * 
	 * @param pmonitor
	 *            the progress monitor.
	 * @param conn
	 *            the connection to the project database.
	 * @param prjName
	 *            the Name of the Mainframe project we are connecting to.
	 * @param systemName
	 *            the systemName whose reference was taken from a member, which
	 *            is embedded into the path. Must not be <code>null</code>.
	 * @return String - the external ip address of the system.
	 */
	private String getSystemIp(IProgressMonitor pmonitor, EZSourceConnection conn, final String prjName, String systemName) {
		if (pmonitor.isCanceled()) {
			throw new CanceledException("Job canceled"); //$NON-NLS-1$
		}

		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);	
		
		String systemIp = null;
		
		
		if (conn == null) {
			L.error("EZSourceConnection is null!"); //$NON-NLS-1$
			throw new RuntimeException("null connection for project=" + prjName); //$NON-NLS-1$
		}

		if (prjName == null) {
			L.debug("mainframeProjectName is null"); //$NON-NLS-1$
		}
		// A null systemName is only logged here. toUpperCase below then throws inside the try, so
		// the information dialog is shown and null is returned.
		if (systemName == null) {
			L.info("systemName is null");	 //$NON-NLS-1$
		}
		
		// check ip
		try {

			// quotes are doubled so the name stays inside the SQL literal
			String query = String.format(systemIpQuery(), systemName.toUpperCase().replace("'", "''"));
			String[][] data = conn.executeSQL(query);
			
			monitor.worked(80);
			
			if (data == null){
				L.error("sql data is null when search after MVSConnectionName {} !", systemName); //$NON-NLS-1$
			}
			
			// With several distinct addresses, only the first row's value is used. Without ORDER
			// BY, SQL does not fix which row comes first.
			if ((data != null) && (data.length > 0) && (data[0].length > 0)) {
				systemIp = data[0][0];
			}
		} catch (Exception e) {
			Display.getDefault().asyncExec(new Runnable() {
	            @Override
				public void run() {
	              MessageDialog.openInformation(Display.getDefault().getShells()[0], Messages
	                  .getString(RDZHookServiceImpl.class, "dialog.information.title"), Messages
	                  .getString(RDZHookServiceImpl.class, "dialog.information.message", new String[] {prjName}));
	            }
	          });
	        L.error("getsystemIP({})", systemName, e); //$NON-NLS-1$
		}
		// Finishes this monitor's work even when the query failed, so the parent's progress still
		// advances.
		monitor.setWorkRemaining(0);
		
		return systemIp;
	}

	/**
	 * Build a query to get the external ip address of the system for a given
	 * systemName, to be filled in with String.format.
	 * 
	 * @return the query.
	 */
	private static String systemIpQuery() {
		// The name is compared upper-cased on both sides, so the match ignores case. The caller
		// must fill %s with an already escaped value.
		return "SELECT DISTINCT IPAddress" + " FROM MFLPARInfo" //$NON-NLS-1$ //$NON-NLS-2$
				+ " WHERE UPPER(MVSConnectionName) = '%s' ";		 //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.internal.rdz.IHook#isValidRdzPath(java.lang.String)
	 */
	@Override
	public boolean isValidRdzPath(String path) {
		if (path == null) {
			return false;
		}

		// A path is accepted only if it has a "\Mainframe Library Members\" segment, in any case.
		// Endevor and Natural segments exclude it.
		if (path.toUpperCase().contains("\\" + "Mainframe Library Members".toUpperCase() + "\\")) {  //$NON-NLS-1$  //$NON-NLS-2$//$NON-NLS-3$

			// is valid only if it does not contain a sub-string specific to
			// Endevor
			if (!path.toUpperCase().contains("\\ENDEVOR\\")) {  //$NON-NLS-1$
				// Exclude specific Natural resources
				if (!path.toUpperCase().contains("\\NATURAL\\") //$NON-NLS-1$
						&& !path.toUpperCase().contains("\\NATURAL DDM\\")  //$NON-NLS-1$
						&& !path.toUpperCase().contains("\\NATURAL INCLUDE\\")  //$NON-NLS-1$
						&& !path.toUpperCase().contains("\\NATURAL MAP\\")) { //$NON-NLS-1$
					return true;
				}
			}
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ez.internal.rdz.IHook#getFileContent(org.eclipse.core.runtime.
	 * IProgressMonitor, java.lang.String, java.lang.String)
	 */
	@Override
	public InputStream getFileContent(IProgressMonitor pmonitor, String mainframeProjectName, String path) {
		// The lookup takes 20 of 100 units and fetching the content takes 80.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.subTask(Messages.getString(RDZHookServiceImpl.class, "get.content"));
		InputStream is = null;
		
		String[] info = parsePath(monitor.newChild(20), mainframeProjectName, path);
		// system ip
		String systemIp = info[0];
		if (systemIp != null) {
			String libraryName = info[2];
			String memberName = info[3];

			if (pmonitor.isCanceled()) {
				throw new CanceledException("Job canceled"); //$NON-NLS-1$
			}

			SearchResourceAction searchResourceAction = new SearchResourceAction();
			is = searchResourceAction.getResourceContent(monitor.newChild(80), systemIp, libraryName, memberName);
		}
		// null when no ip was found for the system in the path.
		return is;
	}
	
	private String[] parsePath(IProgressMonitor pmonitor, final String mainframeProjectName, final String path) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.subTask(Messages.getString(RDZHookServiceImpl.class, "monitor.parse.info"));
		final String[] ret = new String[4];
		// (0 = systemip, 1 = systemName, 2 = libraryName, 3= memberName)
		final String[] splitStrings = path.split("\\\\"); //$NON-NLS-1$
		// Both flags are tested on the lower-cased path, so the match ignores case. If a path
		// holds both segments, the packages branch wins, because it is tested before the baseline
		// fallback.
		final boolean isChangeManBaseline = path.toLowerCase().contains("\\changeman\\baseline\\"); //$NON-NLS-1$
		final boolean isChangeManPackages = path.toLowerCase().contains("\\changeman\\packages\\"); //$NON-NLS-1$
		final IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = service.getProjectHandler(mainframeProjectName, null);
		try {
			ph.executeWithLock(ph, new IMFRunnable() {

				@Override
				public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
					SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
					// split path string to find resource info; the position
					// of each part depends on the kind of path
					String memberName, libraryName, systemName;
					String systemIp = null;

					// Plain library path: the last segments read system, one skipped segment,
					// library, member. For example "...\SYSA\X\LIB\MEM" gives system SYSA, library
					// LIB and member MEM. A path with fewer than four segments throws
					// ArrayIndexOutOfBoundsException.
					if (!isChangeManBaseline && !isChangeManPackages) {
						// get member information from the path
						memberName = splitStrings[splitStrings.length - 1];
						libraryName = splitStrings[splitStrings.length - 2];
						systemName = splitStrings[splitStrings.length - 4];
						
						L.debug("not ChangeMan: membername {}, libname {}, systemName {} ", memberName, libraryName, systemName); //$NON-NLS-1$

						systemIp = getSystemIp(monitor, conn, mainframeProjectName, systemName);
					} else if (isChangeManPackages) {
						// ChangeMan package path: member is last, member type second to last,
						// package third to last and system sixth to last. The library is not in
						// the path and is looked up by the stored procedure below.
						memberName = splitStrings[splitStrings.length - 1];
						systemName = splitStrings[splitStrings.length - 6];
						String memberType = splitStrings[splitStrings.length - 2];
						String pack = splitStrings[splitStrings.length - 3];
												
						L.debug("package ChangeMan: membername {}, systemName {}, memberType {}, pack {} ", memberName, systemName, memberType, pack); //$NON-NLS-1$
						
						Object[] param = new Object[] {pack, memberName, memberType};
						
						// Only in this branch does the ip lookup get half the work, because the
						// stored procedure call follows it.
						systemIp = getSystemIp(monitor.newChild(50), conn, mainframeProjectName, systemName);

							final String[] res = new String[1];

							if (systemIp != null) {
								try {
									// Arguments are passed positionally as package, member, member
									// type. Only the first column of the first row is used.
									String[][] results = conn.execNonTransactionalStoredProc(PACKAGE_TO_LIB_SP, param);
									if (results != null && results.length > 0) {
										res[0] = results[0][0];
									}
								} catch (Exception e) {
									L.error("error when do query for package to library", e); //$NON-NLS-1$
								} finally {
									// res is never null and always has one slot, so libraryName
									// ends up null when the procedure failed or returned no rows.
									libraryName = (res != null && res.length > 0) ? res[0] : null;

									L.debug("package ChangeMan: libraryName {}", libraryName); //$NON-NLS-1$
								}
							} else {
								L.warn("package ChangeMan: system ip not found for systemname {} in project {}", systemName, mainframeProjectName); //$NON-NLS-1$
								libraryName = null;
							}
							
							monitor.setWorkRemaining(0);	
						
					} else {
						// ChangeMan baseline path: member is last, library third to last and
						// system seventh to last.
						memberName = splitStrings[splitStrings.length - 1];
						libraryName = splitStrings[splitStrings.length - 3];
						systemName = splitStrings[splitStrings.length - 7];
						
						L.debug("baseline ChangeMan: membername {}, libname {}, systemName {} ", memberName, libraryName, systemName); //$NON-NLS-1$

						systemIp = getSystemIp(monitor, conn, mainframeProjectName, systemName);
					}
					
					ret[0] = systemIp;
					ret[1] = systemName;
					ret[2] = libraryName;
					ret[3] = memberName;
					
				}

			}, LockType.Shared, monitor);
		} catch (InterruptedException | ExecutionException | RuntimeException e) {
			// Any failure that reaches here leaves all four entries null. Callers then treat the
			// system as having no ip.
			L.error("error when trying to parse path {} for project {}", path, mainframeProjectName); //$NON-NLS-1$		
		}
		
		return ret;
	}
}
