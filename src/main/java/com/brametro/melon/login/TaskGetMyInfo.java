/*
 * Fetches the profile for one member key on MainTaskService and copies it into AppUtils;
 * MelOnLoginManager starts this task after a successful login. processTask sends the request
 * synchronously and stores fields only for a MyMusicInfoMyInformRes with status "0", leaving
 * earlier values in place otherwise. These are the same profile fields that logout resets.
 */
package com.brametro.melon.login;

import android.net.Uri;

import com.brametro.melon.protocol.MelonException;
import com.brametro.melon.protocol.MelonProtocol;
import com.brametro.melon.protocol.MyMusicInfoMyInformReq;
import com.brametro.melon.protocol.MyMusicInfoMyInformRes;
import com.brametro.melon.protocol.ProtocolBaseItem;
import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.AppUtils;
import com.brametro.melon.utils.LogU;
import com.brametro.melon.utils.image.ImageLoader;

public class TaskGetMyInfo extends MelonTask {
  private static final long serialVersionUID = 5426553466119340615L;
  private String mUkey;

  public TaskGetMyInfo(String ukey) {
    super(0, MainTaskService.class);
    mUkey = ukey;
  }

  @Override
  public void processTask(TaskService service) {
    MyMusicInfoMyInformReq req = new MyMusicInfoMyInformReq(service, null, mUkey);
    try {
      ProtocolBaseItem base = MelonProtocol.requestSync(req, false);
      if (base instanceof MyMusicInfoMyInformRes) {
        MyMusicInfoMyInformRes response = (MyMusicInfoMyInformRes) base;
        if (response.getStatus().equals("0")) {
          AppUtils.setUserDescription(response.getMypagedesc());
          AppUtils.setUserNickName(response.getMembernickname());
          AppUtils.setUserPreferGenre(response.getGnrname());
          Uri imageUri = ImageLoader.getUserThumbnailUri(response.getMypageimg());
          // An empty thumbnail Uri is stored as an empty string, which matches the logged-out
          // value.
          AppUtils.setUserProfileImage(Uri.EMPTY.equals(imageUri) ? "" : imageUri.toString());
          AppUtils.setUserMyAlbumOpenFlag(response.getMyalbumopenflag());
          AppUtils.setUserMyRecentlyListenOpenFlag(response.getRecntsongopenflag());
          AppUtils.setUserMyManyListenOpenFlag(response.getManylistensongopenflag());
        }
      }
    } catch (MelonException e) {
      // Failures are only logged and recorded on the task, and no profile field changes.
      LogU.e(TAG, e.toString());
      setError(e);
    }
  }
}
