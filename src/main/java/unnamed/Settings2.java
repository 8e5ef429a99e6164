/*
 * Static wrappers over the app's private "settings" SharedPreferences. Every method looks the file
 * up again through the application instance. Each put commits synchronously and ignores the
 * result. Missing keys read as null for strings, 0 for getLong2 and getInt, and false for
 * getBoolean(String).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.wellatro.lrst.HipuApplication;

import java.io.File;

public class Settings2
{
	public static String getString( String key )
	{
		return HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE )
				.getString( key, null );
	}

	public static void putString( String key, String val )
	{
		Editor editor = HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE ).edit();
		editor.putString( key, val );
		// commit writes to disk on the calling thread, so the value is persisted before the method
		// returns.
		editor.commit();
	}

	public static long getLong2( String key )
	{
		return HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE )
				.getLong( key, 0 );
	}

	public static void putInt( String key, int value )
	{
		Editor editor = HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE ).edit();
		editor.putInt( key, value );
		editor.commit();
	}
	
	public static boolean getBoolean( String key )
	{
		return HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE )
				.getBoolean( key, false );
	}
	
	/**
	 * Unlike getInt, the caller chooses the value returned for a missing key.
	 */
	public static int getInt2(String key,int defValue)
	{
		return HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE )
				.getInt( key, defValue );
	}
	
	public static int getInt(String key )
	{
		
			return HipuApplication.getInstance()
					.getSharedPreferences( "settings", 0 )
					.getInt( key, 0 );
			}
	
	
	public static boolean getBoolean(String key,Boolean defValue)
	{
		// The Boolean default is unboxed here, so passing null throws NullPointerException.
		return HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE )
				.getBoolean( key, defValue );
		}
	public static void putBoolean( String key, boolean val )
	{
		Editor editor = HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE ).edit();
		editor.putBoolean( key, val );
		editor.commit();
	}

	public static void putLong( String key, long val )
	{
		Editor editor = HipuApplication.getInstance()
				.getSharedPreferences( "settings", Context.MODE_PRIVATE ).edit();
		editor.putLong( key, val );
		editor.commit();
	}

	public static void clearSettingsFile()
	{
		
		Context cxt = HipuApplication.getInstance()
				.getApplicationContext();
		// Clears every key in memory and on disk before the backing XML file is removed.
		cxt.getSharedPreferences( "settings", Context.MODE_PRIVATE ).edit().clear().commit();
		// Derives the prefs directory from the files directory; for example,
		// "/data/data/pkg/files" becomes "/data/data/pkg/shared_prefs", and the file deleted is
		// its settings.xml.
		String path = cxt.getFilesDir().getPath()
				.replace( "files", "shared_prefs" ) ;
		path += "/settings.xml";
		File file = new File(path);
		try
		{
			if(file.exists())
			{
				file.delete();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
