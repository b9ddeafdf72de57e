package com.ez.rdz.resources.mainframe.analysis;

/**
 * A z/OS resource selected for the mainframe analysis.
 */
public interface IResourceIdentifier
{
	/**
	 * @return the IP address of the system that holds the resource.
	 */
	String systemIp();

	/**
	 * @return the resource as the analysis lists it.
	 */
	String resourceName();
}
