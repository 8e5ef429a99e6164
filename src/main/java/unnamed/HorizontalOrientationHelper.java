/*
 * Maps the layout manager's orientation-neutral measurements onto the horizontal axis: start and
 * end are the left and right edges, sizes are widths including left and right margins, and the
 * cross axis is height. For example, a width of 1080 with 16 px padding on each side gives a start
 * of 16, an end-after-padding of 1064 and a total space of 1048.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HorizontalOrientationHelper extends OrientationHelper {

    HorizontalOrientationHelper(ViewLayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getStartAfterPadding() {
        return layoutManager.getPaddingLeft();
    }

    @Override
    public int getEndAfterPadding() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public int getEnd() {
        return layoutManager.getWidth();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        // Margins are added to the decorated width, so the result is the full horizontal space a
        // child takes.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        return layoutManager.getDecoratedRight(view) + params.rightMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        // Subtracting the left margin moves the start out to the margin edge, mirroring
        // getDecoratedEnd, which adds the right margin.
        return layoutManager.getDecoratedLeft(view) - params.leftMargin;
    }

    @Override
    public void offsetChildren(int amount) {
        layoutManager.offsetChildrenHorizontal(amount);
    }

    @Override
    public int getTotalSpace() {
        return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                - layoutManager.getPaddingRight();
    }

    @Override
    public int getModeInOther() {
        return layoutManager.getHeightMode();
    }

}
