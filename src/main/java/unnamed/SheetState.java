package unnamed;

/**
 * A state of a sheet that a SheetStateListener is told it entered or left; no code reads members
 * of it.
 */
public interface SheetState {
}
