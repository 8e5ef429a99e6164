package unnamed;

/**
 * Told when the date shown by a news list's sticky date header changes.
 */
public interface DateDividerListener {

    /**
     * Called with the header's new text each time the shown date changes.
     */
    void onDateChanged(String title, String subTitle);
}
