/*
 * Implementations answer through isValid whether their current state is valid.
 */
package app.nav;

public interface Validatable {
    boolean isValid();
}
