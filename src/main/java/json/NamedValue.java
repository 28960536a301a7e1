/*
 * Wraps a string constant; two instances are equal and hash alike when their strings match, and
 * toString returns the string.
 */
package json;

import java.io.Serializable;

/**
 * Wrapper for a string that is a named constant.
 */
@SuppressWarnings("UnusedDeclaration")
public class NamedValue implements Serializable {

    protected final String value;

    public boolean equals(Object obj) {
        return super.equals(obj) || (obj instanceof NamedValue && value.equals(((NamedValue) obj).value));
    }

    public int hashCode() {
        return value.hashCode();
    }

    public NamedValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
