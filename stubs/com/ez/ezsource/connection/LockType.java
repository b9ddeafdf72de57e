// Stand-in for the AD client's API: how a project database is locked while work runs on it.
package com.ez.ezsource.connection;

public enum LockType
{
	Shared
}
