/*
 * Opens a z/OS data set member in an editor, or returns its contents, given a host IP, a data set
 * name and a member name. Both public entry points first check through systemDefined that the
 * registry lists at least one system, then pass the work to the UI thread: run opens it
 * asynchronously, while getResourceContent blocks until the contents are read. Each path resolves
 * the resource with findResource, which maps the IP to a registered system name through
 * getSystemName and calls the resource finder reflectively. The registry is fetched reflectively
 * once and cached in a static field that all instances share.
 */
package com.ez.rdz.resources;

import com.ez.rdz.utils.Messages;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.PhysicalSystemRegistry;
import com.ibm.ftt.resources.core.physicalfactory.PhysicalSystemRegistryFactory;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.ui.resources.core.editor.EditorOpener;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locates a z/OS resource and opens it or reads its content.
 */
public class SearchResourceAction 
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n"+
					"5737-B16\n"+ 
					"© Copyright Example Corp. 2003, 2020.\n"+
					"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
					"restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 
	
	private final static Logger L = LoggerFactory.getLogger(SearchResourceAction.class);
	
	/**
	 * Filled lazily by getSystemRegistry and shared by all instances; it stays null after a failed
	 * lookup, so the next call tries again.
	 */
	private static PhysicalSystemRegistry systemRegistry = null; 
	
	public SearchResourceAction() 
	{
	}
	public void dispose() 
	{
	}

	public void init(IWorkbenchWindow window) 
	{
	}
	  
	  
	/**
	 * Opens the resource
	 */
	public void run(IProgressMonitor pmonitor, String systemIp, String pdsName, String memberName, int lineNumber, int charStart, int charEnd)
	{
		// One unit of work; done is reached on both branches of the system check, so the caller's
		// monitor completes either way.
		SubMonitor monitor  = SubMonitor.convert(pmonitor, 1);
		monitor.subTask(Messages.getString(SearchResourceAction.class,"monitor.subTask.openResource")); 
		
		// When no system is defined, systemDefined has already queued an information dialog, so
		// nothing more is reported here. The open itself is queued on the UI thread, so this
		// method returns before the editor appears.
		if( systemDefined() )
			this.open(true, systemIp, pdsName, memberName, lineNumber, charStart, charEnd);  // read-only editor
		
		monitor.done();
	}
	
	/**
	 * Gets the InputStream fo the resource
	 */
	public InputStream getResourceContent(IProgressMonitor pmonitor,String systemIp, String pdsName, String memberName) 
	{
		SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
		monitor.subTask(Messages.getString(SearchResourceAction.class, "monitor.subTask.contentResource")); 
		
		// Stays null when no system is defined or the lookup fails, so callers must handle a null
		// stream.
		InputStream is = null; 
		if( systemDefined() )
			is = getContent(false, systemIp, pdsName, memberName);

		monitor.done();
		
		return is;
	}
	  
	
	/**
	 * The work is queued with asyncExec, so the caller never waits. Any exception from the lookup,
	 * from opening the editor or from moving to the line becomes an information dialog and an
	 * error log entry instead of being thrown.
	 */
	private void open(boolean readOnly, final String systemIp, final String pdsName, final String memberName, final int lineNumber, final int charStart, final int charEnd)  
	{
		Display.getDefault().asyncExec(
				new Runnable()
				{
					@Override
					public void run() 
					{
						IPhysicalResource resource;
						try
						{
						   resource = findResource( systemIp, pdsName, memberName );
		   
						   EditorOpener opener = EditorOpener.getInstance();
						   if( readOnly )
							  opener.browse(resource);
						   else
							  opener.open(resource);
		   
						   // move to the requested line
						   opener.gotoLine(resource, lineNumber, -1, -1);
						}				
						catch (Exception e) 
						{
							String msg;
							// The detailed message is used whenever an IP is known, and missing
							// parts become empty strings. Example: pdsName "A.B" and memberName
							// "M" give the arguments " A.B" and " (M)", so the message template
							// needs no separators of its own.
							if( systemIp != null)
							{
								String pdsmsg = pdsName != null ?  " " + pdsName : "";
								String membermsg = memberName != null ? " (" + memberName + ")" : "";
								msg = Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.fulldetails.message", new String[] { systemIp, pdsmsg, membermsg});
							} else
							{
								msg = Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.genericmessage"); 
							}
							
							// The dialog's parent is the first open shell of the display.
							MessageDialog.openInformation(
								  							Display.getDefault().getShells()[0],
								  							Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.title"), 
								  							msg);
							L.error("While opening resource with systemIP={}, pdsName={}, memberName={}", systemIp, pdsName, memberName, e);
						}
					}	
				});
	}
	
	
	/**
	 * The runnable runs on the UI thread through syncExec, which blocks the caller until it
	 * finishes, so result[0] is set before it is returned. The one-element array lets the
	 * anonymous Runnable hand back a value, because it cannot assign a local variable.
	 */
	private InputStream getContent(boolean readOnly, final String systemIp, final String pdsName, final String memberName)
	{
		final InputStream[] result = new InputStream[1];
		
		Display.getDefault().syncExec(
				new Runnable()
				{
					public void run() 
					{
						IPhysicalResource resource;
						try
						{
						   resource = findResource( systemIp, pdsName, memberName );
						   
						   // A resource that is not a ZOSDataSetMember makes the cast throw
						   // ClassCastException, which lands in the catch below and shows the
						   // not-found dialog. A null resource just leaves the result null.
						   if( resource != null )
							   result[0] = ((ZOSDataSetMember)resource).getContents();
						}				
						catch (Exception e) 
						{
							String msg;
							if( systemIp != null)
							{
								String pdsmsg = pdsName != null ?  " " + pdsName : "";
								String membermsg = memberName != null ? " (" + memberName + ")" : "";
								msg = Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.fulldetails.message", new String[] { systemIp, pdsmsg, membermsg});
							} else
							{
								msg = Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.genericmessage"); 
							}
							
							MessageDialog.openInformation(
								  							Display.getDefault().getShells()[0],
								  							Messages.getString(SearchResourceAction.class,"messageDialog.resourceNotFound.title"), 
								  							msg);
							L.error("While opening resource with systemIP={}, pdsName={}, memberName={}", systemIp, pdsName, memberName, e);
						}
					}	
				});	
		
		return result[0];
	}
	  
	  
	/**
	 * Checks whether any system is defined; if none is, informs the user.
	 * 
	 * @return boolean
	 */
	private boolean systemDefined() 
	{
		// Returns false without a dialog when the registry cannot be obtained; only an empty
		// system list shows the message.
		boolean returnVal = false;

		PhysicalSystemRegistry systemRegistry = getSystemRegistry();
		if( systemRegistry != null )
		{
			Object[] systemReferences = systemRegistry.getSystems(2);
			if (systemReferences.length == 0)
			{
				// The dialog is queued asynchronously, so this method returns false at once, even
				// when it is called off the UI thread.
				Display.getDefault().asyncExec(
						new Runnable()
						{
							public void run()
							{
								MessageDialog.openInformation(
										Display.getDefault().getShells()[0],
										Messages.getString(SearchResourceAction.class,"messageDialog.noSystemDefined.title"),  
										Messages.getString(SearchResourceAction.class,"messageDialog.noSystemDefined.msg"));
							}
						});
			} else
				returnVal = true;
		}
		
		return returnVal;
	}

	
	/**
	 * Builds an identifier from the data set, member and system name, then loads the finder class
	 * and its findPhysicalResource method by name. The first pair tried is the finder
	 * implementation with a resource-filter parameter. If either class of that pair is missing,
	 * both are reloaded from the second pair: the finder in the factory package with the
	 * identifier type as parameter. Any failure, including neither pair loading, is logged at
	 * debug level and yields null.
	 */
	private IPhysicalResource findResource(String systemIp, String dataset, String member) 
	{
		ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();

		//compute system name from ip
		String systemName = getSystemName( systemIp );      
		if( L.isDebugEnabled() )
			L.debug("Finding resource for systemName: {} systemIp: {} libraryName: {} memberName: {}",systemName, systemIp, dataset, member);

		IPhysicalResource res = null;

		// systemName is null only when systemIp is null or the matched image has no name, because
		// getSystemName falls back to the IP.
		if( systemName != null)
		{
			identifier.setDataSetName(dataset);
			identifier.setMemberName(member);
			identifier.setSystem(systemName);
				   
			//find the finder and the identifier class
	        Class findercls = null;	        
	        Class paramcls = null;
	        try {
	            findercls = Class.forName("com.ibm.ftt.resources.zos.zosfactory.impl.ZOSPhysicalResourceFinder");
	            paramcls = Class.forName("com.ibm.ftt.resources.core.factory.IResourceFilter");	            
	        }
	        catch (ClassNotFoundException e) {
	          L.debug("method class or method parameter class not found",e);
	        }
	        
			if( findercls == null || paramcls == null )
			{
				try {
					findercls = Class.forName("com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder");
					paramcls = Class.forName("com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier");
				} catch (ClassNotFoundException e) {
					L.debug("method class or method parameter class not found",e);
				}
			}
				
			try {
				//get method findPhysicalResource on the finder class
				Method findPhysicalResourceMethod = findercls.getMethod("findPhysicalResource",paramcls);
				if( findPhysicalResourceMethod != null )
				{
					// eINSTANCE is read as a static field (get with null) and used as the receiver
					// of the reflective call.
					Field instanceField = findercls.getField("eINSTANCE");
					res = (IPhysicalResource)findPhysicalResourceMethod.invoke(instanceField.get(null), identifier);
				}
			}catch ( Exception ex ) {
				L.debug("method not found", ex);
			}			
		}//sysName

		if( res == null)
			L.debug("Resource not found");
		else
			L.debug("Resource found: {}",res);

		return res;
	}

	  
	// -----------------------------------------------------------
	// Utils
	// -----------------------------------------------------------
	private String getSystemName(String systemIp)
	{
		// Compares systemIp with the IP of each registered IOSImage, skips entries of other types,
		// and returns the name of the first match. With no match, or no registry, the IP itself is
		// returned, so the finder then receives the IP as the system name.
		PhysicalSystemRegistry systemRegistry = getSystemRegistry();
		String systemName = systemIp; //if sysname is not found it return ip...
		if( systemRegistry != null )
		{
			Object[] systemReferences = systemRegistry.getSystems(2);

			for( Object systemRef : systemReferences )
			{
				if( systemRef instanceof IOSImage )
				{
					String sysIp = ((IOSImage)systemRef).getIpAddress();
					if( sysIp.equals(systemIp) )
					{
						systemName = ((IOSImage)systemRef).getName();
						break;
					}
				}
			}
		} 
		
		return systemName;
	}
	  
	//gets the registry reflectively, as the declared return type of getSingleton may differ
	private PhysicalSystemRegistry getSystemRegistry()
	{
	  //perform the invoke...
	  if( systemRegistry == null )
	  {
	      // The returned object is cast to PhysicalSystemRegistry. A ClassCastException or any
	      // failure of the call is logged and leaves the cached field null.
	      Class factoryCls = PhysicalSystemRegistryFactory.class;

	      Class returnTypeCls = null;
	      try
	      {
	          Method singletonMethod = factoryCls.getMethod("getSingleton");  
	          // The return type is read only for the debug log below.
	          returnTypeCls = singletonMethod.getReturnType();   
	          systemRegistry = (PhysicalSystemRegistry)singletonMethod.invoke(null);
	          
	          if( L.isDebugEnabled() )
	          {
	        	  if( PhysicalSystemRegistry.class.equals(returnTypeCls) )
	        		  L.debug("return type for PhysicalSystemRegistryFactory.getSingleton is PhysicalSystemRegistry");
	        	  else
	        		  L.debug("return type for PhysicalSystemRegistryFactory.getSingleton is itf IPhysicalSystemRegistry");
	          }
	      }
	      catch(Exception e)
	      {
	    	  L.error("could not invoke method PhysicalSystemRegistryFactory.getSingleton() ",e);
	      }

	  }

	  return systemRegistry;
	}
}
