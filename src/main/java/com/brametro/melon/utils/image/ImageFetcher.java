/*
 * Turns a Uri into a bitmap no larger than the configured width and height, using the sampled
 * decoders inherited from ImageResizer. The overriding processBitmap(Object) sends Uri data to a
 * private dispatcher and passes everything else to the superclass. The dispatcher picks a source
 * by scheme: http through the optional disk cache or a direct stream, content providers (contact
 * photos, contact data blobs, video thumbnails or plain descriptors), app resources, and local
 * files, where video extensions get a frame extracted. A result wider or taller than the target
 * box is scaled down once at the end. The download cache is shared state set through
 * setDownloadCache; without it, network images are decoded straight from the connection and
 * nothing is stored.
 */
package com.brametro.melon.utils.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.utils.ImageUtils;
import com.brametro.melon.utils.LogU;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * The main differences from the normal ImageWorker are that this class can
 * fetch images from URLs.
 * 
 */
public class ImageFetcher extends ImageResizer {
    protected static final String TAG = "ImageFetcher";

    /**
     * Disk cache for downloaded images, keyed by the full uri string; when null, http images are
     * decoded directly from the connection instead.
     */
    private DiskLruCache mHttpCache;

    public void setDownloadCache(DiskLruCache c) {
        mHttpCache = c;
    }
    public DiskLruCache getDownloadCache () {
        return mHttpCache;
    }

    public ImageFetcher(Context context, int width, int height) {
        super(context, width, height);
        init(context);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
    }

    private void init(Context context) {
        checkConnection(context);
    }

    /**
     * Simple network connection check.
     * 
     * @param context
     */
    private void checkConnection(Context context) {
    	// Only logs when there is no active or connecting network; construction and later
    	// downloads go ahead either way.
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            LogU.e(TAG, "checkConnection - no connection found");
        }
    }

    /**
     * The main process method, which will be called by the ImageWorker in the
     * AsyncTask background thread.
     * 
     * @param uri
     *            The uri to load the bitmap from (http, content, android.resource or file)
     * @return The loaded and resized bitmap
     */
    private Bitmap processBitmap(Uri uri) {
    	Bitmap bitmap = null;
    	String scheme = uri.getScheme();
        // A uri with no scheme matches none of the branches, so null is returned.
        if (scheme == null) {
            // Bad uri: nothing to load
        }
        else if (scheme.startsWith("http")) {
            if (mHttpCache != null) {
            	String uriStr = uri.toString();
                File f = new File(mHttpCache.createFilePath(uriStr));
                // Check in the disk cache and if it doesn't exist, then read
                // from the internet
                if (!mHttpCache.containsKey(uriStr)) {
                    downloadBitmap(mContext, uri, f);
                }

                if (f != null && f.exists()) {
                    bitmap = decodeSampledBitmapFromFile(f.getAbsolutePath(), mImageWidth,
                            mImageHeight);
                    
                    // A cached file that exists but cannot be decoded is deleted, and this call
                    // returns null.
                    if(bitmap == null) {
                    	LogU.e(TAG, "cache file seem to be corrupted. deleting it: " + uri + ", file size: " + f.length());
                    	f.delete();
                    }
                }
            }
            else {
            	bitmap = fetchBitmapFromUri(mContext, uri);
            }
        }
        else if (scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
        	// Contact uris are matched by path; one ending in the photo directory segment is read
        	// through a read-only file descriptor, and any other contact uri goes through
        	// openContactPhotoInputStream.
        	if (uri.getPath().contains(ContactsContract.Contacts.CONTENT_URI.getPath())) {
        		
        		if(uri.getLastPathSegment().equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
                    try {
                        final ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                        try {
                            bitmap = decodeSampledBitmapFromFileDescriptor(pfd.getFileDescriptor(), mImageWidth, mImageHeight);
                        }
                        finally {
                            pfd.close();
                        }
                    }
                    catch (IOException e) {
                        LogU.w(TAG, e.toString() + ": " + uri);
                    }
        		}
        		else {
        			InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
        			
        			bitmap = decodeSampledBitmapFromStream(is, mImageWidth, mImageHeight);
                    if(is != null) {
                    	try {
                        	is.close();
                        } catch (IOException e) {
                            LogU.e(TAG, e.toString());
                		}
                    }		
        		}
    			
    		}
    		else if (uri.getPath().contains(ContactsContract.Data.CONTENT_URI.getPath())) {
    			// The photo column is read from the first row only; if there is no row or the
    			// query throws, blob stays null and null is what gets decoded.
    			byte[] blob = null;
    			
    			Context context = MelonAppBase.getContext();

    			ContentResolver cr = context.getContentResolver();
    			Cursor c = cr.query(uri, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, 
    					null, null, null);
    			try {
        			if(c.moveToFirst()) {
        				blob = c.getBlob(0);
        			}
    			}
    			catch(Exception e) {
    				LogU.e(TAG, e.toString());
    			}
    			finally {
    				c.close();
    			}

    			bitmap = decodeSampledBitmapFromByteArray(blob, mImageWidth, mImageHeight);
    		}
    		else if ("video".equals(uri.getPathSegments().get(1))) {
    			// Thumbnails 의 kind -->  1 : MINI_KIND(512x384), 2 : FULL_SCREEN_KIND
        		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
				// Either target side above 300 selects the full-screen kind: 320x240 gets
				// FULL_SCREEN_KIND, while 200x200 keeps MINI_KIND.
				if(mImageWidth > 300 || mImageHeight > 300) {
					kind = MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
				}

				long id = ContentUris.parseId(uri);
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id, kind, null);
            }
    		else {
        		try {
                    // Other content uris are opened read-only. The descriptor is closed in finally
                    // even if decoding throws, and an IOException (including file not found) is
                    // logged and leaves bitmap null.
                    final ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                    try {
                        bitmap = decodeSampledBitmapFromFileDescriptor(pfd.getFileDescriptor(), mImageWidth, mImageHeight);
                    }
                    finally {
                        pfd.close();
                    }
                }
                catch (IOException e) {
                	LogU.w(TAG, e.toString() + ": " + uri);
                }
    		}
        }
        else if (scheme.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
        	// The last path segment is parsed as a numeric resource id, so a uri ending in /123
        	// decodes resource 123; the long is narrowed to int.
        	int reid = (int) ContentUris.parseId(uri);
        	bitmap = decodeSampledBitmapFromResource(mContext.getResources(), reid, mImageWidth, mImageHeight);
        } 
        else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE) ) {
            // The last segment is used only for the extension test, and the full path is what gets
            // decoded. The test is case-sensitive, so clip.MP4 goes to the image decoder.
            final String filePath = uri.getLastPathSegment();
            if(filePath != null) {
                if (filePath.endsWith("mp4")
                		|| filePath.endsWith("wav")
                		|| filePath.endsWith("avi")
                		|| filePath.endsWith("mpeg")
                		|| filePath.endsWith("mpg")
                		|| filePath.endsWith("mov")) {
                	bitmap = retrieveVideoFrameFromFile(uri.getPath());
                } 
                else {
                	bitmap = decodeSampledBitmapFromFile(uri.getPath(), mImageWidth, mImageHeight);
                }
            } 
            else {
            	LogU.e(TAG, "lastPathSegment is null: " + uri);
            }
        }
        
        // Scaling happens only when a side exceeds the target; for example, a 1024x768 result with
        // a 512x512 target is passed to scaleBitmap with mScaleType. The source is recycled only
        // when a different bitmap comes back, so a bitmap returned unchanged stays usable.
        if(bitmap != null && (bitmap.getWidth() > mImageWidth || bitmap.getHeight() > mImageHeight) ) {
            Bitmap scaled = ImageUtils
                            .scaleBitmap(bitmap, mImageWidth, mImageHeight, mScaleType);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        return bitmap;
    }
    
    /**
     * Returns null when the retriever is not supported or anything throws. getFrameAtTime takes
     * microseconds, so 10*1000000 asks for the frame near the 10-second mark, and the retriever is
     * released in finally.
     */
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
	private static Bitmap retrieveVideoFrameFromFile(String videoFilePath) {
    	Bitmap bitmap = null;
		if (Utils.isMediaMetaRetrieverSupported()) {
			try {
				MediaMetadataRetriever mdr = new MediaMetadataRetriever();
				if (mdr != null) {
					try {
						mdr.setDataSource(videoFilePath);
						bitmap =mdr.getFrameAtTime(10*1000000);
					}
					finally {
						mdr.release();
					}
				}
			}
			catch (Exception e) {
				LogU.e(TAG, "error during retrieveVideoFrame - " + e.toString());
			}
		}
		return bitmap;
	}

    /**
     * Override to handle Uri data; any other data is passed to the superclass.
     * 
     * @param data
     * @return
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        // Entry point from the worker: Uri data takes the scheme dispatcher above, and any other
        // type keeps the superclass behaviour.
        return (data instanceof Uri) ? 
            processBitmap((Uri)data) : super.processBitmap(data);
    }

    /**
     * Download a bitmap from given uri and decode it
     * 
     * @param context
     * @param uri the URI of the image to download
     * @return the decoded bitmap, or null on failure
     */
    public synchronized Bitmap fetchBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null;
        InputStream stream = null;

        if(uri == null) {
        	LogU.w(TAG, "fetchBitmapFromUri - uri is null");
            return null;
        }
        
        final String uriString = uri.toString();
        
        if (!URLUtil.isNetworkUrl(uriString)) {
            throw new IllegalArgumentException("Unsupported Uri scheme: " + uriString);
        }
        
        Utils.disableConnectionReuseIfNecessary();
        
        try {
            URL url = new URL(uriString);
            urlConnection = (HttpURLConnection) url.openConnection();
            stream = new BufferedInputStream(urlConnection.getInputStream(), 8*1024);

            bitmap = decodeSampledBitmapFromStream(stream, mImageWidth, mImageHeight);
            
            return bitmap;
        } catch (final IOException e) {
        	LogU.w(TAG, e.toString());
        } catch (final OutOfMemoryError e) {
			System.gc();
			LogU.e(TAG, e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                	LogU.w(TAG, e.toString());
                }
            }
        }        
        
        return null;      
    }    
    
	/**
	 * Static and synchronized, so every download from any fetcher holds the class lock and runs
	 * one at a time. The response is copied byte by byte through 8 KiB buffers into destFile. A
	 * non-network uri throws, and an IOException is logged and returns false.
	 */
	public static synchronized boolean downloadBitmap(Context context, Uri uri, File destFile) {
		final String uriString = uri.toString();
				
        if (!URLUtil.isNetworkUrl(uriString)) {
            throw new IllegalArgumentException("Unsupported Uri scheme: " + uriString);
        }
        
        Utils.disableConnectionReuseIfNecessary();
         
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        boolean isDownloaded = false;

        try {
            URL url = new URL(uriString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8*1024);
            out = new BufferedOutputStream(new FileOutputStream(destFile), 8*1024);
                        
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            
            // Reached only after read() returns -1, so true means the whole body was copied
            // without an IOException.
            isDownloaded = true;	
            
        } catch (final IOException e) {
            LogU.w(TAG, "Error in downloadBitmap - "+ destFile + ", e: " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                	LogU.w(TAG, "Error in downloadBitmap - "+ destFile + ", e: " + e);
                }
            }
        }
        
        return isDownloaded;
	}
}
