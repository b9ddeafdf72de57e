package com.ez.rdz.resources.mainframe.analysis;

/**
 * A member of a partitioned data set.
 */
public record RDZPartitionedDataSetMemberIdentifier(String systemIp, String libraryName, String memberName) implements IResourceIdentifier
{
	@Override
	public String resourceName()
	{
		return libraryName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
