// Stand-in for the AD client's API: thrown when the user cancels a job.
package com.ez.mainframe.data.utils;

public class CanceledException extends RuntimeException
{
	public CanceledException(String message)
	{
		super(message);
	}
}
