package com.brametro.melon.mvc;

import java.util.List;

/**
 * Implemented by lists that switch into an edit mode in which Selectable items can be picked.
 */
public interface EditModeAdapter {
    
    /**
     * 수정모드진입 호출 함수
     * 
     * @param changed 수정모드 true/false
     */
    public void setEditMode(boolean changed);
    
    /**
     * 수정모드 상태확인 함수
     * 
     * @return 수정모드 true/false
     */
    public boolean isInEditMode();

    /**
     * 리스트아이템(Selectable)중 선택된 아이템(Selected=true)만 리턴 
     * 
     * @return List<Selectable>
     */
    public List<Selectable> getSelectedItems();
    
    /**
     * 리스트아이템(Selectable) 중 선택활성화가 가능한 아이템의 갯수를 리턴
     * @return int
     */
    public int getEditableItemCount();
}
