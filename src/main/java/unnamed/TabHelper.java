package unnamed;

/**
 * Holder the home screen keeps for its tab bar. The home screen switches tabs itself
 * (NavibarHomeActivity.switchContent), so nothing is kept here yet.
 */
public class TabHelper {
}
