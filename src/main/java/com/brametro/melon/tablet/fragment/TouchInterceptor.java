package com.brametro.melon.tablet.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brametro.melon.tablet.R;

/**
 * ListView whose rows can be dragged to a new place while a DropListener is set (edit mode). The
 * dragged row is drawn over the list under the finger, the row under it opens to
 * mItemHeightExpanded, and on release drop(from, to) gets the adapter positions. A row pulled
 * sideways past half the list width is handed to the RemoveListener instead.
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	protected int mItemHeightNormal;
	protected int mItemHeightExpanded;
	protected int mItemPositionXOffset;
	protected int mItemHeightNormalFirst;
	protected int mItemHeightNormalLast;
	protected boolean mDialog = true;

	private boolean mPortrait = true;

	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private int mSrcPos = INVALID_POSITION;	// list position picked up
	private int mDragPos = INVALID_POSITION;	// list position currently under the finger
	private int mDragPointY;	// finger y inside the picked row
	private int mDragY;
	private int mDownX;
	private int mLastX;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		mItemHeightNormal = res.getDimensionPixelSize(R.dimen.dialog_normal_height);
		mItemHeightExpanded = mItemHeightNormal * 2;
		mItemHeightNormalFirst = mItemHeightNormal;
		mItemHeightNormalLast = mItemHeightNormal;
		mItemPositionXOffset = 0;
		mDragPaint.setAlpha(180);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	/**
	 * Called on rotation: a drag in progress is dropped back, and xOffset (the left edge the rows
	 * start at in this orientation) is kept for drawing the dragged row.
	 */
	public void setOrientation(boolean portrait, int xOffset) {
		mPortrait = portrait;
		if (mDialog) {
			mItemPositionXOffset = xOffset;
		}
		stopDragging();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (isItemPosition(pos)) {
				View item = getChildAt(pos - getFirstVisiblePosition());
				if (item != null) {
					startDragging(item, pos, x, y);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mLastX = x;
			mDragY = y;
			int pos = getItemForPosition(y);
			if (pos != mDragPos) {
				mDragPos = pos;
				doExpansion();
			}
			// near the edges the list scrolls by one row so the drag can reach hidden rows
			int band = getHeight() / 6;
			if (y < band && getFirstVisiblePosition() > 0) {
				smoothScrollBy(-mItemHeightNormal, 100);
			} else if (y > getHeight() - band) {
				smoothScrollBy(mItemHeightNormal, 100);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastX = x;
			int from = mSrcPos - getHeaderViewsCount();
			int to = mDragPos - getHeaderViewsCount();
			boolean removed = mRemoveListener != null && Math.abs(mLastX - mDownX) > getWidth() / 2;
			stopDragging();
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (removed) {
					mRemoveListener.remove(from);
				} else if (mDropListener != null && from >= 0 && to >= 0 && from != to) {
					mDropListener.drop(from, to);
				}
			}
			break;
		}
		return true;
	}

	private void startDragging(View item, int pos, int x, int y) {
		stopDragging();
		int w = Math.max(item.getWidth(), 1);
		int h = Math.max(item.getHeight(), 1);
		mDragBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mSrcPos = pos;
		mDragPos = pos;
		mDragPointY = y - item.getTop();
		mDragY = y;
		mDownX = x;
		mLastX = x;
		item.setVisibility(View.INVISIBLE);
		invalidate();
	}

	/** Ends a drag, if any, and gives every row back its normal height. */
	public void stopDragging() {
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		mSrcPos = INVALID_POSITION;
		mDragPos = INVALID_POSITION;
		unExpandViews();
		invalidate();
	}

	private boolean isItemPosition(int pos) {
		return pos != INVALID_POSITION && pos >= getHeaderViewsCount()
				&& pos < getCount() - getFooterViewsCount();
	}

	/** The list position the dragged row would land on for finger y. */
	private int getItemForPosition(int y) {
		int pos = pointToPosition(0, y);
		if (!isItemPosition(pos)) {
			View first = getChildAt(0);
			if ((pos != INVALID_POSITION && pos < getHeaderViewsCount())
					|| (first != null && y < first.getTop())) {
				pos = Math.max(getFirstVisiblePosition(), getHeaderViewsCount());
			} else {
				pos = getCount() - getFooterViewsCount() - 1;
			}
		}
		return pos;
	}

	private int normalHeight(int pos) {
		if (!mDialog) {
			if (pos == getHeaderViewsCount()) {
				return mItemHeightNormalFirst;
			}
			if (pos == getCount() - getFooterViewsCount() - 1) {
				return mItemHeightNormalLast;
			}
		}
		return mItemHeightNormal;
	}

	/** Opens a gap at the row under the finger; the picked-up row stays hidden. */
	private void doExpansion() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			int pos = first + i;
			if (!isItemPosition(pos)) {
				continue;
			}
			View v = getChildAt(i);
			int height = normalHeight(pos);
			if (pos == mDragPos && mDragPos != mSrcPos) {
				height = Math.max(mItemHeightExpanded, height);
			}
			setRowHeight(v, height);
			v.setVisibility(pos == mSrcPos ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void unExpandViews() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			int pos = first + i;
			if (!isItemPosition(pos)) {
				continue;
			}
			View v = getChildAt(i);
			setRowHeight(v, normalHeight(pos));
			v.setVisibility(View.VISIBLE);
		}
	}

	private void setRowHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null && height > 0 && lp.height != height) {
			lp.height = height;
			v.setLayoutParams(lp);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			int left = mDialog ? mItemPositionXOffset : 0;
			canvas.drawBitmap(mDragBitmap, left, mDragY - mDragPointY, mDragPaint);
		}
	}
}
