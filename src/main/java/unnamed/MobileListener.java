/*
 * Callback a host activity implements to receive the validated mobile number.
 */
package unnamed;

public abstract interface MobileListener
{
  public abstract void onMobileResult(boolean success, String mobile);
}
