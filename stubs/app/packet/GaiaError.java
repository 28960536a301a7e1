/*
 * Stand-in for the error class of the GAIA link library (the mangled h7.b_2), which no public
 * repository serves. GaiaLink posts it as the object of an ERROR message.
 */
package app.packet;

public class GaiaError {
    public enum Type {
        /** The RFCOMM socket could not be made or connected. */
        CONNECTION_FAILED,
        /** connect() was called while a link is up or being set up. */
        ALREADY_CONNECTED,
        /** A packet could not be written, or there was no link to write it to. */
        SEND_FAILED
    }

    private final Type type;
    private final Exception exception;

    public GaiaError(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "GaiaError{" + type + (exception != null ? ", " + exception : "") + '}';
    }
}
