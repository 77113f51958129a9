// Stand-in for the Umeng social SDK (com.umeng.socialize.utils.Log): the SDK's log switch.
package com.umeng.socialize.utils;

public class Log {

	/** When true the share controller logs what it shares. */
	public static boolean LOG = false;
}
