// Stand-in for RDz's API: names a data set, or a member of one, on a system.
package com.ibm.ftt.resources.zos.zosfactory;

public class ZOSResourceIdentifier
{
	private String system;
	private String dataSetName;
	private String memberName;

	public String getSystem()
	{
		return system;
	}

	public void setSystem(String system)
	{
		this.system = system;
	}

	public String getDataSetName()
	{
		return dataSetName;
	}

	public void setDataSetName(String dataSetName)
	{
		this.dataSetName = dataSetName;
	}

	public String getMemberName()
	{
		return memberName;
	}

	public void setMemberName(String memberName)
	{
		this.memberName = memberName;
	}
}
