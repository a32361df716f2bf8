package com.brametro.melon.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

public class ImageUtils {

	/**
	 * FIT_XY: the whole image, scaled to fit inside the box (aspect kept). CROP_CENTER: the box
	 * filled, the overflow cut off evenly on both sides.
	 */
	public enum ScaleType {
		FIT_XY, CROP_CENTER
	}

	/**
	 * Scales the bitmap to the box as the scale type says. Returns the same bitmap when it
	 * already has the result's size.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int width, int height, ScaleType type) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		if (sw <= 0 || sh <= 0 || width <= 0 || height <= 0)
			return src;

		if (type == ScaleType.FIT_XY) {
			float scale = Math.min((float) width / sw, (float) height / sh);
			int dw = Math.max(1, Math.round(sw * scale));
			int dh = Math.max(1, Math.round(sh * scale));
			if (dw == sw && dh == sh)
				return src;
			return Bitmap.createScaledBitmap(src, dw, dh, true);
		}

		float scale = Math.max((float) width / sw, (float) height / sh);
		int dw = Math.max(width, Math.round(sw * scale));
		int dh = Math.max(height, Math.round(sh * scale));
		Bitmap scaled = (dw == sw && dh == sh) ? src : Bitmap.createScaledBitmap(src, dw, dh, true);
		if (dw == width && dh == height)
			return scaled;
		Bitmap cropped = Bitmap.createBitmap(scaled, (dw - width) / 2, (dh - height) / 2, width, height);
		if (scaled != src && scaled != cropped)
			scaled.recycle();
		return cropped;
	}

	/**
	 * The photo of the contact of a contacts data row (its contact_id column), as a content URI
	 * string ImageFetcher loads; null when the contact has no photo.
	 */
	public static String getThumbnailUri(Cursor cursor, ContentResolver cr) {
		long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Cursor c = cr.query(contactUri, new String[] { ContactsContract.Contacts.PHOTO_ID }, null, null, null);
		if (c == null)
			return null;
		try {
			if (c.moveToFirst() && !c.isNull(0) && c.getLong(0) > 0)
				return contactUri.toString();
			return null;
		} finally {
			c.close();
		}
	}
}
