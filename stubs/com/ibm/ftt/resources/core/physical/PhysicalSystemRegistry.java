// Stand-in for RDz's registry of z/OS connections: those of the file named by rdz.systems, one a line,
// SYSTEMNAME=ipaddress; the folder of the same name beside it holds the system's data sets.
package com.ibm.ftt.resources.core.physical;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PhysicalSystemRegistry
{
	public Object[] getSystems(int type)
	{
		File file = new File(System.getProperty("rdz.systems", "")).getAbsoluteFile();
		Properties systems = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			systems.load(in);
		}
		catch (IOException e)
		{
			return new Object[0];
		}
		return systems.stringPropertyNames().stream().sorted()
				.map(name -> new OSImage(name, systems.getProperty(name).trim(), new File(file.getParentFile(), name))).toArray();
	}

	public static class OSImage implements IOSImage
	{
		private final String name;
		private final String ipAddress;
		private final File folder;

		OSImage(String name, String ipAddress, File folder)
		{
			this.name = name;
			this.ipAddress = ipAddress;
			this.folder = folder;
		}

		public String getName()
		{
			return name;
		}

		public String getIpAddress()
		{
			return ipAddress;
		}

		public File getFolder()
		{
			return folder;
		}
	}
}
