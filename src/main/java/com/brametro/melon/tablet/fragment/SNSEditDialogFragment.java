/*
 * Shares the current song through a supplied SNSControl: the dialog shows a title chosen by share
 * mode, the song's album art and title-artist line, and an editable message. On the share button
 * it copies the message into the control's mUserMessage and calls perform. show() removes any
 * earlier instance with the same tag and hands the control over directly, while the mode comes
 * through the constructor and survives re-creation through onSaveInstanceState. onStart prefills
 * the message once from the control's mPopupMsg in modes 2 and 3.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.sns.SNSControl;
import com.brametro.melon.sns.kakao.KakaoTalkControl;
import com.brametro.melon.sns.twitter.TwitterControl;
import com.brametro.melon.tablet.MelonApp;
import com.brametro.melon.tablet.R;
import com.brametro.melon.custom.MelonTextView;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.StringUtils;
import com.brametro.melon.utils.image.ImageLoader;

public class SNSEditDialogFragment extends MelonListDialogFragement
{
	private static String TAG = SNSEditDialogFragment.class.getSimpleName(); 
	private EditText mRecommandEditText;
	private MelonTextView mMelonTextView;
	/**
	 * 140 in mode 2 and 150 in mode 5, shown only in the counter label; modes 1 and 3 set -1 and
	 * hide the counter, and any other mode leaves it 0 with no title set.
	 */
	private int mMaxTextCount;
	private LinearLayout mShareBt;
	private int mCurrentMode;

    /** SNSControl for set of share content */
    private SNSControl mSNSControl;

    /** Whether the message has already been prefilled from mSNSControl */
    private boolean mMsgPrefilled;
	

	public static void show(Activity activity, int share_mode, SNSControl SNSControl) 
	{
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Removing the earlier instance and adding to the back stack in the same transaction keeps
		// at most one dialog under TAG.
		Fragment prev = fm.findFragmentByTag(SNSEditDialogFragment.TAG);
		if (prev != null) 
		{
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		SNSEditDialogFragment f = new SNSEditDialogFragment(share_mode);
		Bundle args = new Bundle();
		args.putInt("fragmentDialogType", 2);
		f.setArguments(args);
		// The control is set on the field, not stored in the arguments bundle.
		f.mSNSControl = SNSControl;
		f.show(ft, TAG);
	}    	
    
    public SNSEditDialogFragment(int sns_share_mode)
    {
		super(R.layout.f_sns_share_dialog, true);   
    	
        mCurrentMode = sns_share_mode;
    }   
    
   public SNSEditDialogFragment()
    {
		super(R.layout.f_sns_share_dialog, true);
    }   
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	if(savedInstanceState != null)
    	{
    		// Restores the mode after re-creation, when the no-argument constructor leaves
    		// mCurrentMode at 0.
    		mCurrentMode = savedInstanceState.getInt("sns_mode");
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);
    	if(outState != null)
    	{
    		outState.putInt("sns_mode", mCurrentMode);
    	}
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// Inflates the layout directly here rather than through the base class's onCreateView.
    	View contentView = inflater.inflate(R.layout.f_sns_share_dialog, container, false);
    	
    	TextView titleTextView = (TextView)contentView.findViewById(R.id.sns_share_title);
    	mMelonTextView = (MelonTextView)contentView.findViewById(R.id.textCount);
    	switch(mCurrentMode)
    	{
    	case 1:
    		titleTextView.setText(R.string.sns_title_facebook);
    		mMelonTextView.setVisibility(View.INVISIBLE);
    		mMaxTextCount = -1;
    		break;
    	case 2:
    		titleTextView.setText(R.string.sns_title_twitter);
    		mMelonTextView.setVisibility(View.VISIBLE);
    		mMaxTextCount = 140;
    		break;
    	case 3:
    		titleTextView.setText(R.string.sns_title_kakao);
    		mMelonTextView.setVisibility(View.INVISIBLE);
    		mMaxTextCount = -1;
    		break;
    	case 5:
    		titleTextView.setText(R.string.sns_title_zalvetia);
    		mMelonTextView.setVisibility(View.VISIBLE);
    		mMaxTextCount = 150;
    		break;
    	}
    	
    	mRecommandEditText = (EditText)contentView.findViewById(R.id.popup_share_edit_text);
    	mRecommandEditText.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Reads the whole field text rather than the changed range passed in.
				String msg = mRecommandEditText.getText().toString();
				if(mCurrentMode == 1)
				{
					if(mShareBt != null)
					{
						if(msg != null && msg.length() > 0 )
						{
							mShareBt.setClickable(true);
						}
					}
				}
				else
				{
					// For 23 characters in mode 2 the label reads 23/140 followed by a unit
					// suffix; the count is only displayed and input is not limited.
					mMelonTextView.setText(msg.length() + "/" + mMaxTextCount + "자");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	
        ImageView ivAlbumImg = (ImageView)contentView.findViewById(R.id.sns_albumImg);
        MelonPlayInfo info = MusicUtils.getSongInfo();
        if(info != null)
        {
        	Uri uri;
            // While streaming the album art comes from the network source, otherwise from the
            // internal one, with the same album id either way.
            if(MusicUtils.isStreaming())
            {
    	        uri = ImageLoader.getAlbumMediumUri(ImageLoader.ImageSource.NETWORK, info.getAlbumid());
            }
            else
            {
    	        uri = ImageLoader.getAlbumMediumUri(ImageLoader.ImageSource.INTERNAL, info.getAlbumid());
            }
	        ImageLoader.getInstance().loadScreennail(uri, ivAlbumImg, MelonApp.getBitmap(MelonApp.DEFAULT_THUMBNAIL_123));
        }
        
    	TextView tvtitle = (TextView)contentView.findViewById(R.id.sns_album_title);
    	if(info != null)
    	{
	    	String title = StringUtils.getTitle(info);
	    	String artist = info.getArtist();
	    	
			// With an artist the label is title and artist joined by "-" with no spaces; otherwise
			// it shows the title alone.
			if(TextUtils.isEmpty(artist))
				tvtitle.setText(title);
			else
				tvtitle.setText(title + "-" + artist);
    	}
    	else
    	{
    		tvtitle.setText("");
    	}
    	
    	mShareBt = (LinearLayout)contentView.findViewById(R.id.popup_dialog_sns_share_ok);
    	mShareBt.setOnClickListener(new View.OnClickListener() 
    	{
            @Override
            public void onClick(View v) 
            {
            	// Sends only when a control was supplied and the activity is still running; the
            	// dialog closes in every case.
            	if(mSNSControl != null && getActivity() != null && getActivity().isFinishing() == false)
            	{
					mSNSControl.mUserMessage = mRecommandEditText.getText().toString();
					mSNSControl.perform(getActivity());
            	}
            	dismiss();
			}
        });
    	
    	// Only mode 1 (Facebook) waits for typed text; its text watcher turns the button on.
    	if(mCurrentMode == 1)
    		mShareBt.setClickable(false);
    	View cancel = contentView.findViewById(R.id.popup_dialog_sns_share_cancel);
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogU.d(TAG, "share_cancel click!");
				dismiss();
			}
		});
    	
        return contentView;
    }
    

	@Override
	public void onStart() 
	{
		super.onStart();
		
		// mMsgPrefilled limits the prefill to the first onStart, so a later restart does not
		// overwrite what the user typed; mode 3 casts the control to KakaoTalkControl and mode 2
		// to TwitterControl.
		if(mRecommandEditText != null && mSNSControl != null && !mMsgPrefilled)
		{
			mMsgPrefilled = true;
			switch(mCurrentMode)
			{
			case 1:
				break;
			case 3:
				mRecommandEditText.setText(((KakaoTalkControl)mSNSControl).mPopupMsg);
				break;
			case 2:
				mRecommandEditText.setText(((TwitterControl)mSNSControl).mPopupMsg);
				break;
			}
		}
		
	}    

	/**
	 * No cursor is supplied, so the list hooks below have nothing to show or handle.
	 */
	@Override
	public Cursor getCursor() {
		return null;
	}

	@Override
	public void onCursorChanged() {
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
	}
}
