// Stand-in for RDz's API: a data set, the folder of a partitioned one or the file of a sequential one.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.io.File;

public class ZOSDataSet implements IPhysicalResource
{
	private final IOSImage system;
	private final File file;

	public ZOSDataSet(IOSImage system, File file)
	{
		this.system = system;
		this.file = file;
	}

	public String getName()
	{
		return file.getName();
	}

	public IOSImage getSystem()
	{
		return system;
	}

	public String getResourceType()
	{
		return file.isDirectory() ? "PHYSICAL_PARTITIONED_DATASET" : "PHYSICAL_SEQUENTIAL_DATASET";
	}

	@Override
	public String toString()
	{
		return system.getName() + " " + getName();
	}
}
