/*
 * Abstracts a pool of reusable objects, so pooling code depends only on storing instances, taking
 * one out and filling the pool in bulk.
 */
package unnamed;

/**
 * A pool of reusable objects, as ObjectPool keeps it: contains stores an instance, next hands one
 * out (null when empty), fill stores the first amount of instances.
 */
public interface ElementStream {
    boolean contains(Object instance);

    Object next();

    void fill(Object[] instances, int amount);
}
