package com.ez.rdz.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts that the user sees from the bundle messages.properties in the package of the class that asks.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

	private Messages()
	{
	}

	public static String getString(Class<?> cls, String key)
	{
		return ResourceBundle.getBundle(cls.getPackageName() + "." + BUNDLE_NAME, Locale.getDefault(), cls.getClassLoader()).getString(key); //$NON-NLS-1$
	}

	public static String getString(Class<?> cls, String key, Object[] params)
	{
		return MessageFormat.format(getString(cls, key), params);
	}
}
