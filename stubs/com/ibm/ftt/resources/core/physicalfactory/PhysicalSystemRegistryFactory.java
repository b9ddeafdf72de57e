// Stand-in for RDz's API: hands out the registry of z/OS connections.
package com.ibm.ftt.resources.core.physicalfactory;

import com.ibm.ftt.resources.core.physical.PhysicalSystemRegistry;

public class PhysicalSystemRegistryFactory
{
	private static final PhysicalSystemRegistry SINGLETON = new PhysicalSystemRegistry();

	public static PhysicalSystemRegistry getSingleton()
	{
		return SINGLETON;
	}
}
