/*
 * Abstract view of a layout manager along one axis, giving start, end, space and child
 * measurements, with horizontal and vertical subclasses chosen by a factory. It also remembers the
 * total space from the last completed layout so later passes can read how much it changed.
 */
package unnamed;

import android.view.View;

public abstract class OrientationHelper {

    protected final ViewLayoutManager layoutManager;

    /**
     * Sentinel meaning no layout has completed yet.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;

    private int lastTotal = INVALID_SIZE;

    OrientationHelper(ViewLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract int getEndAfterPadding();

    public abstract int getEnd();

    public abstract void offsetChildren(int amount);

    public abstract int getStartAfterPadding();

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getTotalSpace();

    public static OrientationHelper createOrientationHelper(ViewLayoutManager layoutManager,int orientation){
        // 0 picks the horizontal helper and 1 the vertical one; anything else throws.
        switch (orientation){
            case 0:
                return createHorizontalHelper(layoutManager);
            case 1:
                return createVerticalHelper(layoutManager);
            default:
                throw new IllegalArgumentException("invalid orientation");
        }
    }

    public static OrientationHelper createHorizontalHelper(ViewLayoutManager layoutManager) {
        return new HorizontalOrientationHelper(layoutManager);
    }

    public static OrientationHelper createVerticalHelper(ViewLayoutManager layoutManager) {
        return new VerticalOrientationHelper(layoutManager);
    }

    /**
     * 存储此次计总共好的空间
     */
    public void onLayoutComplete() {
        lastTotal = getTotalSpace();
    }

    /**
     * 返回新旧总空间的差距
     */
    public int getTotalSpaceChange() {
        // Zero before the first onLayoutComplete; afterwards, for example, 1200 now after 1000
        // last time gives 200.
        return INVALID_SIZE == lastTotal ? 0 : getTotalSpace() - lastTotal;
    }

    abstract public int getModeInOther();
}
