/*
 * No-op MobileListener that GetMobileFragment uses as its detached sentinel.
 */
package unnamed;

final class EmptyMobileListener
  implements MobileListener
{
  @Override
  public void onMobileResult(boolean success, String mobile)
  {
  }
}
