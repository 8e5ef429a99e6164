package unnamed;

/**
 * The response arrived but the request could not turn it into its result.
 */
public class ParseError extends RequestError {
    /**
     * Keeps the response that could not be turned into a result.
     */
    public ParseError(NetworkResponse response) {
        super(response);
    }

    /**
     * Keeps the exception that stopped the parsing.
     */
    public ParseError(Throwable cause) {
        super(cause);
    }
}
