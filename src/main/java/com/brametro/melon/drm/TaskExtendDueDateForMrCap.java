/*
 * Runs the parent extension over the given files with an asynchronous media scan. Then, when ctype
 * is non-empty, it refreshes extended info for that ctype and keeps the CollectionRulesDcf the
 * manager holds for it. A failed refresh is only printed, and the rules are still read afterwards.
 * A null or empty ctype leaves getCollectionRulesDcf returning null.
 */
package com.brametro.melon.drm;

import android.text.TextUtils;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.TaskService;

import java.util.List;

public class TaskExtendDueDateForMrCap extends TaskExtendDueDate {

    public TaskExtendDueDateForMrCap(final List<DcfFile> dcfFiles, String ctype) {
        super(dcfFiles, true);
        this.ctype = ctype;
    }

    @Override
    public void processTask(final TaskService taskSvc) {
        super.processTask(taskSvc);
        CollectionRulesManager collectionRulesManager = CollectionRulesManager.getInstance();
        if (!TextUtils.isEmpty(ctype)) {
            try {
                collectionRulesManager.requestDcfExtendInfoSync(ctype);
            } catch (MelonException e) {
                e.printStackTrace();
            }
            collectionRulesDcf = collectionRulesManager.getCollectionRulesDcf(ctype);
        }
    }
    
    private String ctype;
    private CollectionRulesDcf collectionRulesDcf; // 결과
    
    public CollectionRulesDcf getCollectionRulesDcf() {
        return collectionRulesDcf;
    }
}
