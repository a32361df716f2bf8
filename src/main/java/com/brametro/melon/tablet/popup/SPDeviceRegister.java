package com.brametro.melon.tablet.popup;

import android.app.Activity;

import com.brametro.melon.device.DeviceConstants;
import com.brametro.melon.device.DeviceInfoData;
import com.brametro.melon.device.SPDeviceRegisterController;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;

/**
 * Shows the device-registration result as a tablet text popup, using this app's layouts and
 * strings.
 */
public class SPDeviceRegister extends SPDeviceRegisterController{
    
    public SPDeviceRegister(String message) {
        super(message);
    }
    
    @Override
    public void start(Activity currentAct) {
        // sIsStarted is static, so a second start while one is running is only logged and ignored.
        if(sIsStarted) {
            LogU.d(TAG, "SPDeviceRegister Starting have already stared!");
        } else {
            super.start(currentAct);
        }
    }
    
    @Override
    public void showTextPopup(Activity currentAct, DeviceInfoData dataInstance) {
        super.showTextPopup(currentAct, dataInstance);
        
        // null follows a failed request (its toast is shown): the flow ends as a cancel does.
        // Nothing is shown if the activity is no longer available.
        if(dataInstance == null) {
            resume();
        } else if(isAvailableActivity(currentAct)) {
            String title = currentAct.getString(R.string.alert_dlg_title_info);
            // ALERT gives a one-button popup and CONFIRM a two-button one. Any other value is
            // logged and no popup appears.
            if(DeviceConstants.POPUP.ALERT.equals(dataInstance.popup)) {
                //Show alert text popup
                MelonPopupManager.showAlertPopup(currentAct, title, dataInstance.message, mSPDiviceListenerInstance);
            } else if(DeviceConstants.POPUP.CONFIRM.equals(dataInstance.popup)) {
                //Show confirm text popup
                MelonPopupManager.showConfirmPopup(currentAct, title, dataInstance.message, mSPDiviceListenerInstance);
            } else {
                LogU.e(TAG, TAG + "::showTextPopup::Wrong popup type!");
            }
        }
    }
}
