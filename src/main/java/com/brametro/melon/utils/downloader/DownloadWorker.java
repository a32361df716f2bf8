/*
 * Downloads one job's file over HTTP into a .tmp file, then renames it, starts a media scan and,
 * for audio, fetches lyrics. work() drives the steps in order: craeteDataDir sets mDataDir,
 * persistantDownload builds a fresh mHttpClient per attempt and reads the size, downloadFile
 * chooses to skip, resume or restart, getHttpStream opens the body, downloadPart checks the byte
 * count and downloadStream copies it in chunks. cancel() shares state with the copy loop through
 * isUserCancel, mHttpGet and mHttpClient. work() then picks the failure handling from the
 * exception's type and message.
 */
package com.brametro.melon.utils.downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brametro.melon.constants.Constants;
import com.brametro.melon.drm.DrmUtils;
import com.brametro.melon.mediastore.MelonAsyncQueryHandler;
import com.brametro.melon.mediastore.MelonMediaStore;
import com.brametro.melon.mediastore.TaskMediaScan;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.MusicUtils;
import com.brametro.melon.utils.NetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadWorker {

	private static String TAG = DownloadWorker.class.getSimpleName();
	private static final String TMPFILE_EXT = ".tmp";
	/**
	 * 16 KiB, the size of mFileIOBuffer and so the most bytes taken by one read in downloadStream.
	 */
	private static final int CHUNK_SIZE = 1024 * 16;

	/**
	 * work() compares a DownloaderException's message to this text to choose network-deny handling
	 * over the per-job failure path.
	 */
	private static final String NETWORKDENY = "network deny";

	/**
	 * Replaced on every attempt in persistantDownload and shut down in its finally block; cancel()
	 * also shuts it down.
	 */
	private DefaultHttpClient mHttpClient;
	/**
	 * Set by getHttpStream and cleared by downloadPart when the stream closes, so cancel() aborts
	 * only a request that is still open.
	 */
	private HttpGet mHttpGet;

	private DownloadJob mJob;
	private DownloadNotification mNotification;
	private DownloadService mService;

	byte[] mFileIOBuffer = new byte[CHUNK_SIZE];

	/**
	 * Set by craeteDataDir, which must run before any step that builds a file path from it.
	 */
	private File mDataDir;
	/**
	 * Set by cancel() and polled before each read; when true, work() shows no failure notification
	 * and leaves the job where it is.
	 */
	private boolean isUserCancel = false;
	/**
	 * Lasts the worker's lifetime, so the one-second progress throttle carries across retries.
	 */
	private long mLastUpdatedTime = 0;

	public DownloadWorker(DownloadService service, DownloadNotification notification, DownloadJob job) {
		mJob = job;
		mNotification = notification;
		mService = service;
	}

	public void quit() {
	}

	public static final int STATUS_UNKNOWN_ERROR = 1;

	/**
	 * Returns true only when every step below finished without an exception. A
	 * DownloaderFileDelException deletes the file under the final name and its .tmp. A
	 * network-deny failure moves every job, the current one included, to the fail list once.
	 */
	public boolean work() {
		boolean bQueryOffline = false;
		try {
			try {
				LogU.d(TAG, "DownloadWorker/ work / title: " + mJob.getTitle());
				
				// Must come first: every File built below and in downloadFile is resolved against
				// mDataDir.
				craeteDataDir();

				mNotification.updateDownloadingNotification(mJob);
				// Throws on any failure, so the code below runs only after a full download or
				// after downloadFile found the file already complete.
				persistantDownload();

				if (mJob.isSuceess()) {

					// rename
					File tmpFile = new File(mDataDir, mJob.getFileName() + TMPFILE_EXT);
					File file = new File(mDataDir, mJob.getFileName());

					// When downloadFile found the final file already present, no .tmp exists and
					// renameTo returns false, which is only logged.
					boolean result = tmpFile.renameTo(file);

					LogU.d(TAG, "mjob success : rename file : " + result);

					mNotification.showDownloadOKNotification(mJob);
					mService.mFinishedJobCount++;
				}

				mNotification.clearDownloadingNotification();

				File file = new File(mDataDir, mJob.getFileName());

				LogU.d("scanfile", "download complete");
				
				// Scans the final file name whether or not the rename branch above ran.
				TaskMediaScan task = new TaskMediaScan(mJob.getCid(), new File(file.getPath()));
				task.start();

				if (mJob.isMV() == false) {
					LogU.d(TAG, "complete 2" + mJob.getLyricsPath());

					// lyric
					if(mJob.getFileName() != null && mJob.getFileName().toLowerCase().endsWith(".mp3")) {
						String filename = mJob.getFileName();
						int extindex = filename.toLowerCase().lastIndexOf(".mp3");
						filename = filename.substring(0, extindex);
						File slfFile = new File(Constants.DATA_DIR_PATH + filename + ".slf");
						if (!slfFile.exists()) {
							MusicUtils.downloadLyrics(mNotification.mContext, filename + ".slf", mJob.getLyricsPath());
						} else {
							LogU.d(TAG, "file exist: " + slfFile.getAbsolutePath());
						}
					} else if (mJob.getLyricsPath() != null && !mJob.getLyricsPath().equals("")) {

						// Other audio names take the lyric file name from the code read out of the
						// downloaded file; getDownnLyricLcode returns null when the code is
						// missing or its lyric file already exists.
						String lCode = getDownnLyricLcode(Constants.DATA_DIR_PATH + mJob.getFileName());

						File slfFile = new File(Constants.DATA_DIR_PATH + lCode + ".slf");

						if (!slfFile.exists()) {
							// A null or empty code skips the lyric download.
							if (lCode != null && !lCode.equals(""))
								MusicUtils.downloadLyrics(mNotification.mContext, lCode + ".slf", mJob.getLyricsPath());
						} else {
							LogU.v(TAG, "file exist: " + slfFile.getAbsolutePath());
						}
					}

				}

				bQueryOffline = true;
			} catch (Exception e) {

				LogU.e(TAG, "isUserCancel :" + isUserCancel);

				if (mJob != null) {

					if (mJob.getFileName() != null) {
						File file = new File(mDataDir, mJob.getFileName());
						// Only a DownloaderFileDelException removes files; any other failure keeps
						// the .tmp, so the next run resumes from its length in downloadFile.
						if (file.exists() && e instanceof DownloaderFileDelException) {
							file.delete();
							LogU.i(TAG, "DownloadWorker / error!!! delete file");
						}
						File tmpFile = new File(mDataDir, mJob.getFileName() + TMPFILE_EXT);
						if (tmpFile.exists() && e instanceof DownloaderFileDelException) {
							tmpFile.delete();
						}
					}

					// Thrown with this message by downloadPart when connectivity is gone and by
					// downloadStream on network state codes 2 or 3.
					boolean networkDeny = (e instanceof DownloaderException) && e.getMessage() != null && e.getMessage().equals(NETWORKDENY);
					if (networkDeny) {
						mNotification.showDownloadFailedNotification(mJob);
						mService.moveAllJobsToFailList();
						Intent intent = new Intent("com.brametro.melon.downloadfailed.networkdeny");
						mService.sendBroadcast(intent);
					}
					mNotification.clearDownloadingNotification();

					// failed
					if (!isUserCancel && !networkDeny) {
						LogU.w(TAG, "Exception: " + e.toString());
						mNotification.showDownloadFailedNotification(mJob);
						mService.moveCurrentToFaildJob(mJob);
						mService.mFailedJobCount++;
						Intent intent = new Intent("com.brametro.melon.downloadfailed");
						mService.sendBroadcast(intent);
					}
				}
			}
		} catch (Exception e) {
			LogU.e(TAG, e.toString());
			mNotification.clearDownloadingNotification();
		}

		return bQueryOffline;
	}
	
	/**
	 * Returns the code read by MusicUtils.getLyricLcode, or null when there is none or its lyric
	 * file already exists under "lyric/". For a path ending in ".mp3" that file is named after the
	 * base name ("song.mp3" checks lyric/song.slf); otherwise it is named after the code.
	 */
	public String getDownnLyricLcode(String path) {
		LogU.e("l", path);
		String lCode = MusicUtils.getLyricLcode(path);

		if (lCode == null) {
			lCode = null;
		} else {
			LogU.e("l", lCode);
			if (path.toLowerCase().endsWith(".mp3")) {
				File f = new File(path);
				String filename = f.getName();

				int extindex = filename.toLowerCase().lastIndexOf(".mp3");
				filename = filename.substring(0, extindex);

				File slfFile = new File(Constants.DATA_DIR_PATH + "lyric/" + filename + ".slf");
				if (slfFile.exists()) {
					LogU.e("l", "getDownnLyricLcode / file Exist: " + slfFile.getAbsolutePath());
					lCode = null;
				}
			} else {
				File slfFile = new File(Constants.DATA_DIR_PATH + "lyric/" + lCode + ".slf");
				if (slfFile.exists()) {
					LogU.e("l", "getDownnLyricLcode / file Exist: " + slfFile.getAbsolutePath());
					lCode = null;
				}

			}
		}

		return lCode;
	}

	/**
	 * Sets the flag before aborting, so the exception raised by the abort reaches work() with
	 * isUserCancel true and is handled as a cancel. Aborting the GET and shutting the connection
	 * manager end a read that is blocked.
	 */
	public void cancel() {
		LogU.v(TAG, "DownloadWorker / cancel(+)");
		isUserCancel = true;
		if (mHttpGet != null)
			mHttpGet.abort();
		if (mHttpClient != null) {
			ClientConnectionManager cm = mHttpClient.getConnectionManager();
			if (cm != null)
				cm.shutdown();
		}

		quit();
	}

	/**
	 * With retryCount starting at 0, the checks 0<2 and 1<2 pass and 2<2 fails, giving three
	 * attempts in all on socket timeouts.
	 */
	private static final int MAX_RETRIES = 2;
	private static final int RETRY_WAIT_TIME = 1000;

	/**
	 * Each pass builds a new client, reads the size with a HEAD request, checks storage and
	 * downloads. Only SocketTimeoutException is retried, after a one-second wait. A retry
	 * re-enters downloadFile, which resumes from the .tmp length left by the failed pass. Any
	 * other exception, SocketException included, leaves at once.
	 */
	private void persistantDownload() throws Exception {
		int retryCount = 0;
		LogU.i(TAG, "DownloadWorker / persistantDownload");

		while (true) {
			try {
				mHttpClient = new DefaultHttpClient();
				mHttpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

				// connection time out
				HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), 30000);

				// so time out 30seconds
				HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 30000);

				LogU.v(TAG, "create HttpClient: " + mHttpClient);
				// setup total be read size
				mJob.mTotalBytes = getSize(mJob.getURL());
				LogU.i(TAG, "download to be mTotalBytes: " + mJob.mTotalBytes);

				if (mJob.mTotalBytes < 1) {
					throw new DownloaderFileDelException("get 0 size file");
				}

				if (DownloadUtils.isDownloadableSpace(mService, mJob.mTotalBytes, true)) {
					// do download
					downloadFile();
				} else {
					throw new DownloaderFileDelException("no available storage space");
				}

				// Reached only when the download returns normally; the finally block still shuts
				// the client.
				break;

			} catch (SocketException e) {
				LogU.e(TAG, "persistantDownload", e);
				throw e;
			} catch (SocketTimeoutException e) {
				LogU.e(TAG, "persistantDownload", e);
				if (retryCount++ < MAX_RETRIES) {
					Thread.sleep(RETRY_WAIT_TIME);
					LogU.i(TAG, " retry.... retryCount: " + retryCount);
				} else {
					throw e;
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (mHttpClient != null) {
					ClientConnectionManager cm = mHttpClient.getConnectionManager();
					if (cm != null)
						cm.shutdown();
				}
			}
		}
		LogU.v(TAG, "DownloadWorker / persistantDownload(-)");
	}

	/**
	 * Runs when the complete file is already on disk: it updates the timestamps of the media row
	 * with the same display name, in the video table for MV jobs, in MelonMediaStore's audio table
	 * for DCF files when DrmUtils.isDownloadableDrm() is true, and otherwise in the standard audio
	 * table. The update is asynchronous; the job is then marked as existing and counted as
	 * finished.
	 */
	private void UpdateDownloadQueryHandler() {
    	DownloadQueryHandler downloadQueryHandler = new DownloadQueryHandler(mService.getContentResolver());

		StringBuilder selection = new StringBuilder();
		// Single quotes are doubled for the SQL literal, e.g. it's.mp3 becomes 'it''s.mp3'.
		selection.append(MediaStore.Files.FileColumns.DISPLAY_NAME + " = '" + mJob.getFileName().replaceAll("'", "''") + "'");

		ContentValues values = new ContentValues();
		long current = System.currentTimeMillis();
		// MediaStore dates are seconds, so milliseconds are divided by 1000 before the int cast.
		values.put(MediaStore.Files.FileColumns.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, (int) (current / 1000));

		if (mJob.isMV()) {
			downloadQueryHandler.startUpdate(0, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
					selection.toString(), null);
		} else if (DrmUtils.isDownloadableDrm()) {
			if(mJob.getFileName() != null && DrmUtils.isDcfFile(mJob.getFileName())) {
				downloadQueryHandler.startUpdate(0, null, MelonMediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
						selection.toString(), null);
			} else {
				downloadQueryHandler.startUpdate(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
						selection.toString(), null);
			}
		} else {
			downloadQueryHandler.startUpdate(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
					selection.toString(), null);
		}

		LogU.i(TAG, "already exist");
		mJob.setIsExist(1);
		mService.mFinishedJobCount++;

	}

	/**
	 * Picks one of five cases. A final file at least mTotalBytes long counts as done with no
	 * network use. A shorter final file is deleted and the download starts at 0. A .tmp at least
	 * mTotalBytes long is renamed, or reset when the rename fails. A shorter .tmp is resumed. With
	 * neither file, a new download starts. Example: total 5,000,000 with a 2,000,000-byte .tmp
	 * gives append, resumeOffset and mCurrentBytes all set to 2,000,000.
	 */
	private void downloadFile() throws DownloaderException, FileNotFoundException, IOException,
			ClientProtocolException, InterruptedException, DownloaderFileDelException {
		LogU.i(TAG, "DownloadWorker /downloadFile");
		LogU.v(TAG, "mDataDir: " + mDataDir + "/ mJob: " + mJob.getFileName());

		boolean append = false;
		long resumeOffset = 0;
		FileOutputStream os = null;

		File file = new File(mDataDir, mJob.getFileName());

		boolean exist = file.exists();
        boolean isFile = file.isFile();

        if(exist && isFile) {
            long fileLength = file.length();
            if (mJob.mTotalBytes > 0 && fileLength >= mJob.mTotalBytes) {
                mJob.mCurrentBytes = mJob.mTotalBytes;
                UpdateDownloadQueryHandler();
                return;
            }

            // append stays false, so openOutput truncates the .tmp even when createNewFile finds
            // it already there.
            file.delete();
            File newFile = new File(mDataDir, mJob.getFileName() + ".tmp");
            newFile.createNewFile();
        } else {
            File tmpFile = new File(mDataDir, mJob.getFileName() + ".tmp");
            exist = tmpFile.exists();
            isFile = tmpFile.isFile();

            if(exist && isFile) {
                long fileLength = tmpFile.length();

                if (mJob.mTotalBytes > 0 && fileLength >= mJob.mTotalBytes) {

					// rename
					boolean result = tmpFile.renameTo(new File(mDataDir, mJob.getFileName()));

					LogU.i(TAG, "file rename : " + result);
					if (result) {
						UpdateDownloadQueryHandler();
						return;
					}

					// The rename failed, so the .tmp is emptied and the download restarts from 0
					// with append false.
					tmpFile.delete();
					tmpFile.createNewFile();
                } else {
                    append = true;
                    resumeOffset = fileLength;
                    mJob.mCurrentBytes = fileLength;
                    LogU.v(TAG, "append: " + append + " / mJob.mCurrentBytes: " + mJob.mCurrentBytes);
                }

            }

        }

		try {
			// Writes always go to the .tmp name; work() renames it once the job reports success.
			os = openOutput(mJob.getFileName() + TMPFILE_EXT, append);
			downloadPart(mJob.getURL(), os, resumeOffset, mJob.mTotalBytes);
		} finally {
			// Closing in finally keeps the partial bytes on disk for a later resume when
			// downloadPart throws.
			quietClose(os);
		}
		LogU.i(TAG, "DownloadWorker / downloadFile(-)");
	}

	/**
	 * expectedLength is the whole-file size and startOffset the bytes already on disk.
	 * persistantDownload rejects sizes below 1, so lengthIsKnown is true on this path.
	 */
	private void downloadPart(String src, FileOutputStream os, long startOffset, long expectedLength)
			throws ClientProtocolException, IOException, DownloaderException, InterruptedException,
			DownloaderFileDelException {

		LogU.i(TAG, "DownloadWorker/ downloadPart / startOffset: " + startOffset + "/ expectedLength: " + expectedLength);

		boolean lengthIsKnown = expectedLength >= 0;

		if (startOffset < 0) {
			throw new IllegalArgumentException("Negative startOffset:" + startOffset);
		}
		if (lengthIsKnown && startOffset > expectedLength) {
			throw new IllegalArgumentException("startOffset > expectedLength" + startOffset + " " + expectedLength);
		}

		InputStream is = getHttpStream(src, startOffset, expectedLength);
		try {

			// Checked after the request succeeds; a lost connection fails every job through the
			// network-deny path in work().
			if(!NetUtils.isConnected(mNotification.mContext)) {
				
				throw new DownloaderException(NETWORKDENY);
			}

			long bytesRead = downloadStream(is, os);
			LogU.v(TAG, "downloadStream~~~~~~~~ bytesRead : " + bytesRead);

			if (lengthIsKnown) {
				// Example: total 5,000,000 from offset 2,000,000 must read exactly 3,000,000
				// bytes; any other count deletes both files.
				long expectedBytesRead = expectedLength - startOffset;
				if (expectedBytesRead != bytesRead) {
					throw new DownloaderFileDelException("Incorrect number of bytes received from server");
				}
			}
			LogU.v(TAG, "downloadStream(-)");
		} finally {
			is.close();
			mHttpGet = null;
		}
		LogU.i(TAG, "DownloadWorker / downloadPart(-)");
	}

	/**
	 * Before each read it checks for thread interrupt, user cancel and network state, so each
	 * takes effect within one chunk. It returns the bytes read in this call only, while
	 * mJob.mCurrentBytes also counts the bytes resumed from disk.
	 */
	private long downloadStream(InputStream is, FileOutputStream os) throws DownloaderException, IOException,
			InterruptedException, DownloaderFileDelException {
		LogU.i(TAG, "DownloadWorker /downloadStream");
		LogU.v(TAG, "available: " + is.available());

		long totalBytesRead = 0;
		try {

			while (true) {
				if (Thread.interrupted()) {
					LogU.i(TAG, "downloader thread interrupted.");
					mHttpGet.abort();
					throw new DownloaderException("Thread interrupted");
				}

				if (isUserCancel) {
					LogU.e(TAG, "user stop, abort");
					throw new DownloaderException("User stopped");
				}

				int netstate = NetUtils.checkDataNetwork(mService);
				if ( netstate == 3 || netstate == 2 ) {
					throw new DownloaderException(NETWORKDENY);
				}

				int bytesRead = is.read(mFileIOBuffer);
				if (bytesRead < 0) {
					LogU.e(TAG, "break~~ bytesRead: " + bytesRead);
					break;
				}
				totalBytesRead += bytesRead;
				
				os.write(mFileIOBuffer, 0, bytesRead);
				mJob.mCurrentBytes += bytesRead;

				// mCurrentBytes includes resumed bytes, so it is compared with the whole-file
				// total: a server sending past the end fails the job and deletes the files.
				if (mJob.mCurrentBytes > mJob.mTotalBytes) {
					LogU.e(TAG, "mCurrentBytes: " + mJob.mCurrentBytes + "/ total: " + mJob.mTotalBytes);
					LogU.e(TAG, "totalBytesRead: " + totalBytesRead);
					throw new DownloaderFileDelException("Downloaded more bytes than expected");
				}

				long curTime = System.currentTimeMillis();
				// Progress is pushed at most about once a second, plus once when the count reaches
				// the total so the last update shows 100%.
				if ( (curTime - mLastUpdatedTime > 1000) || (mJob.mCurrentBytes == mJob.mTotalBytes) ) {
					mLastUpdatedTime = curTime;
					mNotification.updateDownloadingNotification(mJob);
					mService.notifyChange("com.brametro.melon.downloadstatechanged");
					LogU.i(TAG, "mCurrentBytes: " + mJob.mCurrentBytes + "/ total: " + mJob.mTotalBytes);
					LogU.i(TAG, "totalBytesRead: " + totalBytesRead);
				}

			}

		} catch (SocketException e) {
			LogU.e(TAG, "downloadStream", e);
			throw e;
		} catch (SocketTimeoutException e) {
			LogU.e(TAG, "downloadStream", e);
			throw e;
		}
		LogU.v(TAG, "DownloadWorker / downloadStream(-)");
		return totalBytesRead;
	}

	/**
	 * A nonzero offset sends a Range header and expects 206, e.g. offset 2,000,000 with length
	 * 5,000,000 sends "bytes=2000000-4999999". A 200 reply to a range request means the body
	 * starts at byte 0, so the offset is skipped by hand. Any other status throws IOException,
	 * which keeps the .tmp.
	 */
	private InputStream getHttpStream(String url, long startOffset, long expectedLength) throws ClientProtocolException,
			IOException, DownloaderException, DownloaderFileDelException {

		LogU.i(TAG, "DownloadWorker / getHttpStream ");

		url = normalizeUrl(url);
		LogU.i(TAG, "Get " + url);
		mHttpGet = new HttpGet(url);
		int expectedStatusCode = 200; // HTTP OK
		if (startOffset > 0) {
			// Byte range request
			String range = "bytes=" + startOffset + "-";
			if (expectedLength >= 0) {
				range += (expectedLength - 1);
			}
			LogU.i(TAG, "requesting byte range " + range);
			mHttpGet.addHeader("Range", range);
			expectedStatusCode = 206; // PARTIAL CONTENT
		}
		HttpResponse response = mHttpClient.execute(mHttpGet);
		long bytesToSkip = 0;
		
		int statusCode = response.getStatusLine().getStatusCode();
		
		LogU.i(TAG, "response statusCode :  " + statusCode);
		
		if (statusCode != expectedStatusCode) {
			switch (statusCode) {
			case 200: // HTTP OK
				// The byte range request was ignored,but we can skip manually
				if (expectedStatusCode == 206) {
					LogU.i(TAG, "Byte range request ignored");
					bytesToSkip = startOffset;
				} else {
					throw new IOException("Unexpected Http status code " + statusCode + " expected "
							+ expectedStatusCode);
				}
				break;
			default:
				throw new IOException("Unexpected Http status code " + statusCode + " expected " + expectedStatusCode);
			}
		}
		LogU.v(TAG, "bytesToSkip: " + bytesToSkip);
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		if (bytesToSkip > 0) {
			long skipped = 0;
			do {
				// skip may return 0 before the end; reading one byte tells a stall from end of
				// stream and counts as one skipped byte.
				long skippedNow = is.skip(bytesToSkip - skipped);
				if (skippedNow <= 0) {
					if (is.read() < 0) {
						throw new IOException("Unexpected end of stream while skipping");
					}
					skippedNow = 1;
				}
				skipped += skippedNow;
				LogU.v(TAG, "skipped: " + skipped);
			} while (skipped < bytesToSkip);
			if (skipped > bytesToSkip) {
				throw new DownloaderFileDelException("skipped bytes more than expected size!!!");
			}
		}
		return is;
	}

	/**
	 * Requires status 200 and parses the first Content-Length header; returns -1 when there is
	 * none. A non-numeric value throws NumberFormatException, which work() treats as an ordinary
	 * failure.
	 */
	private long getSize(String src) throws ClientProtocolException, IOException {
		LogU.v(TAG, "getSize(+)");
		src = normalizeUrl(src);

		HttpHead httpGet = new HttpHead(src);

		HttpResponse response = mHttpClient.execute(httpGet);

		LogU.v(TAG, "entity : " + response.getEntity());

		if (response.getStatusLine().getStatusCode() != 200) {
			LogU.v(TAG, "getsiz http error");
			throw new IOException("Unexpected Http status code " + response.getStatusLine().getStatusCode());
		}

		long contentLength = -1;
		Header[] headers = response.getHeaders("Content-Length");

		LogU.v(TAG, "headers.length: " + headers.length);

		if (headers.length > 0) {
			Header header = headers[0];
			LogU.v(TAG, "header: " + header);
			contentLength = Long.parseLong(header.getValue());
		}
		return contentLength;
	}

	/**
	 * A round trip through java.net.URL, which throws MalformedURLException (an IOException) for a
	 * string it cannot parse.
	 */
	private String normalizeUrl(String url) throws MalformedURLException {
		LogU.v(TAG, "normalizeUrl(+) : " + url);
		URL uriUrl = new URL(url);
		return uriUrl.toString();
	}

	/**
	 * MV jobs go under DATA_DIR_MV_PATH and all others under DATA_DIR_PATH. Failure throws a plain
	 * DownloaderException, so work() deletes no files.
	 */
	private void craeteDataDir() throws DownloaderException {
		String diskSdcardPath = "";

		if (mJob.isMV()) {
			diskSdcardPath = Constants.DATA_DIR_MV_PATH;
		} else {
			diskSdcardPath = Constants.DATA_DIR_PATH;
		}
		
		LogU.v(TAG, "DownloadWorker/ craeteDataDir : " + diskSdcardPath);

		mDataDir = new File(diskSdcardPath);

		if (!mDataDir.exists()) {
			mDataDir.mkdirs();
			mDataDir.mkdir();
			if (!mDataDir.exists()) {
				throw new DownloaderException("Could not create the directory " + diskSdcardPath);
			}
		}
	}

	/**
	 * Errors from close are dropped so they cannot replace an exception already leaving
	 * downloadPart through the finally block.
	 */
	private static void quietClose(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * append true writes after the bytes already in the file, as downloadFile needs for a resume;
	 * false truncates the file first.
	 */
	private FileOutputStream openOutput(String dest, boolean append) throws FileNotFoundException, DownloaderException {
		LogU.v(TAG, "DownloadWorker/ openOutput");
		File file = new File(mDataDir, dest);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		if (!parent.exists()) {
			throw new DownloaderException("Could not create directory " + parent.toString());
		}

		return new FileOutputStream(file, append);
	}

	/**
	 * Any failure that should keep partial files; its message also marks network deny when it
	 * equals NETWORKDENY.
	 */
	private class DownloaderException extends Exception {
		private static final long serialVersionUID = 180369186386192398L;

		public DownloaderException(String reason) {
			super(reason);
		}
	}

	/**
	 * When this reaches work(), the file under the final name and its .tmp are deleted.
	 */
	private class DownloaderFileDelException extends Exception {
		private static final long serialVersionUID = -4519794923344067838L;

		public DownloaderFileDelException(String reason) {
			super(reason);
		}
	}

	/**
	 * Used for the asynchronous timestamp update in UpdateDownloadQueryHandler; onQueryComplete
	 * only logs when a cursor is returned.
	 */
	class DownloadQueryHandler extends MelonAsyncQueryHandler {
		DownloadQueryHandler(ContentResolver res) {
			super(res);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null) {
				LogU.i(TAG, "query complete: ");
			}
		}
	}
}
