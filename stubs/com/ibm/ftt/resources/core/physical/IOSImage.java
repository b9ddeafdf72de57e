// Stand-in for RDz's API: a connection to a z/OS system.
package com.ibm.ftt.resources.core.physical;

public interface IOSImage
{
	String getName();

	String getIpAddress();
}
