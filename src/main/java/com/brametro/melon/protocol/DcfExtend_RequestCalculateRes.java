/*
 * Holds the parsed reply to the dcfUpdateLogging request, the class that
 * DcfExtend_RequestCalculateReq.getResponseType names. It has six String fields with plain getters
 * and setters and no logic of its own. Every count is kept as text, so callers must parse
 * deducttotcnt, deductsuccnt, deductfailcnt and rmdcnt themselves and cope with null or
 * non-numeric values.
 */
package com.brametro.melon.protocol;

/**
 * DcfExtend_RequestCalculateRes<br>
 * <pre>
 * {  
 *     result:"1111",
 *     deducttotcnt:1TJ15050,
 *     deductsuccnt:1,
 *     deductfailcnt:0,
 *     dlco:"CO00000000",
 *     rmdcnt:2
 *  }
 * </pre>
 */
public class DcfExtend_RequestCalculateRes extends ProtocolBaseItem{

    /**
     * Set only through setResult, and nothing in this class checks or interprets the code it
     * holds.
     */
    private String result;// 처리결과
    private String deducttotcnt;// 차감대상 수
    private String deductsuccnt;// 차감완료수
    private String deductfailcnt;// 차감실패수
    private String dlco;// 다운로드 권한코드
    private String rmdcnt;// 다운로드 가능한 수.
   
    
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getDeducttotcnt() {
        return deducttotcnt;
    }
    public void setDeducttotcnt(String deducttotcnt) {
        this.deducttotcnt = deducttotcnt;
    }
    public String getDeductsuccnt() {
        return deductsuccnt;
    }
    public void setDeductsuccnt(String deductsuccnt) {
        this.deductsuccnt = deductsuccnt;
    }
    public String getDeductfailcnt() {
        return deductfailcnt;
    }
    public void setDeductfailcnt(String deductfailcnt) {
        this.deductfailcnt = deductfailcnt;
    }
    public String getDlco() {
        return dlco;
    }
    public void setDlco(String dlco) {
        this.dlco = dlco;
    }
    public String getRmdcnt() {
        return rmdcnt;
    }
    public void setRmdcnt(String rmdcnt) {
        this.rmdcnt = rmdcnt;
    }
}
