/*
 * Package-private empty class whose only role is to extend MapConversions.
 */
package collections;

class CollectionUtilsBase extends MapConversions {
}
