/*
 * Runs MelOnLoginManager.requestAppUpgrade on MainTaskService, which performs the version check,
 * stores its result, and may show a toast or dialog.
 */
package com.brametro.melon.login;

import com.brametro.melon.task.MainTaskService;
import com.brametro.melon.task.MelonTask;
import com.brametro.melon.task.TaskService;

public class TaskMelOnUpgrade extends MelonTask {
  private static final long serialVersionUID = 3059259938205889016L;

  public TaskMelOnUpgrade() {
    super(0, MainTaskService.class);
  }

  @Override
  public void processTask(TaskService service) {
    MelOnLoginManager.getInstace().requestAppUpgrade();
  }
}
