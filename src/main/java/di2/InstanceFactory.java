/*
 * Wraps one ready-made, non-null object as a Factory whose get returns that same object on every
 * call; of rejects null.
 */
package di2;

public final class InstanceFactory<T> implements Factory<T> {
  static {
    new InstanceFactory<Object>(null);
  }

  private final T instance;

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> Factory<T> of(T instance) {
    return (Factory<T>) new InstanceFactory<T>(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }
}
