package unnamed;

/**
 * Implementations are handed another Observer instance through update.
 */
public interface Observer
{
    void update(Observer o);
}
