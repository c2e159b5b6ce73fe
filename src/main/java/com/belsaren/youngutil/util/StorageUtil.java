/*
 * Reports storage roots as StorageInfo entries. getStorageList returns at most one entry, the
 * primary external storage path, and only while that storage is mounted.
 */
package com.belsaren.youngutil.util;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

	public static class StorageInfo {
		public String path;

		public StorageInfo(String path) {
			this.path = path;
		}
	}

	/**
	 * The external storage while it is mounted, else an empty list.
	 */
	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			list.add(new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath()));
		}
		return list;
	}
}
