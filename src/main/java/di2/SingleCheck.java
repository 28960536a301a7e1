package di2;

/**
 * A provider that memoizes the result of another provider.
 *
 */
public final class SingleCheck<T> implements javax.inject.Provider<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile javax.inject.Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private SingleCheck(javax.inject.Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast is safe: provider returns T
  @Override
  public T get() {
    // No lock is taken, so concurrent callers may each run the provider and each get their own
    // result; the last write stays cached.
    Object result = instance;
    if (result == UNINITIALIZED) {
      javax.inject.Provider<T> provider = this.provider;
      if (provider == null) {
        // the provider is only cleared after the instance has been stored
        return (T) instance;
      }
      result = provider.get();
      instance = result;
      this.provider = null;
    }
    return (T) result;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> of(P provider) {
    Preconditions.checkNotNull(provider);
    // Providers that already memoize are returned unwrapped.
    return (provider instanceof SingleCheck || provider instanceof DoubleCheck)
        ? provider : new SingleCheck<T>(provider);
  }

}
