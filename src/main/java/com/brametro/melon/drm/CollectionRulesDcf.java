/*
 * Converts a DcfExtendInfoRes into a Serializable value object. It holds notice texts reordered by
 * their order field, then the product id and name, the mr-cap flag, a start/end date range and
 * three download counts, all taken from the first contents entry. Fields keep their Java defaults
 * when the response or its contents list is null. hasGoods is set true only when contents were
 * read, so it tells callers whether the product fields hold server data.
 */
package com.brametro.melon.drm;

import android.content.Context;

import com.brametro.melon.core.R;
import com.brametro.melon.protocol.DcfExtendInfoRes;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CollectionRulesDcf implements Serializable {
    //protocol fields
    boolean hasGoods = false; // goods returned from server 
    String[] notice;           // content
    String productId;       // prodid
    String proudctName;     // prodname
    boolean isMrCap;        // dllimityn - Y or N
    Date start;             // startdt
    Date end;               // enddt
    int countLimitDownload; // dllimitcnt
    int countDownloaded;    // dlco
    int countRemainedDownload; // rmdcnt

    /**
     * A null src leaves every field at its default, including a null notice array.
     */
    public CollectionRulesDcf(Context c, DcfExtendInfoRes src) {
        if(src != null) {
            // 1. set notice
            ArrayList<DcfExtendInfoRes.NOTICE> listNotice = src.getNotice();
            // Without a server notice list, three notices from local string resources are used
            // instead.
            if(listNotice == null) {
                notice = new String[3];
                notice[0] = c.getString(R.string.dcf_extend_list1);
                notice[1] = c.getString(R.string.dcf_extend_list2);
                notice[2] = c.getString(R.string.dcf_extend_list3);
            }else {
                notice = new String[listNotice.size()];
                // Slot i-1 takes the first notice whose order string equals i. For example, orders
                // "2","1" put the second item in notice[0] and the first in notice[1]. An item
                // whose order falls outside 1..size is dropped and leaves a null slot.
                for (int i = 1; i <= listNotice.size(); i++) {    
                    for (DcfExtendInfoRes.NOTICE itemlistNotice : listNotice) {
                        if(String.valueOf(i).equals(itemlistNotice.getOrder())){
                            notice[i - 1] = itemlistNotice.getContent();
                            break;
                        }
                    }
                }
            }
            
            // 2. set other fields only if contents not null
            ArrayList<DcfExtendInfoRes.CONTENTS> listContent = src.getContents();
            if(listContent != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // 이 것이 없다면 날짜 하루 전으로 잡힌다. 
                
                // Only the first contents entry is read, so a non-null contents list must hold at
                // least one entry.
                DcfExtendInfoRes.CONTENTS content = listContent.get(0);
                this.productId = content.getProdid();
                this.proudctName = content.getProdname();
                this.isMrCap = "Y".equalsIgnoreCase(content.getDllimityn());
                
                try {
                    // Null or unparsable dates fall back to the epoch rather than staying null.
                    start = (content.getStartdt() == null) ? new Date(0) : sdf.parse(content.getStartdt());
                } catch (ParseException e) {
                    start = new Date(0);
                    e.printStackTrace();
                }
                
                try {
                    end   = (content.getEnddt() == null) ? new Date(0) : sdf.parse(content.getEnddt());
                } catch (ParseException e) {
                    end = new Date(0);
                    e.printStackTrace();
                }
                
                // Null counts become 0; a non-numeric string throws NumberFormatException out of
                // the constructor.
                countLimitDownload = (content.getDllimitcnt() == null) ? 0 : Integer.valueOf(content.getDllimitcnt());
                countDownloaded = (content.getDlco() == null) ? 0 : Integer.valueOf(content.getDlco());
                countRemainedDownload = (content.getRmdcnt() == null) ? 0 : Integer.valueOf(content.getRmdcnt());
                
                hasGoods = true;
            }
        }
    }

    public String[] getNotice() {
        return notice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProudctName() {
        return proudctName;
    }

    public boolean isHasGoods() {
        return hasGoods;
    }

    public boolean isMrCap() {
        return isMrCap;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public int getCountLimitDownload() {
        return countLimitDownload;
    }

    public int getCountDownloaded() {
        return countDownloaded;
    }

    public int getCountRemainedDownload() {
        return countRemainedDownload;
    }
}
