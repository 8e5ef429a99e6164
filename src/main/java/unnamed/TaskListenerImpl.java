package unnamed;

import com.wellatro.lrst.HipuApplication;

/**
 * The application's listener for its own background requests. Only the silent re-login and the
 * Xiaomi push binding need handling; the others (replayed operations, open-app log) need none.
 */
public class TaskListenerImpl implements TaskListener {
    final HipuApplication app;

    public TaskListenerImpl(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onStart(Task task) {
    }

    /**
     * A re-login that the server refuses asks the user to log in again; a transport failure does
     * not, so the next loginIfNeeded tries again. After a successful login the pending operations
     * are sent.
     */
    @Override
    public void onFinish(Task task) {
        if (task instanceof LoginTask || task instanceof LoginOtherAccountTask) {
            // The flag is cleared on every finished login, whether it succeeded or not, so that a
            // later login can start.
            HipuApplication.setLoginInProgress(app, false);
            // A transport failure does nothing more here, so that the next try can still succeed.
            if (task.getResult().isSuccess()) {
                if (((ApiRequest2) task).getApiResult().isSuccess()) {
                    HipuApplication.runPendingOperations(app);
                } else {
                    HipuApplication.notifyLoginAgain(app);
                }
            }
        } else if (task instanceof XiaomiBindRequest) {
            if (task.getResult().isSuccess()) {
                // The topics are taken only from a push binding that reached the server.
                app.updateTopicSubscriptions(((XiaomiBindRequest) task).getTopics());
            }
        }
    }

    @Override
    public void onCancel() {
        HipuApplication.setLoginInProgress(app, false);
    }
}
