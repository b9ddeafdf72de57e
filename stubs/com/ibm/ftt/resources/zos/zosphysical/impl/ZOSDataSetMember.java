// Stand-in for RDz's API: a member of a partitioned data set, a file in its folder.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZOSDataSetMember implements IPhysicalResource
{
	private final ZOSDataSet dataset;
	private final File file;

	public ZOSDataSetMember(ZOSDataSet dataset, File file)
	{
		this.dataset = dataset;
		this.file = file;
	}

	public InputStream getContents() throws IOException
	{
		return new FileInputStream(file);
	}

	public IOSImage getSystem()
	{
		return dataset.getSystem();
	}

	public ZOSDataSet getDataset()
	{
		return dataset;
	}

	public String getNameWithoutExtension()
	{
		return file.getName();
	}

	@Override
	public String toString()
	{
		return dataset + "(" + getNameWithoutExtension() + ")";
	}
}
