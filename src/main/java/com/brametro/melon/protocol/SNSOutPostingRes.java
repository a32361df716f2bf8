/*
 * Response type for SNSOutPostingReq; it adds nothing to ProtocolBaseRes.
 */
package com.brametro.melon.protocol;

public class SNSOutPostingRes extends ProtocolBaseRes {
}
