/*
 * Builds and shows MelonTextPopupDialog fragments from an activity. The convenience methods call
 * showTextPopup with a layout type (0 for one button, 1 for two buttons) and a left-button image,
 * where -1 keeps the dialog's default OK image. Before showing, any dialog fragment already added
 * under the shared tag is dismissed, so a new popup replaces the previous one.
 */
package com.brametro.melon.tablet.popup;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.MelonBasePopupManager;

public class MelonPopupManager extends MelonBasePopupManager {
    /** 확인 버튼 1개가 있는 text popup 보여줌 */
    public static MelonTextPopupDialog showAlertPopup(Activity activity, String title, String msg, DialogInterface.OnClickListener listener) {
        return showTextPopup(activity, 0, title, msg, -1, listener);
    }
    
    /** 확인/취소 버튼이 있는 text popup 보여줌 */
    public static MelonTextPopupDialog showConfirmPopup(Activity activity, String title, String msg, DialogInterface.OnClickListener listener) {
        return showTextPopup(activity, 1, title, msg, -1, listener);
    }
    
    /** 구매 / 취소 버튼이 있는 text popup 보여줌 */
    public static MelonTextPopupDialog showBuyProductPopup(Activity activity, String title, String msg, DialogInterface.OnClickListener listener) {
        return showTextPopup(activity, 1, title, msg, R.drawable.text_buy_nor, listener);
    }
    
    public static MelonTextPopupDialog showTextPopup(Activity activity, int type, String title, String msg) {
        return showTextPopup(activity, type, title, msg, -1, null);
    }
    
    public static MelonTextPopupDialog showTextPopup(Activity activity, int type, String title, String msg, int leftResource, DialogInterface.OnClickListener listener) {
        // An activity rejected by isAvailableActivity yields null, so callers must handle a popup
        // that was never shown.
        if(!isAvailableActivity(activity)) {
            return null;
        }
        
        MelonTextPopupDialog popup = new MelonTextPopupDialog(title, msg);
        // Any type other than 0 or 1 sets no layout, leaving whatever layout id the dialog already
        // holds.
        switch (type) {
            case 0:
                popup.setAlertPopupLayout();
                break;
            case 1:
                popup.setConfirmPopupLayout();
                break;
        }
        popup.setLeftButtonResource(leftResource);
        popup.setPopupButtonListener(listener);
        
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        
        // The earlier popup is dismissed first so that two dialogs do not stack under the same
        // tag.
        if (prev != null && prev instanceof DialogFragment) {
            DialogFragment f = (DialogFragment) prev;
            if (f.isAdded()) {
                f.dismiss();
            }
        }
        ft.addToBackStack(null);
        
        popup.show(fm, TAG);
        return popup;
    }
    
}
