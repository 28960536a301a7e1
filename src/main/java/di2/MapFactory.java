package di2;

import java.util.Map;

public final class MapFactory<K, V> extends AbstractMapFactory<K, V, javax.inject.Provider<V>> {
  private MapFactory(Map<K, javax.inject.Provider<V>> contributingMap) {
    super(contributingMap);
  }

  /**
   * Returns a new builder.
   */
  public static <K, V> MapFactoryBuilder<K, V> builder(int size) {
    return new MapFactoryBuilder<>(size);
  }

  @Override
  public Map<K, javax.inject.Provider<V>> get() {
    // Returns the same read-only map on every call; the providers inside are not invoked.
    return getContributingMap();
  }

  /**
   * A builder for {@link Map}s that have {@link javax.inject.Provider} values.
   */
  public static final class MapFactoryBuilder<K, V>
      extends AbstractMapFactory.AbstractMapBuilder<K, V, javax.inject.Provider<V>> {
    private MapFactoryBuilder(int size) {
      super(size);
    }

    /**
     * Returns a new {@link MapFactory}.
     */
    public MapFactory<K, V> build() {
      // The builder's map is wrapped, not copied, so later putProvider calls still show in the
      // built factory.
      return new MapFactory<>(contributingMap);
    }

    /**
     * Adds {@code providerOfValue} to the map being built.
     */
    public MapFactoryBuilder<K, V> putProvider(
        K key, javax.inject.Provider<V> providerOfValue) {
      // Null key or provider throws here.
      super.put(key, providerOfValue);
      return this;
    }
  }
}
