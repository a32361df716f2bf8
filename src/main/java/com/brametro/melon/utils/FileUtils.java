package com.brametro.melon.utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Deletes everything inside the directory (files and sub-directories), keeping the directory.
	 */
	public static void deleteSubFiles(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteSubFiles(f.getPath());
			if (!f.delete())
				LogU.w(TAG, "deleteSubFiles: cannot delete " + f);
		}
	}

	/**
	 * A name safe for any file system: the lower-case hex MD5 of the text (UTF-8).
	 */
	public static String makeSafeFileNameByMD5(String name) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(String.valueOf(name).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
