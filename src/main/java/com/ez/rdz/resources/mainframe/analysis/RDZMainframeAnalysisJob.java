/*
 * Turns a set of resource identifiers into text, one line each, and shows it in an information
 * dialog. The constructor keeps the set's order, and run steps the progress monitor once per
 * identifier, stopping with cancel status if the user cancels.
 */
package com.ez.rdz.resources.mainframe.analysis;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Lists the selected z/OS resources, a line each, and shows them to the user.
 */
public class RDZMainframeAnalysisJob extends Job
{
	private final Set<IResourceIdentifier> rdzResourceIdentifiers;

	public RDZMainframeAnalysisJob(String name, Set<IResourceIdentifier> rdzResourceIdentifiers)
	{
		super(name);
		// a copy, as the action clears its set on the next selection
		this.rdzResourceIdentifiers = new LinkedHashSet<IResourceIdentifier>(rdzResourceIdentifiers);
	}

	@Override
	protected IStatus run(IProgressMonitor pmonitor)
	{
		SubMonitor monitor = SubMonitor.convert(pmonitor, getName(), rdzResourceIdentifiers.size());
		final StringBuilder lines = new StringBuilder();
		for( IResourceIdentifier identifier : rdzResourceIdentifiers )
		{
			if( monitor.isCanceled() )
				return Status.CANCEL_STATUS;

			// A member identifier adds its system IP, a space, then LIB(MEM).
			lines.append(identifier.systemIp()).append(' ').append(identifier.resourceName()).append('\n');
			monitor.worked(1);
		}

		// Jobs run off the UI thread, so the dialog is queued there and run returns OK without
		// waiting for it.
		Display.getDefault().asyncExec(
				new Runnable()
				{
					@Override
					public void run()
					{
						MessageDialog.openInformation(Display.getDefault().getShells()[0], getName(), lines.toString());
					}
				});
		return Status.OK_STATUS;
	}
}
