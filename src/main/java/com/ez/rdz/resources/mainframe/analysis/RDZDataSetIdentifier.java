package com.ez.rdz.resources.mainframe.analysis;

/**
 * A data set, with the name of its type.
 */
public record RDZDataSetIdentifier(String systemIp, String dataSetName, String typeName) implements IResourceIdentifier
{
	@Override
	public String resourceName()
	{
		return dataSetName + " " + typeName; //$NON-NLS-1$
	}
}
