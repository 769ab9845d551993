/*
 * Wraps a CoordinateTable and a PageWindow and forwards each query to one of them. Value, slot,
 * index, set and size reads go to the table, while row, chunk, total and loaded reads go to the
 * window.
 */
package unnamed;

public final class CubeSession {
    public final PageWindow cache = new PageWindow(0);
    public CoordinateTable state = CoordinateTable.create(0);

    public int getValueAt(int i) {
        return this.state.valueAt(i);
    }

    public int getSize() {
        return this.state.size();
    }

    public int getSlotAt(int i) {
        return this.state.slotAt(i);
    }

    public int[] getCacheRow(int i) {
        return this.cache.loadRange(i);
    }

    public CoordinateTable getState() {
        return this.state;
    }

    public boolean isSetAt(int i) {
        return this.state.isSet(i);
    }

    public void setState(CoordinateTable newState, int newSize) {
        // A null table is replaced by an empty one so the getters keep working after a null
        // argument; the window only receives the new total.
        this.state = newState != null ? newState : CoordinateTable.create(0);
        this.cache.setTotal(newSize);
    }

    public int[] getCacheTable() {
        return this.cache.nextChunk();
    }

    public int getCacheSize() {
        return this.cache.getTotal();
    }

    public int getIndexAt(int i) {
        return this.state.indexAt(i);
    }

    public int getCacheCount() {
        return this.cache.getLoaded();
    }
}
