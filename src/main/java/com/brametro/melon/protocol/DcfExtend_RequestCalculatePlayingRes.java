package com.brametro.melon.protocol;

/**
 * Reply to the play logging of a DCF file; same fields as DcfExtend_RequestCalculateRes.
 */
public class DcfExtend_RequestCalculatePlayingRes extends DcfExtend_RequestCalculateRes {
}
