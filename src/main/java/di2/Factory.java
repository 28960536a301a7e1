package di2;

/**
 * Adds no methods of its own to javax.inject.Provider.
 */
public interface Factory<T> extends javax.inject.Provider<T>{
}
