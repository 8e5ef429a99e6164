/*
 * Variant of LaunchScreenRequest that sends the application's client info as a login-required POST
 * body and reuses the parent's launch-screen parsing.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.io.OutputStream;

public class SplashConfigRequest extends LaunchScreenRequest {
  public SplashConfigRequest(TaskListener taskListener) {
    super(taskListener);
    this.request.setMethod("POST");
    this.request.setRequiresLogin(true);
    this.hasBody = true;
    this.apiName = "getSplashConfig";
  }

  @Override
  protected void writeBody(OutputStream outputStream) {
    writeBytes(outputStream, HipuApplication.getInstance().getClientInfo().getBytes());
  }
}
