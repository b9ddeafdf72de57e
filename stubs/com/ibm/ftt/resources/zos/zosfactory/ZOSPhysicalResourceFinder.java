// Stand-in for RDz's API: finds a data set or member in the folder of its system.
package com.ibm.ftt.resources.zos.zosfactory;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.PhysicalSystemRegistry.OSImage;
import com.ibm.ftt.resources.core.physicalfactory.PhysicalSystemRegistryFactory;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;

import java.io.File;

public class ZOSPhysicalResourceFinder
{
	public static final ZOSPhysicalResourceFinder eINSTANCE = new ZOSPhysicalResourceFinder();

	/**
	 * @return the member or data set, or null when the system lacks it.
	 */
	public IPhysicalResource findPhysicalResource(ZOSResourceIdentifier identifier)
	{
		for (Object system : PhysicalSystemRegistryFactory.getSingleton().getSystems(2))
		{
			OSImage image = (OSImage) system;
			File dataSet = new File(image.getFolder(), String.valueOf(identifier.getDataSetName()));
			if (!image.getName().equals(identifier.getSystem()) || !dataSet.exists())
				continue;
			ZOSDataSet resource = new ZOSDataSet(image, dataSet);
			if (identifier.getMemberName() == null)
				return resource;
			File member = new File(dataSet, identifier.getMemberName());
			return member.isFile() ? new ZOSDataSetMember(resource, member) : null;
		}
		return null;
	}
}
