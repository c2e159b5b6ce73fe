package com.belsaren.youngutil.util;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class DBUtil {
	/**
	 * Database directory under the package name, e.g.
	 * /data/data/com.belsaren.interstellarscreenlock/databases.
	 */
	public static final String DB_DIR_FORMAT = "/data/data/%s/databases";

	/**
	 * Copies the named database to recordDbPath. Does nothing if the database does not exist yet.
	 * Returns -1 when the copy fails, else 0.
	 */
	public static int exportDb(Context context, String recordDbPath, String dbFileName) {
		String dbDirectory = String.format(DB_DIR_FORMAT, context.getPackageName());
		String dbPath = dbDirectory + "/" +  dbFileName;
		File file = new File(dbPath);
		if (file.exists()) {
			LogPrint.debug("export db start");
			if (IOUtil.copyFile(context, dbPath, recordDbPath) != 0) return -1;
			LogPrint.debug("export db finish");
		}
		return 0;
	}

	/**
	 * Creates the directory if needed, then overwrites the named database from the stream. Nothing
	 * is written unless that file already exists. Returns -1 when the copy fails, which leaves the
	 * old database whole, else 0.
	 */
	public static int importDb(Context context, String dbFileName,
			InputStream inputStream) {
		String databasesPath = String.format(DB_DIR_FORMAT, context.getPackageName());
		File file = new File(databasesPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String dbPath = databasesPath + "/" + dbFileName;
		File file1 = new File(dbPath);
		if (file1.exists()) {
			LogPrint.debug("import db start");
			File temp = new File(dbPath + ".tmp");
			if (IOUtil.copyFile(context, inputStream, temp.getPath()) != 0 || !temp.renameTo(file1)) {
				temp.delete();
				return -1;
			}
			LogPrint.debug("import db finish");
		}
		return 0;
	}
}
