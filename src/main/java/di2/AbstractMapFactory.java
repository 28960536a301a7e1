/*
 * Base for map-of-provider factories: the builder gathers non-null keys and providers in insertion
 * order, and the factory keeps a read-only view of them.
 */
package di2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class AbstractMapFactory<K, V, V2> implements Factory<Map<K, V2>> {

  private final Map<K, javax.inject.Provider<V>> contributingMap;

  AbstractMapFactory(Map<K, javax.inject.Provider<V>> contributingMap) {
    this.contributingMap = Collections.unmodifiableMap(contributingMap);
  }

  final Map<K, javax.inject.Provider<V>> getContributingMap() {
    return contributingMap;
  }

  public abstract static class AbstractMapBuilder<K, V, V2> {
    final LinkedHashMap<K, javax.inject.Provider<V>> contributingMap;

    AbstractMapBuilder(int size) {
      this.contributingMap = Maps.newLinkedHashMap(size);
    }

    AbstractMapBuilder<K, V, V2> put(K key, javax.inject.Provider<V> providerOfValue) {
      // A null key or provider fails here; a repeated key replaces its provider but keeps its
      // first position.
      contributingMap.put(Preconditions.checkNotNull(key, "key"),
          Preconditions.checkNotNull(providerOfValue, "provider"));
      return this;
    }
  }
}
