// Stand-in for the AD client's API: the types of stored procedure parameters.
package com.ez.ezdao.api;

public enum EZSourceDataType
{
	String
}
