package di2;

/**
 * Runs the delegate at most once, even with concurrent callers, and caches its result, including
 * null.
 */
public final class DoubleCheck<T> implements javax.inject.Provider<T> {
  /**
   * A sentinel no provider can return, so a null result still counts as initialized.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile javax.inject.Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(javax.inject.Provider<T> provider) {
    this.provider = provider;

  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // The fast path reads the volatile field once without locking; the read under the lock catches
    // an instance another thread stored first.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          /* provider.get() may have called back into this provider and stored an instance
           * already; checkReentrant fails fast if that instance differs from the new one.
           */
          instance = checkReentrant(instance, result);
          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC.
           */
          provider = null;
        }
      }
    }
    return (T) result;
  }

  /** Returns a {@link DoubleCheck} wrapping the given {@link javax.inject.Provider}. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing DoubleCheck is returned as is, because wrapping it again would only add another
    // lock.
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<T>(delegate);
  }

  /**
   * Returns {@code newInstance}, unless an instance was already stored by a recursive call and
   * differs from it, in which case an {@link IllegalStateException} is thrown.
   */
  public static Object checkReentrant(Object currentInstance, Object newInstance) {
    // The comparison is by identity, so a recursive call that yielded the very same object is
    // accepted.
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
          + "due to a circular dependency.");
    }
    return newInstance;
  }
}
