/*
 * Static image I/O helpers. loadBitmap downloads a URL into memory and decodes it into a Bitmap.
 * saveBitmapToFile copies content behind a content Uri into a fixed file on external storage, or
 * in the app cache when none is mounted. Both stream through copy with a 4 KB buffer and close
 * their streams with closeStream whether or not they fail.
 */
package com.brametro.melon.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	
	/**
	 * Returns null if the download fails or if BitmapFactory cannot decode the bytes. The whole
	 * response is held in memory before decoding.
	 */
	public static Bitmap loadBitmap(String url) {
		 
		InputStream in = null;
		BufferedOutputStream out = null;
        Bitmap mBitmap = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			// Without this flush, up to 4096 bytes can stay in the buffered stream. A 3000-byte
			// image, for example, would leave dataStream empty when toByteArray runs.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.e(TAG, "Could not load Bitmap from: " + url);
			
		} finally {
			closeStream(in);
			closeStream(out);
		}
		
		return mBitmap;
	}
	
	/**
	 * Every call writes the same file name, so each save overwrites the previous image. Returns a
	 * file Uri, or null on failure.
	 */
	public static Uri saveBitmapToFile(Activity activity, Uri url)
	{
		InputStream in = null;
        OutputStream out = null;
        File albumImageFile = null;
		File cacheDir = null;
        Uri saveUri = null;
		// Uses a "melon" folder on mounted external storage, otherwise the activity's cache
		// directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 외부 SD가 마운트된것이니까 그 외부 SD 안의 경로를 잡아 준다.
            cacheDir = new File(Environment.getExternalStorageDirectory(), "melon");
        }
        else
        {
            // 내부SD의 캐쉬디렉토리 경로를 잡는다.
			cacheDir = activity.getCacheDir();
        }
		
        if (!cacheDir.exists())
        {
            // 캐슁할 디렉토리가 없으면 만듬
        	cacheDir.mkdirs();
        }

        // 그리고 디렉토리안에 web_album_image 라는 파일이름을 정한다.
        albumImageFile = new File(cacheDir, "web_album_image");
		// A FileNotFoundException from either open is an IOException, so it lands in the catch and
		// returns null.
		try {
			in = activity.getContentResolver().openInputStream(url);
			out = new FileOutputStream(albumImageFile);
			copy(in, out);
			// Set only after the copy succeeds, so a partial write still returns null.
			saveUri = Uri.fromFile(albumImageFile);
		} catch (IOException e) {
			Log.e(TAG, "Could not saveBitmapToFile from: " + url);
			
		} finally {
			closeStream(in);
			closeStream(out);
		}
		
		return saveUri;
	}

	
	
	/**
	 * closeStream
	 * 
	 * @param stream
	 */
	private static void closeStream(Closeable stream) {
		// Null-safe, so callers can pass streams that never opened. Close failures are logged, not
		// thrown.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e(TAG, "Could not close stream", e);
			}
		}
	}

	/**
	 * copy
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Reads until end of stream. It neither flushes nor closes, which is left to the callers.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
