/*
 * Checks external storage before images are saved. It can tell whether the storage is mounted and,
 * if asked, writable. It can estimate how many pictures fit in the free space, and it can map that
 * estimate to a user-facing message. calculatePicturesRemaining returns a negative code on
 * failure. getCheckStorageStateError turns that code, or a count below one, into a string
 * resource, and checkStorageState is true only when no message results.
 */
package com.selritra.daotachuanqi.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.selritra.daotachuanqi.R;

import java.io.File;

public class StorageHelper {
	private static final String TAG = "MenuHelper";

	public static final int NO_STORAGE_ERROR = -1;
	public static final int CANNOT_STAT_ERROR = -2;

	private static boolean checkFsWritable() {
		// Checks writability through the DCIM directory, creating it if it
		// does not exist yet.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM";
		File directory = new File(directoryName);
		// If DCIM is missing and cannot be created, the storage counts as not writable.
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}

	public static boolean hasStorage() {
		return hasStorage(true);
	}

	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				return checkFsWritable();
			} else {
				return true;
			}
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static int calculatePicturesRemaining() {
		try {
			if (!hasStorage()) {
				return NO_STORAGE_ERROR;
			}
			String storageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			StatFs stat = new StatFs(storageDirectory);
			// The product is taken in float so large cards do not overflow int; it is then divided
			// by 1,500,000 bytes per picture. For example, 1,000,000 free blocks of 4096 bytes
			// gives 4,096,000,000 / 1,500,000 ≈ 2730.67, cast down to 2730.
			float remaining = ((float) stat.getAvailableBlocks() * (float) stat
					.getBlockSize()) / 1500000f;
			return (int) remaining;
		} catch (Exception e) {
			return CANNOT_STAT_ERROR;
		}
	}

	public static boolean checkStorageState(Context context) {
		int remaining = calculatePicturesRemaining();
		String noStorageText = getCheckStorageStateError(remaining, context);
		return (noStorageText == null);
	}
	
	public static String getCheckStorageStateError(int remaining, Context context){
		String noStorageText = null;
		if (remaining == NO_STORAGE_ERROR) {
			String state = Environment.getExternalStorageState();
			// While the card is still being checked after insertion, a preparing message is shown
			// instead of no-storage.
			if (Environment.MEDIA_CHECKING.equals(state)) {
				noStorageText = context.getString(R.string.preparing_sd);
			} else {
				noStorageText = context.getString(R.string.no_storage);
			}
		} else if (remaining == CANNOT_STAT_ERROR) {
			noStorageText = context.getString(R.string.access_sd_fail);
		} else if (remaining < 1) {
			noStorageText = context.getString(R.string.not_enough_space);
		}
		return noStorageText;
	}
}
