/*
 * Functional interface whose close takes no arguments and returns nothing.
 */
package tooltip;

@FunctionalInterface
public interface CloseAction {

    void close();

}
