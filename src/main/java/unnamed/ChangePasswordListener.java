package unnamed;

/**
 * The host of ChangePasswordFragment implements this. true means the password was reset for the
 * given mobile number.
 */
public interface ChangePasswordListener {
    /**
     * When success is false, no password was reset for mobile.
     */
    public void finishWithResult(boolean success, String mobile);
}
