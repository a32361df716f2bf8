/*
 * Queues a login on MainTaskService using the given credentials, or the stored ones when none are
 * given. When the user is not logged in and some credentials exist, the constructor already sets
 * status 2, so schedulePlay and scheduleDownload wait for the result. processTask checks for
 * status 1 again at run time and skips the login if that status was reached in the meantime.
 */
package com.brametro.melon.login;

import android.text.TextUtils;

import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;
import com.brametro.melon.utils.AppUtils;

public class TaskMelOnLogin extends MelonTask {
  private static final long serialVersionUID = -8780417741292128431L;
  private String mMelonId;
  private String mMelonPw;

  public TaskMelOnLogin() {
    this(null, null);
  }

  public TaskMelOnLogin(String id, String pw) {
    super(0, MainTaskService.class);
    mMelonId = id;
    mMelonPw = pw;

    boolean validCheck = false;
    if (AppUtils.getLoginStatus() != 1) {
      if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pw)) {
        validCheck = true;
      } else if (MelOnLoginManager.getInstace().isAvailableAutoLogin()) {
        // 자동 로그인이 가능
        validCheck = true;
      }
    }

    if (validCheck) {
      AppUtils.setLoginStatus(2);
    }
  }

  @Override
  public void processTask(TaskService service) {
    // Explicit credentials take priority over stored ones, and empty explicit values fall back to
    // auto-login.
    if (AppUtils.getLoginStatus() != 1) {
      MelOnLoginManager manager = MelOnLoginManager.getInstace();
      if (!TextUtils.isEmpty(mMelonId) && !TextUtils.isEmpty(mMelonPw)) {
        manager.login(mMelonId, mMelonPw);
      } else if (manager.isAvailableAutoLogin()) {
        manager.login();
      }
    }
  }
}
