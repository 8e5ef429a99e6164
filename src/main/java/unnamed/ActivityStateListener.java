/*
 * Clears ActivityStateManager's requesting flag when its request finishes or is cancelled, so
 * refresh can start another one.
 */
package unnamed;

class ActivityStateListener implements TaskListener {
  final ActivityStateManager owner;

  ActivityStateListener(ActivityStateManager manager) {
    this.owner = manager;
  }

  @Override
  public void onCancel() {
    this.owner.requesting = false;
  }

  @Override
  public void onFinish(Task task) {
    this.owner.requesting = false;
  }

  @Override
  public void onStart(Task task) {
  }
}
