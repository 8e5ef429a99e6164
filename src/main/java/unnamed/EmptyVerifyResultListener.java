/*
 * Ignores every verification result; onVerifyResult does nothing with its arguments.
 */
package unnamed;

final class EmptyVerifyResultListener
  implements VerifyResultListener
{
  @Override
  public void onVerifyResult(boolean success, String mobile, String code)
  {
  }
}
