/*
 * Checked exception carrying only a message.
 */
package json;

public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }
}
