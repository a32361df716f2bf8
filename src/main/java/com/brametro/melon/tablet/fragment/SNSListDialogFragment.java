/*
 * Shows a dialog of share buttons, one per social service, each tagged with a mode number. A
 * button whose service has no valid login, or is unavailable, gets an off image and is made
 * non-clickable. A click reads the current song on the UI thread. An AsyncTask then builds that
 * service's SNSControl in the background, attaches mListener to it and passes it to
 * SNSControlManager. When the control calls back, mListener either opens the edit dialog or shares
 * directly, then closes this list; mCanSaveInstanceState, kept by the lifecycle methods, guards
 * the edit-dialog path.
 */
package com.brametro.melon.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brametro.melon.service.MelonPlayInfo;
import com.brametro.melon.sns.SNSControl;
import com.brametro.melon.sns.SNSControlFactory;
import com.brametro.melon.sns.SNSControlManager;
import com.brametro.melon.sns.facebook.FacebookManager;
import com.brametro.melon.sns.kakao.KakaoTalkSharedHelper;
import com.brametro.melon.sns.zalvetia.ZalvetiaSharedHelper;
import com.brametro.melon.sns.twitter.TwitterSharedHelper;
import com.brametro.melon.tablet.R;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;

public class SNSListDialogFragment extends MelonBasicDialogFragment implements View.OnClickListener {
    private static final String TAG = SNSListDialogFragment.class.getSimpleName();
    /**
     * True between onStart/onResume and onStop/onSaveInstanceState. mListener reads it before
     * opening the edit dialog, because showing a dialog fragment after the state is saved throws
     * IllegalStateException in the framework.
     */
    private boolean mCanSaveInstanceState = false;

    public SNSListDialogFragment() {
        super(R.layout.f_popup_dialog_sns_choose, true);
    }

    public static void show(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Looks up any earlier instance of this dialog registered under TAG.
        Fragment prev = manager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        SNSListDialogFragment f = new SNSListDialogFragment();
        Bundle args = new Bundle();
        // The dialog type goes in the arguments Bundle, so it is still there if the framework
        // recreates the fragment.
        args.putInt("fragmentDialogType", 2);
        f.setArguments(args);
        // Registers the dialog under TAG, the same key the lookup above searches for.
        f.show(manager, TAG);
    }

    @Override
    public void onStart() {
        super.onStart();

        mCanSaveInstanceState = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        mCanSaveInstanceState = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleared on stop as well as on save, so a callback that arrives while the dialog is in
        // the background does not try to open a new dialog.
        mCanSaveInstanceState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mCanSaveInstanceState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_popup_dialog_sns_choose, null);

        TextView title = (TextView)contentView.findViewById(R.id.popup_dialog_title);
        title.setText(getString(R.string.dialog_sns_choose_title));

        // Tags are the mode numbers: Facebook 1, Twitter 2, zalvetia 5, KakaoTalk 3.
        ImageButton button1 = (ImageButton)contentView.findViewById(R.id.button1);
        button1.setTag(1);

        ImageButton button2 = (ImageButton)contentView.findViewById(R.id.button2);
        button2.setTag(2);
        button2.setOnClickListener(this);

        ImageButton button3 = (ImageButton)contentView.findViewById(R.id.button3);
        button3.setTag(5);
        button3.setOnClickListener(this);

        ImageButton button4 = (ImageButton)contentView.findViewById(R.id.button4);
        button4.setTag(3);
        button4.setOnClickListener(this);

        Activity actvity = getActivity();

        // 페이스북 버튼 활성화 여부 체크
        if (FacebookManager.getInstance().isSessionValid()) {
            button1.setOnClickListener(this);
        } else {
            button1.setImageResource(R.drawable.btn_sns_facebook_off);
            button1.setClickable(false);
        }

        // 트위터 버튼 활성화 여부 체크
        if (TwitterSharedHelper.getInstance().isLoginValid()) {
            button2.setOnClickListener(this);
        } else {
            button2.setImageResource(R.drawable.btn_sns_twitter_off);
            button2.setClickable(false);
        }

        // zalvetia 버튼 활성화 여부 체크
        if (ZalvetiaSharedHelper.getInstance().isLoginValid()) {
            button3.setOnClickListener(this);
        } else {
            button3.setImageResource(R.drawable.btn_sns_zalvetia_off);
            button3.setClickable(false);
        }

        // KakaoTalk 버튼 활성화 여부 체크
        if (KakaoTalkSharedHelper.getInstance().isAvailable(actvity)) {
            button4.setOnClickListener(this);
        } else {
            button4.setImageResource(R.drawable.btn_sns_kakao_off);
            button4.setClickable(false);
        }

        ImageButton cancelButton = (ImageButton)contentView.findViewById(R.id.popup_dialog_cancelbotton);
        // The cancel button has no tag, so it gets its own listener instead of this fragment's
        // onClick, which unboxes the tag.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    @Override
    public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {

    }

    @Override
    public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {

    }

    @Override
    public void onClick(View v) {
        // The tag is the mode number set in onCreateView (1, 2, 3 or 5); the cast unboxes it, so
        // only tagged buttons may be routed here.
        int mode = (Integer)v.getTag();

        Activity actvity = getActivity();
        // Skips the share when the fragment is detached or its activity is closing, because the
        // later steps need a live activity.
        if (actvity != null && !actvity.isFinishing()) {
            MelonPlayInfo info = MusicUtils.getSongInfo();
            // The song info is read here on the UI thread and passed to the task as its single
            // parameter.
            new SNSProcessTask(mode).execute(info);
        }
    }

    /**
     * Listener attached to every SNSControl that SNSProcessTask builds; the control calls show
     * with its mode.
     */
    private SNSControl.SNSControlListener mListener = new SNSControl.SNSControlListener() {

        @Override
        public void show(int mode, SNSControl base) {
            switch (mode) {
            case 1:
            case 2:
            case 3:
            case 5:
                // Returns early without dismissing, so the list stays open when the state can no
                // longer be saved.
                if (!mCanSaveInstanceState) {
                    LogU.e(TAG, "canSaveInstanceState is false");
                    return;
                }

                SNSEditDialogFragment.show(getActivity(), mode, base);
                break;
            // Mode 4 shares straight from the control with no edit dialog; no button in this
            // dialog carries tag 4.
            case 4:
                base.share(getActivity());
                break;
            }

            // Any mode not listed falls through to here as well, so it also closes the list.
            dismiss();
        }
    };

    /**
     * Builds the control off the main thread; mSnsMode is fixed per task, so each click gets its
     * own task with its own mode.
     */
    private class SNSProcessTask extends AsyncTask<MelonPlayInfo, Void, SNSControl> {
        private int mSnsMode;

        public SNSProcessTask(int mode) {
            mSnsMode = mode;
        }

        @Override
        protected SNSControl doInBackground(MelonPlayInfo... params) {
            // params[0] is the MelonPlayInfo that onClick passed to execute.
            SNSControl base = SNSControlFactory.getInstance().getSNSControl(mSnsMode, params[0]);
            base.setOnSNSControlListener(mListener);
            return base;
        }

        @Override
        protected void onPostExecute(SNSControl result) {
            // Starts the share only while the fragment is still attached, since getActivity
            // returns null once the fragment was detached during the background work.
            if (result != null) {
                if (getActivity() != null) {
                    SNSControlManager.getInstance().start(getActivity(), result);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // A cancelled task also closes the list, so the user is not left at a dialog with no
            // share pending.
            dismiss();
        }
    }
}
