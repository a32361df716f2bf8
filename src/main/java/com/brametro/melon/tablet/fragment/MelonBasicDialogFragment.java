/*
 * Serves as an abstract base for the app's dialog fragments, which supply a layout id and a
 * background-touch flag through the constructor. onCreate reads an optional "fragmentDialogType"
 * argument and turns it into a DialogFragment style and theme through setStyle, before the dialog
 * exists. onCreateDialog keeps the dialog in mDialog and applies the outside-touch setting, and
 * onResume applies that setting again. onStart forwards volume keys to the playing-bar fragment,
 * and the popup-button callbacks are empty so that subclasses can override the ones they need.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;

public abstract class MelonBasicDialogFragment extends DialogFragment implements MelonPopupDialogInterface {

    /**
     * Set per instance from the runtime class, so log lines name the concrete subclass.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Layout inflated by onCreateView. A subclass built with the no-argument constructor must set
     * it before the view is created.
     */
    protected int mResourceID = 0;
    /**
     * Whether a touch outside the dialog cancels it. It is applied in onCreateDialog and onResume.
     */
    private boolean mBackGroundTouchable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the dialog or host attaches the
        // view.
        return inflater.inflate(mResourceID, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogU.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Without arguments, the default DialogFragment style and theme are kept. setStyle must
        // run here, before onCreateDialog, to affect the dialog.
        if (getArguments() != null) {
            int num = getArguments().getInt("fragmentDialogType");
            LogU.d(TAG, "FRAGMENT_DIALOG_TYPE : " + num);
            setStyle(num);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Only ACTION_DOWN events of the volume keys are consumed; all other events return
            // false and get default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            switch (event.getAction()) {

                                case KeyEvent.ACTION_DOWN:
                                    Fragment findFragment = getFragmentManager().findFragmentById(R.id.playing);

                                    // Volume down moves by -1 and volume up by +1. The key is
                                    // consumed even when no PlayingBarFragment is in the
                                    // R.id.playing container.
                                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                        if (findFragment instanceof PlayingBarFragment) {
                                            ((PlayingBarFragment)findFragment).updateCurVolume(1);
                                        }
                                        return true;
                                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                        if (findFragment instanceof PlayingBarFragment) {
                                            ((PlayingBarFragment)findFragment).updateCurVolume(-1);
                                        }
                                        return true;
                                    }

                                default:
                                    return false;
                            }
                    }

                    return false;
                }
            });
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Stores the layout id and outside-touch flag that onCreateView and onCreateDialog read.
     */
    public MelonBasicDialogFragment(int layoutID, boolean isBackGroundTouchable) {
        mResourceID = layoutID;
        mBackGroundTouchable = isBackGroundTouchable;
    }

    /**
     * Leaves mResourceID at 0 and outside touches off until a subclass or setBackGroundTouchable
     * changes them.
     */
    public MelonBasicDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the created dialog in mDialog so that onResume can update its outside-touch
        // setting.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCanceledOnTouchOutside(mBackGroundTouchable);

        return mDialog;
    }

    /**
     * Only stores the flag; it reaches an existing dialog at the next onResume.
     */
    public void setBackGroundTouchable(boolean backGroundTouchable) {
        this.mBackGroundTouchable = backGroundTouchable;
    }

    protected Dialog mDialog;

    @Override
    public void onResume() {
        
        // Outside touches cannot cancel while super.onResume runs. The configured flag is restored
        // right after, but only when getDialog() returns a dialog.
        if(mDialog != null){
            mDialog.setCanceledOnTouchOutside(false);
        }
        
        super.onResume();
        if (getDialog() != null) {
            mDialog.setCanceledOnTouchOutside(mBackGroundTouchable);
        }
        
        AppUtils.logHeap(getClass());
    }

    /**
     * Maps a dialog-type code to a style and a theme, both keyed on (mode - 1) % 8. For example,
     * mode 6 gives 5, so STYLE_NORMAL with Theme_Holo_Light_Dialog. Mode 2 gives 1, so
     * STYLE_NO_TITLE with the MelonDlgFragment theme, and mode 10 maps the same way as mode 2.
     */
    protected void setStyle(int mode) {
        int style = 0;
        int theme = 0;

        // Keys without a case keep style 0, which is STYLE_NORMAL; this covers key 0 (modes 1 and
        // 9) and negative keys from modes below 1.
        switch ((mode - 1) % 8) {
            case 1:
                style = STYLE_NO_TITLE;
                break;
            case 2:
                style = STYLE_NO_FRAME;
                break;
            case 3:
                style = STYLE_NO_INPUT;
                break;
            case 7:
                style = STYLE_NO_FRAME;
                break;
            case 4:
                style = STYLE_NORMAL;
                break;
            case 5:
                style = STYLE_NORMAL;
                break;
            case 6:
                style = STYLE_NO_TITLE;
                break;
            case 8:
                style = STYLE_NORMAL;
                break;
        }

        // Keys 0 to 3 and any other key take the app's MelonDlgFragment theme.
        switch ((mode - 1) % 8) {
            case 4:
                theme = android.R.style.Theme_Holo;
                break;
            case 5:
                theme = android.R.style.Theme_Holo_Light_Dialog;
                break;
            case 6:
                theme = android.R.style.Theme_Holo_Light;
                break;
            case 7:
                theme = android.R.style.Theme_Holo_Light_Panel;
                break;
            case 8:
                theme = android.R.style.Theme_Holo_Light;
                break;
            default:
                theme = R.style.MelonDlgFragment;
                break;
        }

        // Mode 9 overrides the table with a frameless style and the app's no-frame theme.
        if (mode == 9) {
            style = STYLE_NO_FRAME;
            theme = R.style.MelonNoFrameDlgFragment;
        }

        super.setStyle(style, theme);
    }

    @Override
    public void onClickMelonDialogBt1(MelonPopupDialogFragment dialog) {
        
    }

    @Override
    public void onClickMelonDialogBt2(MelonPopupDialogFragment dialog) {
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogU.d(TAG, "onDestroy");
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        LogU.d(TAG, "show() : " + tag);
        super.show(manager, tag);
    }
}
