// Stand-in for RDz's API: a data set or member on a z/OS system.
package com.ibm.ftt.resources.core.physical;

public interface IPhysicalResource
{
}
