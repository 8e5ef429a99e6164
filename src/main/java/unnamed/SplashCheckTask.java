/*
 * Timer task that OpenAppLogRequest schedules. If the application's lastErrorCode is still 0 when
 * it runs, it starts HipuService with service_type 30 and sets lastErrorCode to 1, so a later run
 * does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.HipuService;

import java.util.TimerTask;

class SplashCheckTask extends TimerTask {
  final OpenAppLogRequest owner;

  SplashCheckTask(OpenAppLogRequest request) {
    this.owner = request;
  }

  @Override
  public void run() {
    if (HipuApplication.getInstance().lastErrorCode == 0) {
      Context baseContext = HipuApplication.getInstance().getBaseContext();
      Intent service = new Intent(HipuApplication.getInstance().getBaseContext(), HipuService.class);
      service.putExtra("service_type", 30);
      baseContext.startService(service);
      HipuApplication.getInstance().lastErrorCode = 1;
    }
  }
}
