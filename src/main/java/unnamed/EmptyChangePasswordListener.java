/*
 * Ignores every change-password result; finishWithResult does nothing at all.
 */
package unnamed;

final class EmptyChangePasswordListener
  implements ChangePasswordListener
{
  @Override
  public void finishWithResult(boolean success, String mobile)
  {
  }
}
