/*
 * Keeps a device UUID in a private preferences file; create must run first, since the get and set
 * methods use the prefs it opens.
 */
package app.pelvivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SystemInfo {
	private static final String PREFS_FILE = "system_info.xml";
	private static final String PREFS_Device_UUID = "Device_UUID";  //Device UUID
	private static SharedPreferences prefs;
	private static Context context;
	
	public static void create(Context ctx)
	{
		context = ctx;
		prefs = ctx.getSharedPreferences(PREFS_FILE, 0);
	}
	
	public static String getDeviceUUID()
	{
		// With no stored value, each call returns a new random UUID that is not saved.
		return prefs.getString(PREFS_Device_UUID, UUID.randomUUID().toString());
	}
	
	public static void setDeviceUUID(String sUUID)
	{
		prefs.edit().putString(PREFS_Device_UUID, sUUID).commit();
	}
}
