/*
 * Posted to the parent's handler, it reports a finished child to the parent listener through its
 * onStart callback.
 */
package unnamed;

class ChildFinishedRunnable implements Runnable {

    final Task parent;
    final Task child;

    ChildFinishedRunnable(Task parent, Task child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public void run() {
        parent.markDispatched(true);
        parent.getListener().onStart(child);
    }
}
