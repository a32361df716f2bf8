/*
 * Sends extension results to the collection-rules manager and keeps the deduction count it
 * returns. Without a list the no-argument request overload is used; otherwise the given list is
 * passed. On a MelonException the error is stored with setError and countOfdeduct is left unset.
 */
package com.brametro.melon.drm;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;

import java.util.ArrayList;

/**
 * 확장 파일 정보 변경 요청. 결과로 차감된 카운트 수를 받는다.
 */
public class TaskDcfExtend_RequestCalculate extends DrmTask {
    
    private static final long serialVersionUID = -1568395294063481986L;
    
    /**
     * Null when built with the no-argument constructor, which makes processTask pick the other
     * request overload.
     */
    private ArrayList<DcfExtendResult> listDcfExtendResult;
    private int countOfdeduct;
    
    public TaskDcfExtend_RequestCalculate() {
    }
    
    public TaskDcfExtend_RequestCalculate(final ArrayList<DcfExtendResult> listDcfExtendResult) {
        this.listDcfExtendResult = listDcfExtendResult;
    }
    
    @Override
    public void processTask(final TaskService taskSvc) {
        
        try {
            if (listDcfExtendResult == null) {
                countOfdeduct = CollectionRulesManager.getInstance().requestDcfExtend_RequestCalculateSync();
                
            } else {
                countOfdeduct = CollectionRulesManager.getInstance().requestDcfExtend_RequestCalculateSync(listDcfExtendResult);
            }
            
        } catch (MelonException e) {
            setError(e); // bubble
            e.printStackTrace();
        }
    }
    
    /**
     * 작업 성공시에만 결과를 제공
     */
    public int getCountOfdeduct() {
        return countOfdeduct;
    }
}
