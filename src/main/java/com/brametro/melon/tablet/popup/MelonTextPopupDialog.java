/*
 * A frameless dialog fragment that shows a title, a multi-line message and one or two image
 * buttons, reporting clicks to a DialogInterface.OnClickListener. Callers build it with its text,
 * choose the one- or two-button layout, then set the left-button image and the listener before
 * showing it. Those setters only store fields that onCreateView reads, so they must run before the
 * view is built. Title, message, layout id and left-button image are written to the saved state
 * and read back when the fragment is re-created.
 */
package com.brametro.melon.tablet.popup;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.MelonBasicDialogFragment;

public class MelonTextPopupDialog extends MelonBasicDialogFragment implements View.OnClickListener {
    private String mTitle;
    private String mMessage;
    
    protected DialogInterface.OnClickListener mListenerInstance;
    /**
     * -1 means no custom image, and the left button then shows the default OK image.
     */
    private int mLeftButtonResource = -1;
    
    /**
     * The framework re-creates fragments through this empty constructor, after which the fields
     * come only from the saved bundle.
     */
    public MelonTextPopupDialog() {
    }
    
    public MelonTextPopupDialog(String title, String message) {
        mTitle = title;
        mMessage = message;
    }
    
    /** popup의 button listener 지정용 */
    public void setPopupButtonListener(DialogInterface.OnClickListener listener) {
        mListenerInstance = listener;
    }
    
    public void setAlertPopupLayout() {
        mResourceID = R.layout.f_popup_dialog_multi_line_text_1bt;
    }
    
    public void setConfirmPopupLayout() {
        mResourceID = R.layout.f_popup_dialog_multi_line_text;
    }
    
    public void setLeftButtonResource(int resource) {
        mLeftButtonResource = resource;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        super.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MelonNoFrameDlgFragment);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title, message, layout id and left-button image are restored from the bundle. The
        // listener is never saved in it.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mMessage = savedInstanceState.getString("message");
            mResourceID = savedInstanceState.getInt("layout", mResourceID);
            mLeftButtonResource = savedInstanceState.getInt("leftButton", mLeftButtonResource);
        }
        
        View contentView = inflater.inflate(mResourceID, container, false);
        
        TextView tvTitle = (TextView)contentView.findViewById(R.id.popup_dialog_title);
        // Each view is null-checked because the one-button and two-button layouts need not contain
        // the same ids.
        if(tvTitle != null) {
            tvTitle.setText(mTitle);
        }
        
        TextView tvMsg = (TextView)contentView.findViewById(R.id.popup_dialog_body_multi_text);
        if(tvMsg != null) {
            tvMsg.setText(mMessage);
        }
        
        View buttonOk = contentView.findViewById(R.id.popup_dialog_bt1);
        if(buttonOk != null) {
            buttonOk.setOnClickListener(this);
        }
        View buttonCancel = contentView.findViewById(R.id.popup_dialog_bt2);
        if(buttonCancel != null) {
            buttonCancel.setOnClickListener(this);
        }
        
        ImageView bt1 = (ImageView)contentView.findViewById(R.id.popup_dialog_bt1_name);
        if(bt1 != null) {
            if(mLeftButtonResource == -1) {
                bt1.setBackgroundResource(R.drawable.text_ok_nor);
            } else {
                bt1.setBackgroundResource(mLeftButtonResource);
            }
        }
        
        ImageView bt2 = (ImageView)contentView.findViewById(R.id.popup_dialog_bt2_name);
        if(bt2 != null) {
            bt2.setBackgroundResource(R.drawable.text_cancel_nor);
        }
        
        return contentView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (outState != null) {
            outState.putString("title", mTitle);
            outState.putString("message", mMessage);
            outState.putInt("layout", mResourceID);
            outState.putInt("leftButton", mLeftButtonResource);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The first button reports BUTTON_POSITIVE and the second BUTTON_NEGATIVE, both against
        // mDialog; with no listener set, a click only closes the popup.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.popup_dialog_bt1:
                if(mListenerInstance != null) {
                    mListenerInstance.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.popup_dialog_bt2:
                if(mListenerInstance != null) {
                    mListenerInstance.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
        
        // Each click on either button ends by dismissing the dialog, after the listener has run.
        dismiss();
    }
}
