package com.brametro.melon.utils.image;

/**
 * Package-private constants, so only classes in this package can read these switches.
 */
public class ImageConfig {
	//use MediaMetaRetriever to retrieve video frame if available
    final static boolean USE_MEDIA_META_RETRIEVER_IF_AVAILABLE = true;
    final static boolean DEBUG = false;
}
