/*
 * Host callback that receives the mobile and code once a code request succeeds.
 */
package unnamed;

public abstract interface VerifyResultListener
{
  public abstract void onVerifyResult(boolean success, String mobile, String code);
}
