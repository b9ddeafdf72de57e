// Stand-in for the AD client's API: looks a service up by its type.
package com.ez.internal.utils;

import java.util.ServiceLoader;

public class ServiceUtils
{
	public static <T> T getService(Class<T> type)
	{
		return ServiceLoader.load(type, type.getClassLoader()).findFirst().orElse(null);
	}
}
