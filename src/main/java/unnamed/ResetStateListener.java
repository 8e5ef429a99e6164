/*
 * Host callback that learns whether the code step succeeded or failed.
 */
package unnamed;

public abstract interface ResetStateListener
{
  public abstract void onResetStateChanged(boolean success);
}
