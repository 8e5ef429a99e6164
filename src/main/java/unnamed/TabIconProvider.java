package unnamed;

/**
 * Gives the icons of a channel tab: index 0 for the tab as it normally shows, index 1 for the
 * selected tab; null for a tab without icons.
 */
public interface TabIconProvider {

    /**
     * The array is read at indexes 0 and 1, so when it is not null it must hold at least two
     * entries.
     */
    int[] getTabIcons(int position);
}
