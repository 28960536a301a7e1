/*
 * Package-private class with no fields or methods.
 */
package collections;

class CollectionHelpers {
}
