/*
 * Shows the download management screen as one list with a failed-jobs section followed by a queue
 * section, in which the first queue row is the running job. initAdapter reads the current job and
 * both job lists from DownloadUtils and wraps the two row adapters in a SeparatedListAdapter bound
 * to the list view. A receiver registered in onStart and unregistered in onStop reacts to download
 * broadcasts in one of three ways: rebuilding the adapters, updating only the running job's row
 * through refreshNow, or appending the newest failed job through addFailedItem. Both row adapters
 * read the static mAdapter and mFailedAdapter fields and the shared currentJob, so those fields
 * must point at the adapters that are currently bound.
 */
package com.brametro.melon.tablet.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametro.melon.tablet.R;
import com.brametro.melon.tablet.fragment.adapter.CheckedListAdapter;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.downloader.DownloadJob;
import com.brametro.melon.utils.downloader.DownloadUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdminFragment extends MelonFragement implements OnClickListener {
	private static String TAG = DownloadAdminFragment.class.getSimpleName();

	private ListView mListView;

	private View contentView = null;

	protected CheckedListAdapter checkedlistadapter;

	/**
	 * Static, so it is shared across fragment instances; DownQueueAdapter.getView bounds its
	 * positions against this field rather than against itself.
	 */
	private static DownQueueAdapter mAdapter;

	private static DownFailedQueueAdapter mFailedAdapter;

	private SeparatedListAdapter slAdapter;

	/**
	 * Snapshot taken in initAdapter only; refreshNow and row 0 of the queue redraw from this same
	 * object, so progress moves only when this object's byte counters change or initAdapter
	 * fetches a new job.
	 */
	private DownloadJob currentJob;

	protected String[] strList = null;

	protected String mAlbumId;
	protected String mPlayListId;
	protected String mGenreId;
	protected String mPlayListName;
	protected String mGenreName;
	protected String[] mCursorCols;

	
	/**
	 * Maps each action to a response: downloading rebuilds and then refreshes, complete only
	 * rebuilds, statechanged only redraws the running row, and failed appends the newest failed
	 * job.
	 */
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.brametro.melon.downloading")) {
				LogU.v("s", "DownloadService.META_CHANGED");
				initAdapter();
				refreshNow();
			} else if (action.equals("com.brametro.melon.downloadcomplete")) {
				LogU.v("s", "DOWNLOAD_COMPLETE");
				initAdapter();
			} else if (action.equals("com.brametro.melon.downloadstatechanged")) {
				refreshNow();
			} else if (action.equals(DOWNLOAD_FAIL)) {
				LogU.v("j", "DownloadQueueActivity.DOWNLOAD_FAIL");
				addFailedItem();
			}

		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogU.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		LogU.v(TAG, "onCreateContextMenu");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// contentView must be set before initAdapter, which looks up the downloadlist view inside
		// it.
		contentView = inflater.inflate(R.layout.f_download_admin, null);

		initAdapter();

		ImageView removeAdminAllBtn = (ImageView) contentView.findViewById(R.id.down__admin_removeall);
		removeAdminAllBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogU.d(TAG, "removeAdminAllBtn_listener");
				// Failed entries are cleared and the adapters rebuilt only when the failed section
				// has rows; the queue is then cancelled and emptied through DownloadUtils without
				// rebuilding the list here.
				if (mFailedAdapter.getCount() != 0) {
					DownloadUtils.removeFailedAll();
					initAdapter();
				}
				// The running job is cancelled before removeAll empties the rest of the queue.
				DownloadUtils.cancel();
				DownloadUtils.removeAll();
			}
		});

		return contentView;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientations rebuild the adapters so the list is rebound after the change; any
		// other orientation value does nothing.
		switch (newConfig.orientation) { 
			case Configuration.ORIENTATION_PORTRAIT: 
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
				initAdapter();
				break; 
			case Configuration.ORIENTATION_LANDSCAPE: 
				LogU.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
				initAdapter();
				break; 
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogU.v(TAG, "onActivityCreated");
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LogU.v(TAG, "onContextItemSelected");
		return super.onContextItemSelected(item);
	}

	
	@Override
	public void onStart() {
		super.onStart();
		LogU.v("r", "DownloadQueueActivity / onStart");
		// Registration here is paired with unregisterReceiver in onStop, so broadcasts are handled
		// only between onStart and onStop.
		IntentFilter f = new IntentFilter();
		f.addAction("com.brametro.melon.downloadstatechanged");
		f.addAction("com.brametro.melon.downloading");
		f.addAction("com.brametro.melon.downloadcomplete");
		f.addAction(DOWNLOAD_FAIL);
		getActivity().registerReceiver(mStatusListener, new IntentFilter(f));

		// Redraws the running row at once; this does nothing until initAdapter has bound the list
		// and the failed adapter.
		refreshNow();
	}

	
	@Override
	public void onResume() {
		LogU.e("r", "resume");
		super.onResume();
		AppUtils.setIsAppForeground(true);
		// A bind happens on every resume, and both connecting and disconnecting rebuild the
		// adapters so the current job and lists match the service state.
		DownloadUtils.bindToService(getActivity().getApplicationContext(), new ServiceConnection() {
			public void onServiceConnected(ComponentName classname, IBinder obj) {
				initAdapter();
			}
			public void onServiceDisconnected(ComponentName classname) {
				initAdapter();
			}
		});
	}

	
	@Override
	public void onPause() {
		super.onPause();
		LogU.v(TAG, "onPause");
	}
	
	
	@Override
	public void onStop() {
		LogU.v(TAG, "onStop");
		getActivity().unregisterReceiver(mStatusListener);
		super.onStop();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogU.v(TAG, "onDestroyView");
	}

	
	/**
	 * Queue rows. Position 0 is drawn from currentJob rather than from the list, and other
	 * positions are drawn from their list entry.
	 */
	private class DownQueueAdapter extends ArrayAdapter<DownloadJob> {
		private int layoutResource;
		private LayoutInflater mInflater;

		public DownQueueAdapter(Context context, int textViewResourceId, List<DownloadJob> mList) {
			super(context, textViewResourceId, mList);
			this.layoutResource = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Copied into a final local so the click listener created below can use it; the
			// listener is replaced on every bind, so a recycled row deletes its current position
			// rather than an old one.
			final int pos = position;
			ViewHolder holder = null;
			LogU.v("q", "DownQueueAdapter / getView / pos: " + position + "/ mAdapter.getCount: " + mAdapter.getCount());
			if (convertView == null) {
				mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(layoutResource, null);
				LogU.v("q", "convertView: " + view);

				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.titleIcon);
				holder.titleText = (TextView) view.findViewById(R.id.title);
				holder.artistText = (TextView) view.findViewById(R.id.artist);
				holder.pBar1 = (ProgressBar) view.findViewById(R.id.progress_horizontal1);
				holder.pBar2 = (ProgressBar) view.findViewById(R.id.progress_horizontal2);
				holder.percentText = (TextView) view.findViewById(R.id.percentText);
				holder.rateText = (TextView) view.findViewById(R.id.rateText);
				holder.retryBtn = (ImageButton) view.findViewById(R.id.retrybtnImg);
				holder.deleteBtn = (ImageButton) view.findViewById(R.id.deletebtnImg);
				holder.pauseBtn = (TextView) view.findViewById(R.id.down_admin_pause);
				holder.standy = (TextView) view.findViewById(R.id.standbyText);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Queue rows never offer retry.
			holder.retryBtn.setVisibility(View.GONE);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					LogU.d(TAG, "delete_position=" + pos);

					// the first row is the running job, so it is cancelled instead of removed
					if (pos == 0) {
						DownloadUtils.cancel();
					} else
						DownloadUtils.removeItem(pos);
				}
			});

			if (position != 0) { // normal job
				LogU.v("q", "normal job view~~~~~~~~~~");

				// Bounds are checked against the static mAdapter, which is this adapter when it is
				// the one currently bound.
				if (position < mAdapter.getCount()) {
					DownloadJob task = mAdapter.getItem(position);

					// A content type of "21" gets the bullet_mv icon and any other value gets
					// bullet_mp3.
					if (task.getCtype().equals("21")) {
						holder.icon.setBackgroundResource(R.drawable.bullet_mv);
					} else {
						holder.icon.setBackgroundResource(R.drawable.bullet_mp3);
					}

					holder.titleText.setText(task.getTitle());
					holder.artistText.setText(task.getArtist());
					holder.standy.setText("대기중");
					holder.rateText.setText("");

					// Waiting rows reset both bars to zero and blank the text, because a recycled
					// view may still show the running job's progress.
					holder.pBar1.setProgress(0);
					holder.pBar1.setVisibility(View.VISIBLE);
					holder.pBar2.setProgress(0);
					holder.pBar2.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
					holder.percentText.setText("");
				}

			} else {
				LogU.v("q", "current job view~~~~~~~~~~");
				if (currentJob != null) {
					if (currentJob.getCtype().equals("21")) {
						holder.icon.setBackgroundResource(R.drawable.bullet_mv);
					} else
						holder.icon.setBackgroundResource(R.drawable.bullet_mp3);

					holder.titleText.setText(currentJob.getTitle());
					holder.artistText.setText(currentJob.getArtist());
					holder.standy.setText("다운로드중");

					// isStart selects which bar is shown. Percent is current*100/total, for
					// example 3,000,000 of 12,000,000 bytes gives 25, and a total of zero or less
					// gives 0 to avoid dividing by zero.
					if (currentJob.isStart()) {
						holder.pBar2.setVisibility(View.GONE);
						holder.pBar1.setVisibility(View.VISIBLE);
						holder.pBar1.setProgress(currentJob.mTotalBytes > 0 ? (int) (currentJob.mCurrentBytes * 100 / currentJob.mTotalBytes) : 0);
					} else {
						holder.pBar1.setVisibility(View.GONE);
						holder.pBar2.setVisibility(View.VISIBLE);
						holder.pBar2.setProgress(currentJob.mTotalBytes > 0 ? (int) (currentJob.mCurrentBytes * 100 / currentJob.mTotalBytes) : 0);
					}

					// getDownloadingText returns an empty string rather than null when the total
					// is zero or less, so the percent text is blank in that case.
					String temp = getDownloadingText(currentJob.mTotalBytes, currentJob.mCurrentBytes);
					if (temp != null) {
						holder.percentText.setText(temp);
					} else {
						holder.percentText.setText("0%");
					}

					temp = getDownrateText(currentJob.mTotalBytes);
					if (temp != null) {
						holder.rateText.setText(temp);
					} else {
						holder.rateText.setText("");
					}

				}
			}
			return view;
		}

	}

	
	/**
	 * Failed rows, each with retry and delete buttons acting on that row's index in the failed
	 * list.
	 */
	private class DownFailedQueueAdapter extends ArrayAdapter<DownloadJob> {
		private int layoutResource;
		private LayoutInflater mInflater;

		public DownFailedQueueAdapter(Context context, int textViewResourceId, List<DownloadJob> mList) {
			super(context, textViewResourceId, mList);
			this.layoutResource = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int pos = position;
			ViewHolder holder = null;

			if (convertView == null) {
				mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(layoutResource, null);
				LogU.v("q", "convertView: " + view);

				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.titleIcon);
				holder.titleText = (TextView) view.findViewById(R.id.title);
				holder.artistText = (TextView) view.findViewById(R.id.artist);
				holder.pBar1 = (ProgressBar) view.findViewById(R.id.progress_horizontal1);
				holder.pBar2 = (ProgressBar) view.findViewById(R.id.progress_horizontal2);
				holder.percentText = (TextView) view.findViewById(R.id.percentText);
				holder.rateText = (TextView) view.findViewById(R.id.rateText);

				holder.retryBtn = (ImageButton) view.findViewById(R.id.retrybtnImg);
				holder.pauseBtn = (TextView) view.findViewById(R.id.down_admin_pause);
				holder.deleteBtn = (ImageButton) view.findViewById(R.id.deletebtnImg);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			DownloadJob task = null;

			// The icon follows the job's content type when the position is within the failed
			// adapter; otherwise the mp3 bullet is used.
			if (position < mFailedAdapter.getCount()) {
				task = mFailedAdapter.getItem(pos);
				if (task.getCtype().equals("21")) {
					holder.icon.setBackgroundResource(R.drawable.bullet_mv);
				} else {
					holder.icon.setBackgroundResource(R.drawable.bullet_mp3);
				}
			} else {
				holder.icon.setBackgroundResource(R.drawable.bullet_mp3);
			}

			holder.titleText.setText(mFailedAdapter.getItem(position).getTitle());
			holder.artistText.setText(mFailedAdapter.getItem(position).getArtist());

			// Both bars are shown but neither progress value is set here.
			holder.pBar2.setVisibility(View.VISIBLE);
			holder.pBar1.setVisibility(View.VISIBLE);
			holder.pauseBtn.setVisibility(View.GONE);
			holder.percentText.setText("");
			holder.rateText.setText("");

			holder.retryBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					LogU.d(TAG, "retry_position=" + pos);
					// The job is fetched by index before removeFailedItem runs, since removing it
					// first would shift the list and fetch the next job instead.
					DownloadUtils.redownloadAll(getActivity().getApplicationContext(),
							mFailedAdapter.getItem(pos));
					DownloadUtils.removeFailedItem(pos);
				}
			});

			holder.deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {

					LogU.d(TAG, "delete_position=" + pos);
					// Removal is by index, so it relies on pos still matching the failed list.
					DownloadUtils.removeFailedItem(pos);
				}
			});

			return view;

		}

	}

	/**
	 * Shared by both row adapters and by refreshNow, which reads it from the running row's tag.
	 * The standy field is looked up only by DownQueueAdapter, so it is null in failed rows.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView titleText;
		TextView artistText;
		ProgressBar pBar1;
		ProgressBar pBar2;
		TextView percentText;
		TextView rateText;
		TextView pauseBtn;
		TextView standy;
		ImageButton retryBtn;
		ImageButton deleteBtn;
	}

	
	/**
	 * 화면 초기화시 기존 download task 리스트를 가져온다.
	 */
	private void initAdapter() {
		LogU.v("d", "initAdapter(+)");
		// Fetched before the adapters are built so that row 0 of the queue draws the job that is
		// current now.
		currentJob = DownloadUtils.getCurrentJob();
		LogU.d("d", "currentJob=" + currentJob);

		// ArrayList에 있는 값을 모두 지워준다.
		if (mAdapter != null)
			mAdapter.clear();

		if (mFailedAdapter != null)
			mFailedAdapter.clear();

		// Any exception while building, for example getActivity() returning null once the fragment
		// is detached, is caught and logged.
		try {

			Context context = getActivity().getApplicationContext();

			mAdapter = new DownQueueAdapter(context, R.layout.f_download_admin_list_row,
					DownloadUtils.getJobList());
			mFailedAdapter = new DownFailedQueueAdapter(context, R.layout.f_download_admin_list_row,
					DownloadUtils.getFailedJobList());

			// Create the Adapter
			slAdapter = new SeparatedListAdapter(context);

			// Failed jobs come first; refreshNow's row arithmetic (failed count + 2) depends on
			// this order.
			slAdapter.addSection(getResources().getString(R.string.download_section_fail), mFailedAdapter);
			slAdapter.addSection(getResources().getString(R.string.download_section_ing), mAdapter);

			// Bind to our new adapter.
			mListView = new ListView(context);
			mListView = (ListView) contentView.findViewById(R.id.downloadlist);

			mListView.setAdapter(slAdapter);
		} catch (Exception e) {
			LogU.e(TAG, e.toString());
			e.printStackTrace();
		}
	}
	
	public static final String DOWNLOAD_FAIL = "com.brametro.melon.downloadfailed";

	/**
	 * Flattens the sections into one list in the order they were added (LinkedHashMap keeps
	 * insertion order); each section takes one header row followed by its items.
	 */
	public class SeparatedListAdapter extends BaseAdapter {

		public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
		public final ArrayAdapter<String> headers;
		/**
		 * Headers use type 0, and item types are offset to start at 1.
		 */
		public final static int TYPE_SECTION_HEADER = 0;

		///////////////////////////////////////////////////////////////////////////////
		// constructor

		
		public SeparatedListAdapter(Context context) {
			headers = new ArrayAdapter<String>(context, R.layout.list_header);
		}

		public void addSection(String section, Adapter adapter) {
			headers.add(section);
			sections.put(section, adapter);
		}

		///////////////////////////////////////////////////////////////////////////////

		
		public Object getItem(int position) {
			LogU.v("q", "SeparatedListAdapter / getItem(+)");
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
					return section;
				if (position < size)
					return adapter.getItem(position - 1);

				// otherwise jump into next section
				position -= size;
			}
			return null;
		}

		
		/**
		 * One extra row per section for its header; the example above gives 3 + 4 = 7.
		 */
		public int getCount() {

			int total = 0;
			for (Adapter adapter : this.sections.values()) {
				total += adapter.getCount() + 1;
			}
			return total;
		}

		
		@Override
		public int getViewTypeCount() {

			int total = 1;
			for (Adapter adapter : this.sections.values()) {
				total += adapter.getViewTypeCount();
			}
			return total;
		}

		
		@Override
		public int getItemViewType(int position) {

			int type = 1;
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				if (position == 0)
					return TYPE_SECTION_HEADER;
				if (position < size)
					return type + adapter.getItemViewType(position - 1);

				position -= size;
				type += adapter.getViewTypeCount();
			}

			return -1;
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		
		@Override
		public boolean isEnabled(int position) {
			return (getItemViewType(position) != TYPE_SECTION_HEADER);
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			LogU.v("q", "SeparatedListAdapter / getView(+)");
			int sectionnum = 0;
			for (Object section : this.sections.keySet()) {
				Adapter adapter = sections.get(section);
				int size = adapter.getCount() + 1;

				// The header view is built by the headers adapter at the section's index, so
				// header text follows the order of addSection calls.
				if (position == 0)
					return headers.getView(sectionnum, convertView, parent);
				if (position < size)
					return adapter.getView(position - 1, convertView, parent);

				// otherwise jump into next section
				position -= size;
				sectionnum++;
			}
			return null;
		}

		
		/**
		 * The row position doubles as its id.
		 */
		public long getItemId(int position) {
			return position;
		}

	}


	/**
	 * Returns "MP3" for any path; the argument is not read.
	 */
	public String getContentType(String filePath) {
		return "MP3";
	}

	
	/**
	 * Updates only the running job's row without rebuilding adapters. With 2 failed jobs the rows
	 * are header 0, failed 1–2, queue header 3, so the running job is row 4.
	 */
	public void refreshNow() {

		if (mListView != null && mFailedAdapter != null) {
			// row of the running job: failed items plus both section headers
			int pos = mFailedAdapter.getCount() + 2;
			LogU.v("q", "first pos: " + mListView.getFirstVisiblePosition() + " / last pos: "
					+ mListView.getLastVisiblePosition());
			LogU.v("q", "mFailedAdapter.getCount()+2: " + (mFailedAdapter.getCount() + 2));
			// The row is touched only while it is on screen; getChildAt counts from the first
			// visible row, so a first visible row of 2 makes row 4 child 2.
			if (mListView.getFirstVisiblePosition() <= pos && mListView.getLastVisiblePosition() >= pos) {
				View v = mListView.getChildAt(pos - mListView.getFirstVisiblePosition());

				LogU.v("q", "mListView.count: " + mListView.getCount());
				if (v != null) {

					String temp = "";
					ViewHolder holder = (ViewHolder) v.getTag();

					if (currentJob != null) {
						if (currentJob.isStart()) {
							holder.pBar2.setVisibility(View.GONE);
							holder.pBar1.setVisibility(View.VISIBLE);
							holder.pBar1.setProgress(currentJob.mTotalBytes > 0 ? (int) (currentJob.mCurrentBytes * 100 / currentJob.mTotalBytes) : 0);
						} else {
							holder.pBar1.setVisibility(View.GONE);
							holder.pBar2.setVisibility(View.VISIBLE);
							holder.pBar2.setProgress(currentJob.mTotalBytes > 0 ? (int) (currentJob.mCurrentBytes * 100 / currentJob.mTotalBytes) : 0);
						}

						temp = getDownloadingText(currentJob.mTotalBytes, currentJob.mCurrentBytes);
						if (temp != null) {
							holder.percentText.setText(temp);
						} else {
							holder.percentText.setText("0%");
						}

						temp = getDownrateText(currentJob.mTotalBytes);
						if (temp != null) {
							holder.rateText.setText(temp);
						} else {
							holder.rateText.setText("");
						}
					}

				}
			}
		}
	}

	
	/**
	 * Appends only the last entry of the failed list, so each failure broadcast adds one row. It
	 * requires initAdapter to have created mFailedAdapter.
	 */
	public void addFailedItem() {

		synchronized (this) {

			int size = DownloadUtils.getFailedJobList().size();

			if (size > 0) {
				int pos = size - 1;
				mFailedAdapter.add(DownloadUtils.getFailedJobList().get(pos));
				// The ListView observes slAdapter rather than the inner adapter, so the change
				// must be announced there.
				if (slAdapter != null)
					slAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Integer division already truncates, so 3,000,000 now of 12,000,000 total gives "25%"; a
	 * total of zero or less gives "".
	 */
	private String getDownloadingText(long total, long now) {

		if (total <= 0) {
			return "";
		} else {

			long temp = (long) Math.floor(100L * now / total);
			return temp + "%";
		}
	}

	
	/**
	 * Total size is shown in whole megabytes and free external storage in whole gigabytes, both
	 * truncated: 5,242,880 bytes shows 5MB. The casts to long come before the multiplication, so
	 * free-block counts times block size cannot overflow an int.
	 */
	private String getDownrateText(long total) {
		StatFs sdcard = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long sdcardRemaining = ((long) sdcard.getFreeBlocks()) * ((long) sdcard.getBlockSize());

		return (total / (1024 * 1024)) + "MB" + "/" + (sdcardRemaining / (1024 * 1024 * 1024)) + "GB";
	}

	public void onClickMelonDialogBt1(MelonPopupDialogFragment d) {}

	public void onClickMelonDialogBt2(MelonPopupDialogFragment d) {}

    @Override
    public void onClick(View v) {
        
    }
	
}
