/*
 * Background task that makes sure a stream auth token exists, requesting one when none is stored,
 * and then adds the described content to the now-playing list through
 * StreamingUtils.addNowPlayingList. Nothing is added when no play info was given or the token
 * cannot be obtained.
 */
package com.brametro.melon.streaming;

import com.brametro.melon.login.MelOnLoginManager;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.LogU;

/**
 * 스트리밍 곡을 조회하여 현재재생목록에 추가한다.
 */
public class TaskAddNowPlayingList extends MelonTask {
	private final String TAG = getClass().getSimpleName();

	private static final long serialVersionUID = -7331935535734369135L;

	private StreamingPlayInfo mInfo;

	/**
	 * TaskAddNowPlayingList 구동을 위한 생성자.
	 *
	 * @param info 기본 재생 정보
	 */
	public TaskAddNowPlayingList(StreamingPlayInfo info) {
		super(0, MainTaskService.class);

		mInfo = info;
	}

	@Override
	public void processTask(TaskService service) {
		if (mInfo != null) {
			boolean isAuth = StreamingUtils.isStreamingAuth();
			if(!isAuth) {
				isAuth = StreamingUtils.requestStreamAuth();
			}

			if (isAuth) {
				if ("21".equals(mInfo.mCtype)) { // mv

					// For a music video while logged out, the stream auth request is sent once
					// more and only its result is logged; both branches then make the same add
					// call.
					if (!MelOnLoginManager.getInstace().isLogin()) {
						boolean isMVAuth = StreamingUtils.requestStreamAuth();
						LogU.d(TAG, TAG + "::isMVAuth-" + isMVAuth);
					}

					StreamingUtils.addNowPlayingList(mInfo);
				} else { // mp3
					StreamingUtils.addNowPlayingList(mInfo);
				}
			}
		}
	}
}
