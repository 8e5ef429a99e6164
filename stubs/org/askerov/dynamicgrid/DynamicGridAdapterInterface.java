// Stands in for DynamicGridAdapterInterface of the DynamicGrid library (org.askerov.dynamicgrid):
// what DynamicGridView asks of its adapter to move items while one is dragged.
package org.askerov.dynamicgrid;

public interface DynamicGridAdapterInterface {
    /** Moves the item at originalPosition to newPosition. */
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();

    /** Whether the item at position may be dragged or have another dropped on its place. */
    boolean canReorder(int position);
}
