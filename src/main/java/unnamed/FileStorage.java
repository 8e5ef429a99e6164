package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.wellatro.lrst.HipuApplication;

import java.io.File;

/**
 * Resolves and cleans the app's storage folders. The base is ".lrst" on external storage when it
 * is mounted and writable, otherwise the internal files dir.
 */
public class FileStorage
{
	private static final String TAG = FileStorage.class.getSimpleName();

	public static String getFilesDirPath()
	{
		Context cxt = HipuApplication.getInstance()
				.getApplicationContext();
		File dir = cxt.getFilesDir();
		return dir.getAbsolutePath();
	}

	/**
	 * Both stay null until initDirs runs. getImageDirPath triggers it, but nothing here sets dbDir
	 * lazily.
	 */
	public static String imageDir = null;
	public static String dbDir = null;

	public static String resolveStoragePath( String path )
	{
		// API 8 or higher with external storage mounted places path under dbDir. Otherwise path is
		// returned unchanged. Call initDirs first, or the result starts with "null".
		if ( Build.VERSION.SDK_INT > 7 && isExternalStorageMounted() )
		{
			return dbDir + File.separator + path;
		}
		else
			return path;
	}

	public static String getCachePath( String url, int flag )
	{
		// For example, flag 0 gives "<imageDir>/<crc32 hex>_o".
		return getImageDirPath() + "/" + buildFileName( url, flag );
	}

	public static void clearExpiredFiles( int intervalDays )
	{
		if ( intervalDays < 1 )
		{
			intervalDays = 1;
		}
		long currentTime = System.currentTimeMillis();
		// A value of 7 days gives 604,800,000 ms. The trailing 1000L makes the last multiply a
		// long.
		long expirationTime = currentTime - intervalDays * 24 * 3600 * 1000L;

		String dirPath = FileStorage.getImageDirPath();
		File dir = new File( dirPath );
		if ( dir.isDirectory() )
		{
			// This return also skips the "_o" sweep in the files dir and CacheCleaner.cleanUp
			// below.
			if ( dirPath.endsWith( "splash" ) )
			{
				return;
			}
			String[] children = dir.list();
			for ( int i = 0; i < children.length; i++ )
			{
				File file = new File( dir, children[i] );
				// Only plain files directly in the image dir expire. Subfolders are never entered.
				if ( file.isDirectory() )
				{
					continue;
				}
				if ( file.lastModified() < expirationTime )
				{
					file.delete();
				}
			}
		}

		// Delete expired "_o" files cached in the files dir
		Context cxt = HipuApplication.getInstance()
				.getApplicationContext();
		File filesDir = cxt.getFilesDir();
		String[] children = filesDir.list();
		for ( int i = 0; i < children.length; i++ )
		{
			File file = new File( filesDir, children[i] );
			if ( file.isDirectory() )
			{
				continue;
			}
			String name = file.getName();
			// Only flag-0 names from buildFileName, ending in "_o", are swept here. Other files in
			// the files dir are kept.
			if ( name.endsWith( "_o" ) )
			{
				if ( file.lastModified() < expirationTime )
				{
					file.delete();
				}
			}
		}
		// Runs only after both sweeps, and never when the splash return above fires.
		CacheCleaner.cleanUp();
	}

	/**
	 * Delete a folder and its children recursively
	 * 
	 * @param file
	 *            The folder
	 */
	public static void deleteRecursively( File file )
	{
		Logger2.debug( TAG, "Going to delete path:\n" + file.getPath() );
		// A plain file passed in is not deleted. Only directories are handled.
		if ( file.isDirectory() )
		{
			String[] children = file.list();
			for ( int i = 0; i < children.length; i++ )
			{
				File childFile = new File( file, children[i] );
				if ( childFile.isDirectory() )
				{
					deleteRecursively( childFile );
				}
				else
				{
					if ( !childFile.delete() )
					{
						Logger2.debug( TAG, "delete file failed:" + childFile.getAbsolutePath() );
					}
				}
			}
			// The folder goes last because File.delete fails on a non-empty directory.
			file.delete();
		}
	}

	/**
	 * Deletes direct children only and keeps the folder itself. A child folder that is not empty
	 * survives, because File.delete fails on it.
	 */
	public static void deleteChildren( File file )
	{
		Logger2.debug( TAG, "Going to delete path:\n" + file.getPath() );
		if ( file.isDirectory() )
		{
			String[] children = file.list();
			for ( int i = 0; i < children.length; i++ )
			{
				File child = new File( file, children[i] );
				child.delete();
			}
		}
	}

	/**
	 * Delete a folder under the files dir
	 * 
	 * @param path
	 *            Path relative to the files dir
	 */

	public static void deleteUnderFilesDir( String path )
	{
		// path must be relative. It is joined with "/" onto the files dir.
		path = getFilesDirPath() + "/" + path;
		deleteRecursively( new File( path ) );
	}

	/**
	 * Get size of a folder and its children
	 * 
	 * @param file
	 *            File object of the folder
	 * @return Size
	 */
	public static long getFolderSize( File file )
	{
		long size = 0;
		// A missing path counts as size 0.
		if ( !file.exists() )
		{
			return size;
		}
		File flist[] = file.listFiles();
		for ( int i = 0; i < flist.length; i++ )
		{
			if ( flist[i].isDirectory() )
			{
				size = size + getFolderSize( flist[i] );
				continue;
			}
			size = size + flist[i].length();
		}
		return size;
	}

	/**
	 * Judge whether external storage (typically SDcard) has been mounted
	 * 
	 * @return Availability
	 */
	public static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	}

	/**
	 * Get path of the external folder for this application
	 * 
	 * @return Path of the folder
	 */
	public static String getExternalDirPath()
	{
		// Unlike getBaseDirPath, this does not check whether storage is mounted or writable.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.lrst";
	}

	/**
	 * Get the base path for this application. If external storage is mounted and writable, this path
	 * is of the external storage. Otherwise, internal storage will be used.
	 * 
	 * @return Base path
	 */
	public static String getBaseDirPath()
	{
		// Starts from internal storage and switches only when external storage is mounted and
		// writable.
		String push_dir = FileStorage.getFilesDirPath();
		if ( FileStorage.isExternalStorageMounted() )
		{
			File extFile = Environment.getExternalStorageDirectory();
			if ( extFile != null && extFile.canWrite() )
			{
				push_dir = extFile.getAbsolutePath() + File.separator + ".lrst";
			}
		}
		return push_dir;
	}

	/**
	 * Build file name according to original file name and file type flag
	 * 
	 * @param name
	 *            Original file name
	 * @param flag
	 *            File type flag
	 * @return Cache file name
	 */
	final static public String buildFileName( String name, int flag )
	{
		// The CRC32 hex of name plus a suffix chosen by flag. Any unlisted flag, e.g. 4 or 5,
		// gives "_t".
		String s = HashUtils.crc32Hex( name );
		switch ( flag )
		{
			case 1:
				return s + "_l";
			case 6:
				return s + "_n";
			case 2:
				return s + "_m";
			case 3:
				return s + "_s";
			case 0:
				return s + "_o";
			case 7:
				return s + "_p";
			default:
				return s + "_t";
		}
	}

	public static void initDirs()
	{
		imageDir = getBaseDirPath() + File.separator
				+ "image";
		File file = new File( imageDir );
		if ( !file.exists() )
		{
			// mkdirs also creates the ".lrst" base when it is missing.
			file.mkdirs();
		}

		dbDir = getBaseDirPath() + File.separator
				+ "db";
		file = new File( dbDir );
		file.mkdirs();
	}

	/**
	 * Initializes both imageDir and dbDir on first use.
	 */
	public static String getImageDirPath()
	{
		if ( imageDir != null )
		{
			return imageDir;
		}
		else
		{
			initDirs();
			return imageDir;
		}
	}

	/**
	 * Empties the image dir but keeps the dir.
	 */
	public static void clearImageDir()
	{
		File file = new File( FileStorage.getImageDirPath() );
		deleteChildren( file );
	}
}
