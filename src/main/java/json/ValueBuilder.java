/*
 * Writes comma-separated fields into a shared StringBuilder, and appendQuoted writes an escaped,
 * double-quoted string literal.
 */
package json;

/**
 * Builder for object values in JSON.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class ValueBuilder<T extends ValueBuilder> {

    protected final StringBuilder builder;
    private boolean first = true;
    private String suffix = null;

    protected ValueBuilder(StringBuilder builder) {
        this.builder = builder;
    }

    /**
     * No comma precedes the first field; every later field gets one.
     */
    private void separate() {
        if (first) {
            first = false;
        } else {
            builder.append(',');
        }
    }

    protected void appendField(String field) {
        separate();
        builder.append(field);
        // With suffix "x", field "name" is written as name__x:name, and the suffix is cleared so
        // only this field gets it.
        if (suffix != null) {
            builder.append("__");
            builder.append(suffix);
            builder.append(":");
            builder.append(field);

            suffix = null;
        }
    }

    public static void appendQuoted(StringBuilder builder, String value) {
        builder.append('"');
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"':
                case '\\':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                default:
                    if (c < 0x20) {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        builder.append('"');
    }
}
