/*
 * Builds the image caches and fetchers that load album, artist, video, playlist and user images,
 * and maps each image source to a Uri. The constructor creates three ImageCache instances: a
 * memory-only cache for decoded app resources, a thumbnail cache and a larger-image cache. It then
 * wires three ImageFetcher instances onto the thumbnail and larger-image caches, so the
 * crop-center and FIT_XY fetchers share one cache. The static helpers turn play info, numeric ids
 * or server-relative paths into content, resource or network Uris that callers pass to the load
 * methods. The Uri helpers return Uri.EMPTY for empty input rather than null, except where noted.
 */
package com.brametro.melon.utils.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.brametro.melon.MelonAppBase;
import com.brametro.melon.constants.Constants;
import com.brametro.melon.core.R;
import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.utils.ImageUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.ScreenUtils;

import java.io.File;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Memory budget for decoded resource bitmaps: 1024 * 1024 = 1,048,576. Its cache has the disk
     * layer turned off in the constructor.
     */
    private static final int RESOURCE_BITMAP_MEM_CACHE_SIZE = 1024 * 1024;

    /**
     * Memory and disk budgets for the two fetch caches: 1,048,576 in memory and 8 * 1,048,576 =
     * 8,388,608 on disk for each.
     */
    private static final int THUMBNAILS_MEM_CACHE_SIZE = 1024 * 1024;
    private static final int THUMBNAILS_DISK_CACHE_SIZE = 1024 * 1024 * 8;
    private static final int SCREENNAILS_MEM_CACHE_SIZE = 1024 * 1024;
    private static final int SCREENNAILS_DISK_CACHE_SIZE = 1024 * 1024 * 8;

    /**
     * Cache names passed to ImageCacheParams; the two fetch caches must keep distinct names so
     * their disk entries stay apart.
     */
    private static final String THUMBNAIL_CACHE_DIR = "thumbs";
    private static final String SCREENNAIL_CACHE_DIR = "images";

    // 앨범이미지 호스트
    private static final String MELON_IMAGE_SERVER = System.getProperty("melon.server", "http://image.melon.com");

    /**
     * Used only by getResourceBitmap and getResourceDrawable to reach Resources after
     * construction.
     */
    private Context mContext;

    /**
     * The thumbnail and screennail caches are also read and evicted directly by the getBitmapFrom…
     * and removeBitmapFrom… methods, keyed by the Uri string.
     */
    private ImageCache mResourceCache;
    private ImageCache mThumbnailCache;
    private ImageCache mScreennailCache;

    /**
     * The crop-center and FIT_XY fetchers both write to mScreennailCache, so an entry stored by
     * one can be returned for the same key by the other.
     */
    private ImageFetcher mThumbnailFetcher;
    private ImageFetcher mCropCenterFetcher;
    private ImageFetcher mFitXyFetcher;

    /**
     * Lazily created by getInstance; there is no reset, so the caches live as long as the process.
     */
    private static ImageLoader sInst;



    /**
     * The first call builds the loader from the application context, so the instance does not hold
     * an Activity.
     */
    public static ImageLoader getInstance() {
        if (sInst == null) {
            sInst = new ImageLoader(MelonAppBase.getContext());
        }
        return sInst;
    }

    private ImageLoader(Context context) {
        Resources res = context.getResources();

        // The resource cache is memory-only: decoding a bundled resource again is cheap, so
        // nothing is written to disk.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("resourcebitmaps");
        cacheParams.memCacheSize = RESOURCE_BITMAP_MEM_CACHE_SIZE;
        cacheParams.diskCacheEnabled = false;
        mResourceCache = new ImageCache(context, cacheParams);

        cacheParams = new ImageCache.ImageCacheParams(THUMBNAIL_CACHE_DIR);
        cacheParams.memCacheSize = THUMBNAILS_MEM_CACHE_SIZE;
        cacheParams.diskCacheSize = THUMBNAILS_DISK_CACHE_SIZE;
        mThumbnailCache = new ImageCache(context, cacheParams);

        cacheParams = new ImageCache.ImageCacheParams(SCREENNAIL_CACHE_DIR);
        cacheParams.memCacheSize = SCREENNAILS_MEM_CACHE_SIZE;
        cacheParams.diskCacheSize = SCREENNAILS_DISK_CACHE_SIZE;
        mScreennailCache = new ImageCache(context, cacheParams);

        // 섬네일
        mThumbnailFetcher = new ImageFetcher(context, res
                .getDimensionPixelSize(R.dimen.max_thumbnail_size));
        // The thumbnail fetcher decodes to at most max_thumbnail_size pixels and is the only
        // fetcher that fades images in.
        mThumbnailFetcher.setImageCache(mThumbnailCache);
        mThumbnailFetcher.setImageFadeIn(true);

        // 크롭센터
        mCropCenterFetcher = new ImageFetcher(context, res.getDimensionPixelSize(R.dimen.max_screennail_size));
        // Screennails are capped at max_screennail_size and shown without fade.
        mCropCenterFetcher.setImageCache(mScreennailCache);
        mCropCenterFetcher.setImageFadeIn(false);

        // FIT_XY 1500 dp
        mFitXyFetcher = new ImageFetcher(context, ScreenUtils.dipToPixel(context, 1500));
        // The FIT_XY fetcher allows up to 1500 dp converted to pixels and stretches the image to
        // the view rather than cropping.
        mFitXyFetcher.setImageCache(mScreennailCache);
        mFitXyFetcher.setImageFadeIn(false);
        mFitXyFetcher.setScaleType(ImageUtils.ScaleType.FIT_XY);

        mContext = context;
    }

    /**
     * Only the two fetch caches are cleared; mResourceCache keeps its bitmaps.
     */
    public void clearAllCache() {
        mScreennailCache.clearCaches();
        mThumbnailCache.clearCaches();
    }

    /**
     * Memory-cache lookup first, keyed by the resource id in hex, for example 0x7f020001 gives
     * "7f020001"; on a miss the resource is decoded and stored.
     */
    public Bitmap getResourceBitmap(int resId) {
        String key = Integer.toHexString(resId);
        Bitmap bitmap = null;
        if (mResourceCache != null) {
            bitmap = mResourceCache.getBitmapFromMemCache(key);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // A failed decode returns null without caching, so the next call tries to decode again.
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);

        if (bitmap != null) {
            mResourceCache.addBitmapToCache(key, bitmap);
        } else {
            Log.e(TAG, "getResourceBitmap returned null - resId:" + resId);
        }

        return bitmap;
    }

    /**
     * Wraps the cached bitmap; if decoding failed the drawable holds a null bitmap.
     */
    public BitmapDrawable getResourceDrawable(int resId) {
        return new BitmapDrawable(mContext.getResources(), getResourceBitmap(resId));
    }

    /**
     * Memory is checked first; the disk layer is read only when includeDiskCache is true. The key
     * must be the same string the fetcher used, normally the Uri's toString().
     */
    public Bitmap getBitmapFromThumbnailCache(String data, boolean includeDiskCache) {
        Bitmap cachedBitmap = mThumbnailCache.getBitmapFromMemCache(data);
        if (cachedBitmap == null && includeDiskCache) {
            cachedBitmap = mThumbnailCache.getBitmapFromDiskCache(data);
        }
        return cachedBitmap;
    }

    public Bitmap getBitmapFromScreennailCache(String data, boolean includeDiskCache) {
        Bitmap cachedBitmap = mScreennailCache.getBitmapFromMemCache(data);
        if (cachedBitmap == null && includeDiskCache) {
            cachedBitmap = mScreennailCache.getBitmapFromDiskCache(data);
        }
        return cachedBitmap;
    }

    /**
     * Removes the entry keyed by the Uri string, matching the keys used by the lookups above.
     */
    public void removeBitmapFromThumbnailCache(Uri data) {
        mThumbnailCache.removeCache(data.toString());
    }

    public void removeBitmapFromScreennailCache(Uri data) {
        mScreennailCache.removeCache(data.toString());
    }

    /**
     * Loads asynchronously into targetView, showing loadingBitmap until the result arrives.
     */
    public void loadThumbnail(Uri data, ImageView targetView, Bitmap loadingBitmap) {
        mThumbnailFetcher.loadImage(data, targetView, loadingBitmap);
    }

    /**
     * Listener variant; it returns whatever loadImage returns immediately.
     */
    public Bitmap loadThumbnail(Uri data, ImageWorker.BitmapUpdateListener listener) {
        return mThumbnailFetcher.loadImage(data, listener);
    }

    /**
     * 크롭센터
     */
    public void loadScreennail(Uri data, ImageView targetView, Bitmap loadingBitmap) {
        // Decodes through the crop-center fetcher and stores the result in the shared screennail
        // cache.
        mCropCenterFetcher.loadImage(data, targetView, loadingBitmap);
    }

    /**
     * 크롭센터
     */
    public Bitmap loadScreennail(Uri data, ImageWorker.BitmapUpdateListener listener) {
        return mCropCenterFetcher.loadImage(data, listener);
    }

    /**
     * No view or listener is given; the result comes only from the return value of the fetcher.
     */
    public Bitmap loadScreennail(Uri data) {
        return mCropCenterFetcher.loadImage(data);
    }

    /**
     * Goes through the FIT_XY fetcher's loadImage, which shares mScreennailCache with the
     * crop-center fetcher.
     */
    public void loadImageNoCache(Uri data, ImageView targetView, Bitmap loadingBitmap) {
        mFitXyFetcher.loadImage(data, targetView, loadingBitmap);
    }

    /**
     * Unlike the view overload, this calls the fetcher's loadImageNoCache.
     */
    public void loadImageNoCache(Uri data, ImageWorker.BitmapUpdateListener listener) {
        mFitXyFetcher.loadImageNoCache(data, listener);
    }

    /***********************************************************************************
     * uri helper methods
     ***********************************************************************************/
    private static final Uri ARTWORK_URI_INTERNAL = Uri.parse("content://media/external/audio/albumart");
    /**
     * Content Uri that album ids for the MELONDCF source are appended to, in the same shape as the
     * media store album-art Uri above.
     */
    private static final Uri ARTWORK_URI_MELONDCF = Uri.parse("content://melondcf/external/audio/albumart");

    /**
     * Selects which Uri scheme getAlbumImageUri builds: a content Uri for the two local sources,
     * or an image-server URL for NETWORK.
     */
    public enum ImageSource {
        INTERNAL, // 내장 앨범아트
        MELONDCF, // 멜론 DCF 파일의 앨범아트
        NETWORK, // 멜론 앨범 이미지 서버의 이미지
    }

    /**
     * A ctype of "4" bypasses album lookup and returns the bundled img_languageplaythumb drawable
     * as an android.resource Uri. Other items are local or network, and local files are further
     * split by MusicUtils.isMelonDCFContents.
     */
    public static Uri getAlbumLargeUri(MelonPlayInfo playInfo) {
        Uri uri;
        if ("4".equals(playInfo.getCtype())) {
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MelonAppBase.getContext().getPackageName() + "/" + R.drawable.img_languageplaythumb);
        } else {
            ImageSource source;
            if (playInfo.isLocalFile()) {
                if (MusicUtils.isMelonDCFContents(playInfo.getData())) {
                    source = ImageSource.MELONDCF;
                } else {
                    source = ImageSource.INTERNAL;
                }
            } else {
                source = ImageSource.NETWORK;
            }
            // The album id from the play info is used as is; if it is empty, the result is
            // Uri.EMPTY.
            uri = getAlbumImageUri(source, playInfo.getAlbumid(), Constants.IMAGESUFFIX_LARGE);
        }
        return uri;
    }

    /**
     * Same source selection as getAlbumLargeUri, but ctype "4" maps to widget_eduimg and the
     * network suffix is the medium one.
     */
    public static Uri getAlbumMediumUri(MelonPlayInfo playInfo) {
        Uri uri;
        if ("4".equals(playInfo.getCtype())) {
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MelonAppBase.getContext().getPackageName() + "/" + R.drawable.widget_eduimg);
        } else {
            ImageSource source;
            if (playInfo.isLocalFile()) {
                if (MusicUtils.isMelonDCFContents(playInfo.getData())) {
                    source = ImageSource.MELONDCF;
                } else {
                    source = ImageSource.INTERNAL;
                }
            } else {
                source = ImageSource.NETWORK;
            }
            uri = getAlbumImageUri(source, playInfo.getAlbumid(), Constants.IMAGESUFFIX_MEDIUM);
        }
        return uri;
    }

    /**
     * Same as the medium variant apart from the small suffix; ctype "4" also gives widget_eduimg.
     */
    public static Uri getAlbumSmallUri(MelonPlayInfo playInfo) {
        Uri uri;
        if ("4".equals(playInfo.getCtype())) {
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MelonAppBase.getContext().getPackageName() + "/" + R.drawable.widget_eduimg);
        } else {
            ImageSource source;
            if (playInfo.isLocalFile()) {
                if (MusicUtils.isMelonDCFContents(playInfo.getData())) {
                    source = ImageSource.MELONDCF;
                } else {
                    source = ImageSource.INTERNAL;
                }
            } else {
                source = ImageSource.NETWORK;
            }
            uri = getAlbumImageUri(source, playInfo.getAlbumid(), Constants.IMAGESUFFIX_SMALL);
        }
        return uri;
    }

    /**
     * The suffix only affects NETWORK Uris, so for the two local sources the large, medium and
     * small variants give the same Uri.
     */
    public static Uri getAlbumLargeUri(ImageSource source, String albumId) {
        return getAlbumImageUri(source, albumId, Constants.IMAGESUFFIX_LARGE);
    }

    public static Uri getAlbumMediumUri(ImageSource source, String albumId) {
        return getAlbumImageUri(source, albumId, Constants.IMAGESUFFIX_MEDIUM);
    }

    public static Uri getAlbumSmallUri(ImageSource source, String albumId) {
        return getAlbumImageUri(source, albumId, Constants.IMAGESUFFIX_SMALL);
    }

    /**
     * albumId1 has priority: (5, 9) gives the media-store Uri ending in /5, and (0, 9) gives the
     * MELONDCF Uri ending in /9.
     */
    public static Uri getLocalAlbumArtUri(long albumId1, long albumId2) {
        Uri uri;

        if (albumId1 > 0) {
            uri = ContentUris.withAppendedId(ARTWORK_URI_INTERNAL, albumId1);
        } else if (albumId2 > 0) {
            uri = ContentUris.withAppendedId(ARTWORK_URI_MELONDCF, albumId2);
        } else {
            // Thrown when neither id is positive, zero and negative values included.
            throw new IllegalArgumentException("albumId2,albumId2 both null");
        }

        return uri;
    }

    /**
     * Paths starting with "/" are treated as server-relative and prefixed with MELON_IMAGE_SERVER;
     * anything else is parsed as a full Uri. Null or empty input gives Uri.EMPTY.
     */
    public static Uri getAlbumImageUri(String imagePath) {
        Uri uri = Uri.EMPTY;
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.startsWith("/")) {
                uri = Uri.parse(MELON_IMAGE_SERVER + imagePath);
            } else {
                uri = Uri.parse(imagePath);
            }
        }
        return uri;
    }

    /**
     * An empty id only logs and returns Uri.EMPTY. A non-numeric id for a local source also logs
     * and returns Uri.EMPTY, while a null source reaches the final else and throws.
     */
    private static Uri getAlbumImageUri(ImageSource source, String albumId, String suffix) {
        Uri uri = Uri.EMPTY;
        if (TextUtils.isEmpty(albumId)) {
            LogU.e(TAG, "albumId should not be null or empty");
        } else {
            if (ImageSource.INTERNAL.equals(source)) {
                try {
                    long id = Long.valueOf(albumId);
                    uri = ContentUris.withAppendedId(ARTWORK_URI_INTERNAL, id);
                } catch (NumberFormatException e) {
                    LogU.e(TAG, "albumId should be a number");
                }
            } else if (ImageSource.MELONDCF.equals(source)) {
                try {
                    long id = Long.valueOf(albumId);
                    uri = ContentUris.withAppendedId(ARTWORK_URI_MELONDCF, id);
                } catch (NumberFormatException e) {
                    LogU.e(TAG, "albumId should be a number");
                }
            } else if (ImageSource.NETWORK.equals(source)) {
                // The unpadded id is kept because the file name uses it, while the directory path
                // uses the padded form.
                String orgAlbumId = albumId;

                // 8자리가 되도록 앞에 0을 채운다
                if (albumId.length() < 8) {
                    // Left-pads with zeros to eight characters, so "12345" becomes "00012345".
                    int count = 8 - albumId.length();
                    for (int j = 0; j < count; j++) {
                        albumId = "0" + albumId;
                    }
                }

                // Splits the padded id 3/2/3. For example, "00012345" gives "000/12/345"; an id
                // longer than eight characters uses only its first eight, so "123456789" gives
                // "123/45/678".
                String albumImg = albumId.substring(0, 3) + "/" + albumId.substring(3, 5) + "/" + albumId.substring(5, 8);
                // Continuing the example, the result is the server host plus
                // "/cm/album/images/000/12/345/12345" followed by the size suffix.
                uri = Uri.parse(MELON_IMAGE_SERVER + "/cm/album/images/" + albumImg + "/" + orgAlbumId + suffix);

            } else {
                throw new IllegalArgumentException("Invalid album art source: " + source);
            }
        }
        return uri;
    }

    /***********************************************************************************
     * 아티스트 이미지 URI helper
     ***********************************************************************************/
    public static Uri getArtistLargeUri(String artistId) {
        // Artist counterparts of the album network Uris, differing only in the size suffix.
        return getArtistImageUri(artistId, Constants.IMAGESUFFIX_LARGE);
    }

    public static Uri getArtistMediumUri(String artistId) {
        return getArtistImageUri(artistId, Constants.IMAGESUFFIX_MEDIUM);
    }

    public static Uri getArtistSmallUri(String artistId) {
        return getArtistImageUri(artistId, Constants.IMAGESUFFIX_SMALL);
    }

    /**
     * A null or empty id throws NullPointerException instead of returning Uri.EMPTY as the album
     * helper does.
     */
    private static Uri getArtistImageUri(String artistId, String suffix) {
        Uri uri = Uri.EMPTY;
        if (artistId == null || artistId.length() <= 0) {
            throw new NullPointerException("artistId should not be null");
        }

        String orgArtistId = artistId;

        // 8자리가 되도록 앞에 0을 채운다
        if (artistId.length() < 8) {
            int count = 8 - artistId.length();
            for (int j = 0; j < count; j++) {
                artistId = "0" + artistId;
            }
        }

        // Same 3/2/3 split of the zero-padded id as for albums: "7" pads to "00000007" and gives
        // "000/00/007", with "/7" plus the suffix as the file name.
        String artistImg = artistId.substring(0, 3) + "/" + artistId.substring(3, 5) + "/" + artistId.substring(5, 8);
        uri = Uri.parse(MELON_IMAGE_SERVER + "/cm/artist/images/" + artistImg + "/" + orgArtistId + suffix);

        return uri;
    }

    /***********************************************************************************
     * 비디오 이미지 URI를 리턴한다
     ***********************************************************************************/
    static public Uri getBestVideoThumbnailUri(long id, String videoPath) {
        // When the check passes, the Uri points at the video file itself; otherwise it points at
        // the media-store thumbnail for the given id.
        if (Utils.isMediaMetaRetrieverSupported()) {
            return Uri.fromFile(new File(videoPath));
        } else {
            return getVideoImageUri(id);
        }
    }

    private static Uri getVideoImageUri(long id) {
        Uri uri = null;
        // The external thumbnail table is used only while external storage reports MEDIA_MOUNTED;
        // in any other state the internal table is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            uri = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, id);
        } else {
            uri = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, id);
        }
        return uri;
    }

    /***********************************************************************************
     * 플레이리스트 이미지 URI를 리턴한다
     ***********************************************************************************/
    public static Uri getPlaylistImageUri(String imageAddr) {
        // Same rule as getAlbumImageUri(String): a leading "/" means a server-relative path,
        // anything else is parsed as given.
        Uri uri = Uri.EMPTY;
        if (!TextUtils.isEmpty(imageAddr)) {
            if (imageAddr.startsWith("/")) {
                uri = Uri.parse(MELON_IMAGE_SERVER + imageAddr);
            } else {
                uri = Uri.parse(imageAddr);
            }
        }
        return uri;
    }

    /***********************************************************************************
     * 사용자 썸네일 URI를 리턴한다
     ***********************************************************************************/
    public static Uri getUserThumbnailUri(String imageAddr) {
        // Identical resolution to getPlaylistImageUri, for user thumbnail addresses.
        Uri uri = Uri.EMPTY;
        if (!TextUtils.isEmpty(imageAddr)) {
            if (imageAddr.startsWith("/")) {
                uri = Uri.parse(MELON_IMAGE_SERVER + imageAddr);
            } else {
                uri = Uri.parse(imageAddr);
            }
        }
        return uri;
    }

    private static String getUserScreennailUrl(String imageAddr) {
        String screennailUrl = null;
        if (imageAddr != null) {
            // Every "_194.jpg" in the address is replaced, so "/u/p_194.jpg" becomes
            // "/u/p_org.jpg"; addresses without it pass through unchanged.
            screennailUrl = imageAddr.replace("_194.jpg", "_org.jpg");
        }
        return screennailUrl;
    }

    /**
     * Null input gives Uri.EMPTY. Otherwise the rewritten address is resolved with the same
     * leading-"/" rule, so "/u/p_194.jpg" ends as the server host plus "/u/p_org.jpg".
     */
    public static Uri getUserScreennailUri(String imageAddr) {
        String uri = getUserScreennailUrl(imageAddr);
        if (uri != null) {
            return Uri.parse(uri.startsWith("/") ? MELON_IMAGE_SERVER + uri : uri);
        }
        return Uri.EMPTY;
    }
}
