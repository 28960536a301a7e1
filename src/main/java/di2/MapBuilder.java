package di2;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V> {
  private final Map<K, V> map;

  private MapBuilder(int size) {
    this.map = Maps.newLinkedHashMap(size);
  }

  public static <K, V> MapBuilder<K, V> newBuilder(int size) {
    return new MapBuilder<K, V>(size);
  }

  /**
   * If this builder's map is empty, there's no harm in returning {@code
   * Collections.emptyMap()} since the map is immutable anyway.
   */
  public Map<K, V> build() {
    if (map.isEmpty()) {
      return Collections.emptyMap();
    }
    // The returned view reflects any later put on this builder.
    return Collections.unmodifiableMap(map);
  }

  /**
   * Adds an entry to the map being built.
   *
   * @param key   key.
   * @param value value.
   */
  public MapBuilder<K, V> put(K key, V value) {
    // Nothing is null-checked here. A repeated key replaces its earlier value.
    map.put(key, value);
    return this;
  }
}
