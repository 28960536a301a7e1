/*
 * Writes named arguments as (a:...,b:...) into a shared StringBuilder, leaving each value to be
 * appended after the colon.
 */
package json;

import java.util.HashSet;
import java.util.Set;

/**
 * Builder for an argument list.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class ArgumentBuilder {

    private final Set<String> names = new HashSet<>();
    private final StringBuilder builder;
    private boolean first;

    protected ArgumentBuilder(StringBuilder builder, boolean first) {
        this.builder = builder;
        this.first = first;
    }

    protected void addArgument(String name) {
        // A repeated name throws before anything is appended.
        if (!names.add(name)) {
            throw new RuntimeException("Already specified argument " + name);
        }
        if (first) {
            first = false;
            builder.append('(');
        } else {
            builder.append(',');
        }
        builder.append(name);
        builder.append(':');
    }

    public static void closeArguments(ArgumentBuilder argumentBuilder) {
        // Only a builder that emitted an argument gets a ')'; with none, nothing is appended.
        if (!argumentBuilder.first) {
            argumentBuilder.builder.append(')');
        }
    }
}
