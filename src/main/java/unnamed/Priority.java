package unnamed;

/**
 * Order in which the image/file queue serves waiting requests: NORMAL before LOW.
 */
public enum Priority {
    /**
     * Served only after every waiting NORMAL request.
     */
    LOW,
    NORMAL
}
