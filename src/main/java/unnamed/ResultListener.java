/*
 * onSuccess receives the server's result code, which can be non-zero, and onError receives the
 * task's own failure code.
 */
package unnamed;

/**
 * API请求结果的回调接口。
 */

public interface ResultListener {
    public void onSuccess(int code);

    public void onError(int code);
}
