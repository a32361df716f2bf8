/*
 * Wraps a DownloadInfo as a MelonTask bound to MainTaskService. processTask passes it to
 * DownloadUtils.requestDownload and records any MelonException through setError instead of letting
 * it propagate.
 */
package com.brametro.melon.utils.downloader;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

public class TaskDownload extends MelonTask {

	private static final long serialVersionUID = 4264988932674943131L;

	private DownloadInfo mContent;

	public TaskDownload(DownloadInfo content) {
		super(0, MainTaskService.class);
		mContent = content;
	}

	@Override
	public void processTask(TaskService service) {
		try {
			DownloadUtils.requestDownload(mContent);
		} catch (MelonException e) {
			LogU.e(TAG, e.toString());
			setError(e);
		}
	}
}
