/*
 * Horizontal strip of user items, each an image with a caption, filled from a server list of users
 * who like a song. loadUsersLikeSongAsync starts an AsyncProtocolTask that shows a progress bar
 * and fetches the list on a worker thread. Back on the UI thread, the task replaces the items
 * through setItems and hides the whole view when the list is empty. mPreviousTask is shared
 * between the view and its tasks: a new request cancels the old task, and only the task still
 * stored there may change the view. Clicks on a lazy-bound item image reach the listener with that
 * item's CoverflowItem.
 */
package com.brametro.melon.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.melon.core.R;
import com.brametro.melon.protocol.ListUsersLikeSongReq;
import com.brametro.melon.protocol.ListUsersLikeSongRes;
import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.utils.HerbToastManager;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class MelonCoverflow extends FrameLayout implements View.OnClickListener {
    private static final String TAG = MelonCoverflow.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Placeholder images used in rotation while item pictures load.
     */
    private static int[] DEFAULT_BITMAP_RES_IDS = { R.drawable.img_letsheart_noimg1,
            R.drawable.img_letsheart_noimg2,
            R.drawable.img_letsheart_noimg3 };

    private HorizontalScrollView mContainer;
    private LinearLayout mItemContainer;
    private View mProgressLayout;
    private CoverflowItemClickListener mClickListener;
    /**
     * Latest task started; it is never reset to null, so it also decides which task's results may
     * be shown.
     */
    private AsyncProtocolTask mPreviousTask;
    private int mItemSpacing;
    /**
     * Counts items added over the view's whole life, not per setItems call, so the placeholder
     * rotation carries on across reloads.
     */
    private long mDefaultIconSeq = 0;

    public static interface CoverflowItemClickListener {
        public void onClick(CoverflowItem itemData);
    }

    public MelonCoverflow(Context context) {
        super(context);
        init(context);
    }

    public MelonCoverflow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MelonCoverflow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCoverflowItemClickListener(CoverflowItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Truncates toward zero: 6dp gives 9px at density 1.5 and 7px at density 1.33.
     */
    private static int dipToPixel(Context context, float dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        return (int) (dip * SCALE);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.meloncoverflow, this, true);
        mContainer = (HorizontalScrollView) layout.findViewById(R.id.coverflow_container);
        mItemContainer = (LinearLayout) mContainer.findViewById(R.id.coverflow_item_container);
        mProgressLayout = layout.findViewById(R.id.coverflow_progress_bar);

        mItemSpacing = dipToPixel(context, 6f); // default 6dp
    }

    public void showProgressBar() {
        mContainer.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces every item, scrolls back to the start and stores the listener, which then serves
     * all items; items must not be null because it is iterated.
     */
    public void setItems(Collection<CoverflowItem> items,
            CoverflowItemClickListener listener) {
        clearAllItemViews();

        mContainer.scrollTo(0, 0);
        for (CoverflowItem user : items)
            addItem(user);
        setCoverflowItemClickListener(listener);

        if (mContainer.getVisibility() != View.VISIBLE) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void clearAllItemViews() {
        // Removes children without requesting a layout; the addView calls that follow in setItems
        // request one.
        mItemContainer.removeAllViewsInLayout();
    }

    private void addItem(CoverflowItem userInfo) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are dropped and addItemView
        // supplies WRAP_CONTENT params instead.
        View v = li.inflate(R.layout.meloncoverflow_item, null);

        ImageView iv = (ImageView) v.findViewById(R.id.coverflow_image);
        // Only a LazyBindImageView gets the placeholder, the item tag and the click listener; any
        // other ImageView leaves the item without them.
        if (iv instanceof LazyBindImageView) {
            LazyBindImageView lazyIv = (LazyBindImageView) iv;
            Bitmap defaultBitmap = ImageLoader.getInstance()
                    .getResourceBitmap(DEFAULT_BITMAP_RES_IDS[(int) mDefaultIconSeq % DEFAULT_BITMAP_RES_IDS.length]);
            lazyIv.setLoadingBitmap(defaultBitmap);
            Uri uri = userInfo.imageUri;
            lazyIv.setTag(userInfo);
            mDefaultIconSeq++;
            // The image loads on its first draw, not during setItems.
            lazyIv.setImageUri(uri, false);
            lazyIv.setOnClickListener(this);
        }

        TextView tv = (TextView) v.findViewById(R.id.coverflow_text);
        tv.setText(userInfo.text);
        addItemView(v);
    }

    private void addItemView(View v) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every item after the first gets the spacing as a left margin, so at density 2 items sit
        // 12px apart with nothing before the first.
        if (mItemContainer.getChildAt(0) != null) {
            lp.leftMargin += mItemSpacing;
        }
        mItemContainer.addView(v, lp);
    }

    @Override
    public void onClick(View v) {
        // Views without a CoverflowItem tag are ignored, as are clicks while no listener is set.
        Object tag = v.getTag();
        if (tag instanceof CoverflowItem) {
            if (mClickListener != null) {
                mClickListener.onClick((CoverflowItem) tag);
            }
        }

    }

    /**
     * Loads the users who like songId for memberKey. iLikeThis is never sent; it only takes part
     * in the duplicate check.
     */
    public void loadUsersLikeSongAsync(String memberKey, String songId,
            boolean iLikeThis, CoverflowItemClickListener listener) {
        if (mPreviousTask != null) {
            // An identical request (same key, song and flag) is dropped whether the earlier task
            // is still running or already finished.
            if (mPreviousTask.isSameTask(memberKey, songId)
                    && Boolean.valueOf(iLikeThis).equals(mPreviousTask.mTag)) {
                LogU.w(TAG, "same task is previous one");
                return;
            }
            // cancel(false) does not interrupt the worker; the old task still ends in onCancelled,
            // where the mPreviousTask check keeps it away from the view.
            mPreviousTask.cancel(false);
        }

        mPreviousTask = new AsyncProtocolTask(this, memberKey, songId, iLikeThis,
                listener);
        mPreviousTask.execute();
    }

    /**
     * Static, holding only a weak reference, so a pending request does not keep the view
     * reachable.
     */
    private static class AsyncProtocolTask extends
            AsyncTask<Void, Integer, ArrayList<CoverflowItem>> {
        private WeakReference<MelonCoverflow> mCoverflowRef;
        private String mMemberKey;
        private String mSongId;
        /**
         * Holds the boxed iLikeThis flag for the duplicate check.
         */
        private Object mTag;
        private CoverflowItemClickListener mListener;

        public boolean isSameTask(String memberKey, String songId) {
            return (TextUtils.equals(mMemberKey, memberKey) &&
                    TextUtils.equals(mSongId, songId));
        }

        public AsyncProtocolTask(MelonCoverflow coverflow, String memberKey,
                String songId, Object tag, CoverflowItemClickListener listener) {
            mCoverflowRef = new WeakReference<MelonCoverflow>(coverflow);
            mMemberKey = memberKey;
            mSongId = songId;
            mTag = tag;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            MelonCoverflow cf = mCoverflowRef.get();
            if (cf != null) {
                cf.showProgressBar();
            }
        }

        /**
         * Shared ending for both normal completion and cancellation.
         */
        private void onTaskFinish(ArrayList<CoverflowItem> result) {
            MelonCoverflow cf = mCoverflowRef.get();
            // A task that has been replaced by a newer one leaves the view alone.
            if (cf != null && cf.mPreviousTask != this) {
                return;
            }
            if (cf != null) {
                cf.hideProgressBar();
                cf.setItems(result, mListener);
            }

            // An empty list, including one left empty by a failed request, hides the whole
            // coverflow; any other size shows it.
            if (result.isEmpty() && cf != null) {
                cf.setVisibility(View.GONE);
            } else if (cf != null) {
                cf.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled(ArrayList<CoverflowItem> result) {
            onTaskFinish(result);
        }

        @Override
        protected void onPostExecute(ArrayList<CoverflowItem> result) {
            onTaskFinish(result);
        }

        @Override
        protected ArrayList<CoverflowItem> doInBackground(Void... params) {
            MelonCoverflow cf = mCoverflowRef.get();
            ArrayList<CoverflowItem> items = new ArrayList<CoverflowItem>();
            // Checking isCancelled first skips the request for a task that was already replaced.
            if (cf != null && !isCancelled()) {
                ListUsersLikeSongReq req = new ListUsersLikeSongReq(cf.getContext(),
                        null,
                        mMemberKey,
                        mSongId);

                try {
                    ListUsersLikeSongRes res = (ListUsersLikeSongRes) MelonProtocol
                            .requestSync(req, true);
                    if (res != null) {
                        ArrayList<ListUsersLikeSongRes.CONTENTS> contents = res.getContents();
                        if (contents != null) {
                            for (ListUsersLikeSongRes.CONTENTS content : contents) {
                                // Each entry maps the member key to itemId, the nickname to text
                                // and the page image string to imageUri.
                                items.add(new CoverflowItem(content.getMemberkey(),
                                        content.getMembernicname(), content.getMypageimg()));
                            }
                        }
                    }
                } catch (MelonException e) {
                    // On failure the error message is shown as a short toast, and whatever list
                    // was built is returned.
                    e.printStackTrace();
                    HerbToastManager.getInstance(cf.getContext()).Show(
                            e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            return items;
        }
    }

    /**
     * Immutable data for one item: an id, a caption and an optional image Uri.
     */
    public static class CoverflowItem {
        public final String itemId;
        public final String text;
        public final Uri imageUri;

        public CoverflowItem(String itemId, String text, Uri imageUri) {
            this.itemId = itemId;
            this.text = text;
            this.imageUri = imageUri;
        }

        public CoverflowItem(String itemId, String text, String imageUri) {
            this.itemId = itemId;
            this.text = text;
            // An empty or null string yields a null Uri, so the item keeps its placeholder image.
            if (!TextUtils.isEmpty(imageUri)) {
                this.imageUri = Uri.parse(imageUri);
            } else {
                this.imageUri = null;
            }
        }
    }
}
