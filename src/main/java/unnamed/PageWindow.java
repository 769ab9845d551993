package unnamed;

public final class PageWindow {
    public int total;
    public int loaded;

    public PageWindow(int total) {
        setTotal(total);
    }

    public void setTotal(int total) {
        // A negative total is clamped to 0, and the first block of up to 50 counts as already
        // loaded, e.g. total 120 gives loaded 50.
        this.total = Math.max(0, total);
        this.loaded = Math.min(50, this.total);
    }

    public int getTotal() {
        return total;
    }

    public int getLoaded() {
        return loaded;
    }

    // Returns {start, count} of the next block of up to 50 items, or null when everything is loaded.
    public int[] nextChunk() {
        if (loaded >= total) {
            return null;
        }
        int start = loaded;
        // Caps at total, e.g. loaded 100 of 120 returns {100, 20}.
        loaded = Math.min(total, loaded + 50);
        return new int[]{start, loaded - start};
    }

    // Returns {start, count} of the items needed to reach targetLoaded, or null if nothing is missing.
    public int[] loadRange(int targetLoaded) {
        // Targets are clamped into 0..total and never move loaded backwards.
        int clampedTarget = Math.max(0, Math.min(total, targetLoaded));
        if (clampedTarget <= loaded) {
            return null;
        }
        int start = loaded;
        loaded = clampedTarget;
        return new int[]{start, loaded - start};
    }
}
