package com.sina.weibo.sdk.exception;

/**
 * Stands in for the Sina Weibo SDK's error: its message is the service's error reply.
 */
public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
