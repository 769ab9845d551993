/*
 * Exposes start, end, padding and size values plus an active flag.
 */
package unnamed;

public interface CarouselState {
    int getStart();
    int getEnd();
    int getPadding();
    int getSize();
    boolean isActive();
}
