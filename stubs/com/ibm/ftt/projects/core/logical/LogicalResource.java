// Stand-in for RDz's API: an element of the z/OS views' selection, as handed to an object action.
package com.ibm.ftt.projects.core.logical;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;

public class LogicalResource
{
	private final IPhysicalResource physicalResource;

	public LogicalResource(IPhysicalResource physicalResource)
	{
		this.physicalResource = physicalResource;
	}

	public IPhysicalResource getPhysicalResource()
	{
		return physicalResource;
	}
}
