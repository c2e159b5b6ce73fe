/*
 * Copies bytes to a file in 2048-byte chunks, truncating any existing target. Returns 0 on
 * success, or prints the stack trace and returns -1 on any failure. Both overloads close every
 * stream they use, including an InputStream passed in by the caller.
 */
package com.belsaren.youngutil.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	/**
	 * 拷贝文件
	 */
	public static int copyFile(Context context, String fromFileName, String toFileName) {
		try (InputStream in = new FileInputStream(fromFileName);
				OutputStream output = new FileOutputStream(toFileName)) {
			byte[] buffer = new byte[2048];
			int length;
			while ((length = in.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 拷贝文件
	 */
	public static int copyFile(Context context, InputStream in, String toFileName) {
		try (in; OutputStream output = new FileOutputStream(toFileName)) {
			byte[] buffer = new byte[2048];
			int length;
			while ((length = in.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
