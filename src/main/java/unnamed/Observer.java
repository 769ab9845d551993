package unnamed;

/**
 * Implementations are handed another Observer instance through accept.
 */
public interface Observer
{
    void accept(Observer o);
}
