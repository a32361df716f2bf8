/*
 * Configurable popup dialog: newInstance packs the type, title, body and button resource ids into
 * the arguments, onCreate restores them from the saved state or the arguments, and onCreateView
 * inflates the layout chosen by the type and fills in title, body and buttons. Button taps dismiss
 * the dialog and then call back the MelonPopupDialogInterface given at creation, and a cancel is
 * reported as button 2. Callers can pass literal body text with setStrEtText and read typed input
 * through getEtEdit, getEtLogin and getEtPass.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.MelonSettingInfo;

public class MelonPopupDialogFragment extends MelonBasicDialogFragment {

	
	/**
	 * Type codes read by getPopupDialogView and setBody; the two _1BT types show only button 1.
	 */
	public static final int DLG_SINGLE_LINE_TEXT = 0;
	public static final int DLG_MULTI_LINE_TEXT = 1;
	public static final int DLG_ONE_LINE_EDIT = 2;
	public static final int DLG_TWO_LINE_EDIT_LOGIN = 3;
	public static final int DLG_SINGLE_LINE_TEXT_1BT = 4;
	public static final int DLG_MULTI_LINE_TEXT_1BT = 5;
	
	/**
	 * Null when the no-argument constructor was used, e.g. when the framework recreates the
	 * fragment, in which case taps and cancels only dismiss.
	 */
	private MelonPopupDialogInterface mInterface;
	
	/**
	 * Stays -1 until onCreate reads a type; no type matches -1, so onCreateView then returns null.
	 */
	private int mDlgType = -1;
	private int mTitle;
	private int mBodyInfo;
	private int mBt1;
	private int mBt2;
	
	private LinearLayout bt1;
	private LinearLayout bt2;
	private ImageView bt1_name;
	private ImageView bt2_name;
	/**
	 * Overrides mBodyInfo for the text types and prefills the edit field; it is not written to the
	 * saved state.
	 */
	private String strEtText = null;
	
	private EditText etLogin;
	private EditText etPass;
	
	private EditText etEdit;
	
	/**
	 * When true, onStart swallows the back key while a visible web view dialog is showing; false
	 * by default.
	 */
	private boolean isBackButtonClickable;
	
	public void setBackButtonClickable(boolean isClickable) { isBackButtonClickable = isClickable; };
	
	public MelonPopupDialogFragment(MelonPopupDialogInterface _interface, int layoutID, boolean isBackGroundTouchable) {
        super(layoutID, isBackGroundTouchable);
        mInterface = _interface;
    }

	public MelonPopupDialogFragment() {}
	
	/**
	 * num goes under "fragmentDialogType", which onCreate does not read; nType becomes both the
	 * dialog type and the layoutID given to the superclass. The button values are drawable
	 * resource ids despite the "bt1text" and "bt2text" keys.
	 */
	public static MelonPopupDialogFragment newInstance(MelonPopupDialogInterface _interface, int num, int nType
								, int dialogTitle, int dialogBody, int dialogTwoBt1, int dialogTwoBt2, boolean isBackGroundTouchable) {
	    
		MelonPopupDialogFragment f = new MelonPopupDialogFragment(_interface, nType, isBackGroundTouchable);
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", num);
		args.putInt("dlgType", nType);
		args.putInt("title", dialogTitle);
		args.putInt("bodytext", dialogBody);
		args.putInt("bt1text", dialogTwoBt1);
		args.putInt("bt2text", dialogTwoBt2);
		f.setArguments(args);
	        
		return f;
	}
	
       
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Saved state wins over the arguments so a recreated dialog keeps its type and texts; both
		// use the same keys.
		if(savedInstanceState == null)
		{
			if(getArguments()!= null){
				mDlgType = getArguments().getInt("dlgType");
				mTitle = getArguments().getInt("title");
				mBodyInfo = getArguments().getInt("bodytext");
				mBt1 = getArguments().getInt("bt1text");
				mBt2 = getArguments().getInt("bt2text");
			}
		}
		else
		{
			mDlgType = savedInstanceState.getInt("dlgType");
			mTitle = savedInstanceState.getInt("title");
			mBodyInfo = savedInstanceState.getInt("bodytext");
			mBt1 = savedInstanceState.getInt("bt1text");
			mBt2 = savedInstanceState.getInt("bt2text");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	       super.onSaveInstanceState(outState);
	       
	       // "fragmentDialogType" and strEtText are not saved, so after recreation setBody falls
	       // back to mBodyInfo.
	       if(outState != null )
	       {
	    	   outState.putInt("dlgType", mDlgType);
	    	   outState.putInt("title", mTitle);
	    	   outState.putInt("bodytext", mBodyInfo);
	    	   outState.putInt("bt1text", mBt1);
	    	   outState.putInt("bt2text", mBt2);
	       }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View contentView =  getPopupDialogView(inflater, container, savedInstanceState);

		// An unknown type leaves no view, which is returned as is.
		if(contentView == null)
		{
			contentView = null;
		}
		else
		{
			TextView tvTitle = (TextView) contentView.findViewById(R.id.popup_dialog_title);
			tvTitle.setText(mTitle);

			setBody(contentView);

			setBt1((LinearLayout)contentView.findViewById(R.id.popup_dialog_bt1));
			bt1_name = (ImageView) contentView.findViewById(R.id.popup_dialog_bt1_name);
			bt1_name.setBackgroundResource(mBt1);
			
			// Only the login type whose title is dialog_title_zalvetia_login relabels the password
			// field.
			if(mDlgType == DLG_TWO_LINE_EDIT_LOGIN)
			{
				if(mTitle == R.string.dialog_title_zalvetia_login)
					((TextView) contentView.findViewById(R.id.popup_dialog_login_tv_Pass)).setText(R.string.dialog_etc_zalvetia_login_pass);
			}
			
			// mClickListener tells the buttons apart by comparing the clicked view with the bt1
			// and bt2 fields stored here.
			if(getBt1() != null)
				getBt1().setOnClickListener(mClickListener);
			
			if(!is1BtType())
			{
				setBt2((LinearLayout)contentView.findViewById(R.id.popup_dialog_bt2));
				bt2_name = (ImageView) contentView.findViewById(R.id.popup_dialog_bt2_name);
				bt2_name.setBackgroundResource(mBt2);
				
				if(getBt2() != null)
					getBt2().setOnClickListener(mClickListener);
			}
		}
		
	    return contentView;
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		
		// Applies only when a fragment tagged "WebViewDialog" is visible and is a
		// MelonWebViewDialogFragment; the listener returns true for KEYCODE_BACK, so this dialog
		// neither closes nor reaches onCancel on back.
		if (isBackButtonClickable) {
			//Consume the back key while the web view dialog is visible.
			Fragment findFragment = getFragmentManager().findFragmentByTag("WebViewDialog");
			if(findFragment != null && findFragment.isVisible()){
				if(findFragment instanceof MelonWebViewDialogFragment){
					Dialog dialog = getDialog();
					if(dialog != null){
						dialog.setOnKeyListener(new Dialog.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean result = false;
								switch (keyCode) {
								case KeyEvent.KEYCODE_BACK:
									result = true;
									break;
								}
								
								return result;
							}
						});
					}
				}
			}
		}
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The dialog is dismissed before the callback runs; for the _1BT types only bt1 is
			// handled.
			if(is1BtType()){
				if(v.equals(bt1)){
					dismiss();
					if(mInterface != null)
						mInterface.onClickMelonDialogBt1(MelonPopupDialogFragment.this);
				}
			}else{			
				if(v.equals(bt1)){
					dismiss();
					if(mInterface != null)
						mInterface.onClickMelonDialogBt1(MelonPopupDialogFragment.this);
				}
				else if(v.equals(bt2)){
					dismiss();
					if(mInterface != null)
						mInterface.onClickMelonDialogBt2(MelonPopupDialogFragment.this);
				}
			}
		}
	};
	
	private View getPopupDialogView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		View nView = null;
		
		switch (mDlgType) {
		case DLG_SINGLE_LINE_TEXT:
			nView =  inflater.inflate(R.layout.f_popup_dialog_single_line_text, container, false);
			break;
		case DLG_MULTI_LINE_TEXT:
			nView =  inflater.inflate(R.layout.f_popup_dialog_multi_line_text, container, false);
			break;
		case DLG_ONE_LINE_EDIT:
			nView =  inflater.inflate(R.layout.f_popup_dialog_single_line_edit, container, false);
			// The edit field is stored so setBody and callers can reach it through getEtEdit.
			setEtEdit((EditText)nView.findViewById(R.id.popup_dialog_signle_edit));
			break;
		case DLG_TWO_LINE_EDIT_LOGIN:
			nView =  inflater.inflate(R.layout.f_popup_dialog_login, container, false);
			
			
			EditText idText = (EditText)nView.findViewById(R.id.popup_dialog_login_id);
			EditText pwText = (EditText)nView.findViewById(R.id.popup_dialog_login_Pass);
			// Prefills only for dialog_title_melon_login and only when both stored values pass
			// validityCheck; otherwise the fields are left as inflated.
			if(mTitle == R.string.dialog_title_melon_login){
				String id = MelonSettingInfo.getMelonId();
				String pwd = MelonSettingInfo.getMelonPwd();
				if( MelonSettingInfo.validityCheck(id) && MelonSettingInfo.validityCheck(pwd) ){
					idText.setText(id);
					pwText.setText(pwd);					
				}
				
			}
			setEtLogin(idText);
			setEtPass(pwText);
			break;
		case DLG_SINGLE_LINE_TEXT_1BT:
			nView =  inflater.inflate(R.layout.f_popup_dialog_single_line_text_1bt, container, false);
			break;
		case DLG_MULTI_LINE_TEXT_1BT:
			nView =  inflater.inflate(R.layout.f_popup_dialog_multi_line_text_1bt, container, false);
			break;
	
		default:
			break;
		}
		
		
		
		return nView;
	}

	private void setBody(View nView)
	{
		
		TextView bodyTextView;
		
		switch (mDlgType) {
		case DLG_SINGLE_LINE_TEXT:
		case DLG_SINGLE_LINE_TEXT_1BT:
			bodyTextView = (TextView) nView.findViewById(R.id.popup_dialog_body_signle_text);
			// A non-null strEtText takes precedence; otherwise -1 in mBodyInfo means no body text
			// is set.
			if(getStrEtText() != null) {
				bodyTextView.setText(getStrEtText());
			} else  {
				if( -1 != mBodyInfo)
					bodyTextView.setText(mBodyInfo);
			}
			break;
		case DLG_MULTI_LINE_TEXT:
		case DLG_MULTI_LINE_TEXT_1BT:
			bodyTextView = (TextView) nView.findViewById(R.id.popup_dialog_body_multi_text);
			if(getStrEtText() != null){
				bodyTextView.setText(getStrEtText());
			} else {
				if( -1 != mBodyInfo)
					bodyTextView.setText(mBodyInfo);
			}
			break;
		case DLG_ONE_LINE_EDIT:
			if(getStrEtText() != null){
				getEtEdit().setText(getStrEtText());
				// Moves the cursor to the end of the prefilled text, e.g. to 5 for "hello".
				getEtEdit().setSelection(getStrEtText().length());
			}
			break;
		// The login fields are filled in getPopupDialogView, so nothing is done here.
		case DLG_TWO_LINE_EDIT_LOGIN:
			break;
		default:
			break;
		}
	}
	
	
	
	
	private void setBt1(LinearLayout bt1)
	{
		this.bt1 = bt1; 
	}
	
	private LinearLayout getBt1()
	{
		return bt1;
	}
	
	/**
	 * DLG_SINGLE_LINE_TEXT_1BT, DLG_MULTI_LINE_TEXT_1BT type 일때은 Null를 return 한다.
	 * @param bt2
	 */
	private void setBt2(LinearLayout bt2) 
	{
		this.bt2 = bt2;
	}
	
	private LinearLayout getBt2()
	{
		return bt2;
	}

	private void setEtLogin(EditText etLogin)
	{
		this.etLogin = etLogin;
	}
	
	/**
	 * Read by the caller's button callback to get the typed id; null unless the type is
	 * DLG_TWO_LINE_EDIT_LOGIN.
	 */
	public EditText getEtLogin()
	{
		return etLogin;
	}
	
	private void setEtPass(EditText etPass)
	{
		this.etPass = etPass;
	}
	
	public EditText getEtPass()
	{
		return etPass;
	}
	
	private void setEtEdit(EditText etEdit)
	{
		this.etEdit = etEdit;
	}
	
	public EditText getEtEdit()
	{
		return etEdit;
	}
	
	public int getmTitle(){
		return mTitle;
	}
	
	/**
	 * Must be called before the view is created, as createPopUp does before show, since setBody
	 * reads it only during onCreateView.
	 */
	public void setStrEtText(String strEtText)
	{
		this.strEtText = strEtText;
	}
	
	public String getStrEtText() {
		return this.strEtText;
	}

	@Override
	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {
		
	}
	 
	@Override
	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {
		
	}
	
	private boolean is1BtType(){
		
		Boolean bRet = false;
		if( mDlgType == DLG_SINGLE_LINE_TEXT_1BT || mDlgType == DLG_MULTI_LINE_TEXT_1BT)
			bRet = true;
		
		return bRet;
	}

	
	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel, such as the back key or an outside touch where allowed, is reported to the
		// interface as a button 2 tap.
		if(mInterface != null ){
			mInterface.onClickMelonDialogBt2(MelonPopupDialogFragment.this);
		}
		super.onCancel(dialog);
	}	
}
