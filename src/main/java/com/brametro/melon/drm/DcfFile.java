/*
 * A java.io.File that also carries DRM metadata read from a protected audio file: lcode, mcode,
 * cid, a content type and an expiry string. Setting the lcode derives the content type from its
 * three-letter prefix. The same prefix yields the lyric lcode. Equality and hashing stay those of
 * File, based on the path, so two DcfFile objects with the same path collide as map keys even when
 * their metadata differs.
 */
package com.brametro.melon.drm;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URI;

public class DcfFile extends File implements Serializable {
    
    private static final long serialVersionUID = 2750837255225810858L;
    
    private String lcode;
    private String mcode;
    private String cid;  
    
    private String ctype    = "1"; // default "1", "4" for "lmp" lcodes - lcode값의 앞부분으로 판단해야함
    
    /**
     *  만료일자
     */
    private String expiryYYMMDD;
    
    /**
     * Constructors other than the String one are package-private, so code outside this package
     * builds instances only from a path.
     */
    DcfFile(File dir, String name) {
        super(dir, name);
    }

    public DcfFile(String path) {
        super(path);
    }

    DcfFile(String dirPath, String name) {
        super(dirPath, name);
    }

    DcfFile(URI uri) {
        super(uri);
    }

    public String getLcode() {
        return lcode;
    }

    /**
     * @param lcode the lcode to set
     */
    public void setLcode(String lcode) {
        this.lcode = lcode;
        
        // A null lcode, or one with an unrecognised prefix, leaves ctype at its current value,
        // which is "1" unless it was set before.
        if(lcode != null)
        {
            if(lcode.startsWith("mmp"))
            {
                setCtype("1");
            }
            else if(lcode.startsWith("lmp"))
            {
                setCtype("4");
            }
        }
    }
    
    public String getLyricLcode() {
        if(lcode != null)
        {
            if(lcode.startsWith("mmp"))
            {
                // Swaps the three-letter prefix and keeps the rest, e.g. "mmp12345" becomes
                // "mlr12345" and "lmp12345" becomes "llr12345".
                return "mlr" + lcode.substring(3);
            }
            else if(lcode.startsWith("lmp"))
            {
                return "llr" + lcode.substring(3);
            }
        }
        // Returns the empty string, never null, when lcode is null or has neither prefix.
        return "";
    }

    public String getMcode() {
        return mcode;
    }

    /**
     * @param mcode the mcode to set
     */
    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getCid() {
        return cid;
    }

    /**
     * @param cid the cid to set
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    /**
     * @param ctype the ctype to set
     */
    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    /**
     * @return the expiryYYMMDD
     */
    public String getExpiryYYMMDD() {
        return expiryYYMMDD;
    }

    /**
     * @param expiryYYMMDD the expiryYYMMDD to set
     */
    public void setExpiryYYMMDD(String expiryYYMMDD) {
        this.expiryYYMMDD = expiryYYMMDD;
    }
    
    public boolean equalsLcode(String compare) 
    {
        // TextUtils.equals is null-safe, so a null lcode matches only a null argument.
        return TextUtils.equals(lcode, compare);
    }

    @Override
    public String toString() {
        return "DcfFile {lcode="+lcode+",mcode:"+mcode + ",cid:"+cid +", ctype:"+ctype +", path:"+ getPath() + "}";
    }


}
