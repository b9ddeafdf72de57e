/*
 * Collects the data sets and members picked in a workbench selection and starts a background
 * analysis job on them. selectionChanged rebuilds a set of identifiers each time the selection
 * changes, probing each selected item through reflective no-argument calls. run schedules the job
 * with that set, or shows a message when the set is empty. A partitioned member becomes a member
 * identifier, and a sequential, partitioned or VSAM data set becomes a data set identifier with a
 * localized type name.
 */
package com.ez.rdz.resources.mainframe;

import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZDataSetIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.resources.mainframe.analysis.RDZPartitionedDataSetMemberIdentifier;
import com.ez.rdz.utils.Messages;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMainframeAnalysisAction implements IObjectActionDelegate 
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n"+
					"5737-B16\n"+
					"© Copyright Example Corp. 2003, 2016.\n"+
					"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
					"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private final static Logger L = LoggerFactory.getLogger(GetMainframeAnalysisAction.class);

	/**
	 * Replaced on each selection change. LinkedHashSet keeps the selection order and skips items
	 * equal to ones already added.
	 */
	private final Set<IResourceIdentifier> rdzResourceIdentifiers = new LinkedHashSet<IResourceIdentifier>();


	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
	}


	public void run(IAction action) 
	{
		// The set is empty when no selected item resolved to an identifier, for example an item
		// whose system IP could not be read.
		if( rdzResourceIdentifiers.size() == 0) 
		{
			MessageDialog.openInformation(
					Display.getDefault().getShells()[0],
					Messages.getString(GetMainframeAnalysisAction.class,"messageDialog.result.title"),  
					Messages.getString(GetMainframeAnalysisAction.class,"messageDialog.result.msg"));

		} else 
		{
			getAnalysis( action, rdzResourceIdentifiers);
		}
	}



	 private static void getAnalysis( IAction action,Set<IResourceIdentifier> rdzResourceIdentifiers)
	 {
		 new RDZMainframeAnalysisJob(Messages.getString(GetMainframeAnalysisAction.class,"job.rdzAnalysis.name"), rdzResourceIdentifiers).schedule();
	 }



	public void selectionChanged(IAction action, ISelection selection) 
	{
		// Cleared first so identifiers from an earlier selection never reach run; a selection that
		// is not structured leaves the set empty.
		rdzResourceIdentifiers.clear();
		
		if (selection instanceof IStructuredSelection) 
		{
			IStructuredSelection currentSelection = (IStructuredSelection) selection;
			for (Iterator<?> iterator = currentSelection.iterator(); iterator.hasNext();) 
			{
				Object item = iterator.next();
				L.debug("\t------> {}", item.getClass());

				// getReferent is tried first and getPhysicalResource second. runWithReflection
				// returns null when a method is missing, so items that lack both are skipped
				// without notice.
				Object resRef = runWithReflection(item, "getReferent");
				if( resRef == null )
				{
					L.debug("use getPhysicalResource method");
					resRef = runWithReflection(item, "getPhysicalResource");
				}
				
				if( resRef != null)
				{
					Object osImage = runWithReflection(resRef,"getSystem");
					String systemIp = null;
					if( osImage != null )
						systemIp = (String)runWithReflection(osImage,"getIpAddress");
	
					String libraryName = null;
					Object partitionedDs = runWithReflection(resRef,"getDataset");
					// A non-null getDataset result marks a member inside a partitioned data set.
					// The library is then the parent's name, and the member is the resource name
					// without its extension.
					if( partitionedDs != null ) //it's partitioned dataset
					{
						libraryName = (String)runWithReflection(partitionedDs,"getName");
						String memberName = (String)runWithReflection(resRef,"getNameWithoutExtension");
	
						if( memberName != null && libraryName != null && systemIp != null)
							rdzResourceIdentifiers.add(new RDZPartitionedDataSetMemberIdentifier(systemIp, libraryName, memberName));
						else
							L.debug("coudn't resolve systemip, libraryName or membername for {}",item);
	
					} else //partitioned ds is NULL - resolve the data set by its resource type
					{
						libraryName = (String)runWithReflection(resRef,"getName");
						// When getResourceType is missing or returns null, the implementation
						// class's simple name is used instead, so each kind matches either its
						// type constant or its class name. Any other type leaves typeName null,
						// and the item is only logged.
						String type = (String)runWithReflection(resRef,"getResourceType");
						if( type == null )
							type = resRef.getClass().getSimpleName();
	
						if( type != null )
						{
	
							String typeName = null;
							
							switch (type) 
							{
							case "PHYSICAL_SEQUENTIAL_DATASET":
							case "ZOSSequentialDataSetImpl":
								typeName = Messages.getString(GetMainframeAnalysisAction.class,"rdz.ResourceIdentifier.SequentialDataSet");
								break;
							case "PHYSICAL_PARTITIONED_DATASET":
							case "ZOSPartitionedDataSetImpl":
								typeName = Messages.getString(GetMainframeAnalysisAction.class,"rdz.ResourceIdentifier.PartitionedDataSet");
								break;
							case "PHYSICAL_VSAM_DATASET":
							case "ZOSVsamDataSetImpl":
								typeName = Messages.getString(GetMainframeAnalysisAction.class,"rdz.ResourceIdentifier.VsamDataSet");
								break;
							default:
								break;
							}
	
							if( systemIp != null && libraryName != null && typeName != null )
								rdzResourceIdentifiers.add(new RDZDataSetIdentifier(systemIp, libraryName, typeName));
							else
								L.debug("coudn't resolve systemip, libraryName or membername for {}",item);
						}
	
					}
	
	
				}//resouce ref not null	
			}//foreach

		}

	}

	/**
	 * Finds a public method by name and parameter types and invokes it with no arguments; callers
	 * here pass no types, so only no-argument getters are reached. Any failure, including a
	 * missing method or an exception thrown inside it, is logged at debug level and returns null.
	 */
	public Object runWithReflection(Object obj,String methodName,Class... parameterTypes)
	{
		Object result = null;
		try {
			Class cls = obj.getClass();
			Method method = cls.getMethod(methodName, parameterTypes);
			result = method.invoke(obj);
		}
		catch(Exception e)
		{
			L.debug("exception when search methodName {}  with class {} ",methodName,obj.getClass().getName(),e);
		}

		return result;
	}
}
