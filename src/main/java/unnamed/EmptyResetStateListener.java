/*
 * No-op ResetStateListener that MobileResetFragment uses as its detached sentinel.
 */
package unnamed;

final class EmptyResetStateListener
  implements ResetStateListener
{
  @Override
  public void onResetStateChanged(boolean success)
  {
  }
}
