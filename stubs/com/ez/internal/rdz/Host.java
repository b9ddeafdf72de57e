// Stand-in for the two hosts of the plug-in, the IBM AD client and RDz: a workbench window, one command,
// and the calls that the hosts make to the plug-in for it.
package com.ez.internal.rdz;

import com.ez.internal.utils.ServiceUtils;
import com.ez.rdz.resources.mainframe.GetMainframeAnalysisAction;
import com.ibm.ftt.projects.core.logical.LogicalResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Host
{
	private static final String USAGE = "Commands: valid PATH | content PROJECT PATH | open PROJECT PATH [LINE] | analyse SYSTEM DATASET[(MEMBER)]...";

	public static void main(String[] args) throws InterruptedException
	{
		defaults();
		Display display = new Display();
		Shell window = new Shell(display);
		window.setText("Workbench");
		window.open();
		run(args);
		waitForWork(display);
		display.dispose();
	}

	/** Points the settings that are not given at the demo data. */
	public static void defaults()
	{
		System.setProperty("rdz.systems", System.getProperty("rdz.systems", "stubs/demo/systems.properties"));
		System.setProperty("ezsource.db.url", System.getProperty("ezsource.db.url", "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'stubs/demo/project.sql'"));
	}

	/** Runs a command: AD's calls from a background job, RDz's action on the UI thread. */
	public static void run(String... args)
	{
		if (args.length > 1 && args[0].equals("analyse"))
		{
			analyse(args);
			return;
		}
		new Job("AD " + String.join(" ", args))
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					callHook(ServiceUtils.getService(IHook.class), monitor, args);
					return Status.OK_STATUS;
				}
				catch (IOException e)
				{
					return Status.error(e.getMessage(), e);
				}
			}
		}.schedule();
	}

	private static void callHook(IHook hook, IProgressMonitor monitor, String[] args) throws IOException
	{
		if (args.length == 2 && args[0].equals("valid"))
			System.out.println(hook.isValidRdzPath(args[1]));
		else if (args.length == 3 && args[0].equals("content"))
		{
			try (InputStream content = hook.getFileContent(monitor, args[1], args[2]))
			{
				System.out.println(content == null ? "No content came." : new String(content.readAllBytes()));
			}
		}
		else if (args.length == 3 && args[0].equals("open"))
			hook.openRDZEditor(monitor, args[1], args[2]);
		else if (args.length == 4 && args[0].equals("open"))
			hook.openRDZEditor(monitor, args[1], args[2], Integer.parseInt(args[3]), 0, 0);
		else
			System.out.println(USAGE);
	}

	private static void analyse(String[] args)
	{
		List<LogicalResource> selection = new ArrayList<>();
		for (int i = 2; i < args.length; i++)
		{
			String[] names = args[i].split("[()]");
			ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
			identifier.setSystem(args[1]);
			identifier.setDataSetName(names[0]);
			identifier.setMemberName(names.length > 1 ? names[1] : null);
			IPhysicalResource resource = ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
			if (resource == null)
				System.out.println("Not found on " + args[1] + ": " + args[i]);
			else
				selection.add(new LogicalResource(resource));
		}
		GetMainframeAnalysisAction action = new GetMainframeAnalysisAction();
		action.selectionChanged(null, new StructuredSelection(selection));
		action.run(null);
	}

	/** Runs the UI work until no job is left and nothing waits for the UI thread. */
	public static void waitForWork(Display display) throws InterruptedException
	{
		while (true)
		{
			if (display.readAndDispatch())
				continue;
			if (Job.getJobManager().isIdle() && !display.readAndDispatch())
				return;
			Thread.sleep(10);
		}
	}
}
