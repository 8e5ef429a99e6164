/*
 * Task lifecycle in order; dispatch acts only on INIT, and reset returns a task to it.
 */
package unnamed;

enum TaskState {
    INIT,
    HAS_DISPATCH,
    IS_RUNNING,
    HAS_FINISHED;
}
