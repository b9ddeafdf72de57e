// Stand-in for RDz's API: creates resource identifiers.
package com.ibm.ftt.resources.zos.zosfactory;

public class ZosfactoryFactory
{
	public static final ZosfactoryFactory eINSTANCE = new ZosfactoryFactory();

	public ZOSResourceIdentifier createZOSResourceIdentifier()
	{
		return new ZOSResourceIdentifier();
	}
}
