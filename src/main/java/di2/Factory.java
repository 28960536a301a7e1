package di2;

/**
 * Adds no methods of its own to db.Provider.
 */
public interface Factory<T> extends db.Provider<T>{
}
