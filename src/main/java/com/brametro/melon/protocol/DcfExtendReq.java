/*
 * Builds the DCF extend expiry request. The caller's seven values are kept in fields and turned
 * into form parameters each time makeNameValuePairs runs, then posted to the dcfUpdateExpireDate
 * path, with the reply parsed as DcfExtendRes.
 */
package com.brametro.melon.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * DCF Extend 기간 갱신 API<br>
 *
 *
 */
public class DcfExtendReq extends ProtocolBaseReq {
  protected String m_Mdn;
  protected String m_M_key;
  protected String m_Music_Code;
  protected String m_LCode;
  protected String m_Count;
  protected String m_IsSkt;
  protected String m_MacAddress;

  /**
   * Leaves every field null; the seven-argument constructor calls this first and then fills them.
   */
  public DcfExtendReq(Context context, MelonHTTPAsyncCallback callback) {
    super(context, callback);
  }

  public DcfExtendReq(Context context, MelonHTTPAsyncCallback callback, String mdn, String mkey, String musiccode, String lcode,
                      String count, String isskt, String macaddress) {


    this(context, callback);

    m_Mdn = mdn;
    m_M_key = mkey;
    m_Music_Code = musiccode;
    m_LCode = lcode;
    m_Count = count;
    m_IsSkt = isskt;
    m_MacAddress = macaddress;
  }

  @Override
  public Class<?> getResponseType() {
    return DcfExtendRes.class;
  }

  @Override
  protected List<NameValuePair> makeNameValuePairs() {
    // A new list is built on each call, so a field changed after construction shows up in the next
    // request body. A null field still produces its pair, with a null value.
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    nameValuePairs.add(new BasicNameValuePair("MDN", m_Mdn));
    nameValuePairs.add(new BasicNameValuePair("M_KEY", m_M_key));
    nameValuePairs.add(new BasicNameValuePair("IS_SKT", m_IsSkt));
    nameValuePairs.add(new BasicNameValuePair("MAC_ADDR", m_MacAddress));
    nameValuePairs.add(new BasicNameValuePair("MUSIC_CODE", m_Music_Code));
    nameValuePairs.add(new BasicNameValuePair("LCODE", m_LCode));
    nameValuePairs.add(new BasicNameValuePair("COUNT", m_Count));

    return nameValuePairs;
  }

  @Override
  protected String getApiPath() {
    return "/cds/support/smartapp/dcfupdate_dcfUpdateExpireDate.json";
  }
}
