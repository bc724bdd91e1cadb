package com.dradatro.android.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
	/**
	 * delete a file; if the file does not exist, its parent directories are
	 * created instead
	 * 
	 * @return true if operation is successful
	 */
	public static boolean deleteFile(String path) {
		// The path must contain File.separator. Otherwise lastIndexOf returns -1 and substring
		// throws.
		File file = new File(path);

		if (!file.exists()) {
			// create the parent directories
			if (isExternalStorageAvailable()) {
				// mkdirs returns false when the directories already exist. In that case a missing
				// file in an existing directory makes this method return false.
				if (!createDirectories(path.substring(0,
						path.lastIndexOf(File.separator)))) {
					return false;
				}
			} else {
				return false;
			}
		} else if (file.exists()) {
			return file.delete();
		}

		return true;
	}

	/**
	 * check if external storage is available
	 * 
	 * @return storage available
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();

		if (state != null) {
			// Only the states listed here count as unavailable. Any other non-null state, such as
			// MEDIA_CHECKING, counts as available.
			if (state.equals(Environment.MEDIA_NOFS)
					|| state.equals(Environment.MEDIA_REMOVED)
					|| state.equals(Environment.MEDIA_UNMOUNTED)
					|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
					|| state.equals(Environment.MEDIA_SHARED)) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * create directories by path
	 * 
	 * @return true if successful
	 */
	public static boolean createDirectories(String path) {
		try {
			// Returns false both when the directory already exists and when mkdirs throws.
			return new File(path).mkdirs();
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * get external storage root path
	 * @return root path if external storage is available, else null
	 */
	public static final String getExternalStorageDirectory() {
		String retPath = null;

		if (isExternalStorageAvailable()) {
			File file = Environment.getExternalStorageDirectory();

			// Stays null unless the root exists and is writable.
			if ((file != null) && (file.exists()) && (file.canWrite())) {
				retPath = file.getPath();
			}
		}

		return retPath;
	}

	/**
	 * get app root directory<br/>
	 * if external storage is available this method return the path, else null
	 * 
	 * @see StorageUtils#getExternalStorageDirectory()
	 * @return path
	 */
	public static final String getAppRootDir(final Context context) {
		String retPath = null;

		if (isExternalStorageAvailable()) {
			String rootPath = getExternalStorageDirectory();

			if (rootPath != null) {
				// Only builds the path. The directory is not created here.
				retPath = rootPath + File.separator + getAppFolderName(context);
			}
		}

		return retPath;
	}

	/**
	 * get the cache dir for the app<br/>
	 * if external storage is available this method returns the path, else null
	 * 
	 * @see StorageUtils#getExternalStorageDirectory()
	 * @return path
	 */
	public static final String getCacheDir(final Context context) {
		String retPath = null;

		if (isExternalStorageAvailable()) {
			String rootPath = getExternalStorageDirectory();

			if (rootPath != null) {
				retPath = rootPath + File.separator + getAppFolderName(context)
						+ File.separator + "cache";
				// Creates the cache directory on every call. The result is ignored, so the
				// returned path may not exist.
				createDirectories(retPath);
			}
		}

		return retPath;
	}

	/**
	 * get folder name by context
	 * 
	 * @return folder name
	 */
	private static final String getAppFolderName(final Context context) {
		// A null context and any package not listed below both get "dradatro". That is the same
		// folder as getDefaultRootDir.
		String fName = "dradatro";

		if (context == null) {
			return fName;
		}

		if (context.getPackageName().equals("com.dradatro.android.pro2")) {
			fName = "dradatroPRO";
		} else if (context.getPackageName().equals("com.dradatro.android.rbmc")) {
			fName = "Coach";
		} else if (context.getPackageName().equals("com.dradatro.android.roadbike.lite")) {
			fName = "roadbike";
		} else if (context.getPackageName().equals("com.dradatro.android.roadbike.pro")) {
			fName = "roadbikePRO";
		} else if (context.getPackageName().equals("com.dradatro.android.mountainbike.lite")) {
			fName = "mountainbike";
		} else if (context.getPackageName().equals("com.dradatro.android.mountainbike.pro")) {
			fName = "mountainbikePRO";
		} else if (context.getPackageName().equals("com.dradatro.android.sixpack.lite")) {
			fName = "sixpack";
		} else if (context.getPackageName().equals("com.dradatro.android.butttrainer.lite")) {
			fName = "butttrainer";
		}

		return fName;
	}

	/**
	 * get the default root dir<br/>
	 * if external storage is available this method will return the path, else
	 * null
	 * 
	 * @see StorageUtils#getExternalStorageDirectory()
	 * @return path
	 */
	public static final String getDefaultRootDir() {
		String retPath = null;

		if (isExternalStorageAvailable()) {
			String rootPath = getExternalStorageDirectory();

			if (rootPath != null) {
				retPath = rootPath + File.separator + "dradatro";
			}
		}

		return retPath;
	}

	/**
	 * get the files dir on internal storage<br/>
	 * this method returns null if param context is null
	 * 
	 * @return path
	 */
	public static final String getFilesDirPath(final Context context) {
		return (context == null) ? null : context
				.getFilesDir().getPath();
	}

	/**
	 * get the data dir inside the app root dir on external storage<br/>
	 * if external storage is available this method returns the path, else null
	 * 
	 * @see StorageUtils#getAppRootDir(Context)
	 * @return path
	 */
	public static final String getDataDir(final Context context) {
		String retPath = null;

		if (isExternalStorageAvailable()) {
			String rootPath = getAppRootDir(context);

			if (rootPath != null) {
				// Only builds the path. Unlike getCacheDir, nothing is created.
				retPath = rootPath + File.separator + "data";
			}
		}

		return retPath;
	}
}
