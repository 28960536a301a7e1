/*
 * Functional interface whose run takes no arguments and returns nothing.
 */
package tooltip;

@FunctionalInterface
public interface TooltipAction {

    void run();

}
