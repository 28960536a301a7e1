/*
 * Reads an error message from a JSON object, falling back to "Unknown error".
 */
package json;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An error response.
 */
public class ErrorResponse implements Serializable {

    private final String message;

    public ErrorResponse(JsonObject json) {
        JsonElement elem = json.get("message");
        // A missing key, JSON null, number, boolean, array or object under "message" all count as
        // absent.
        if (elem != null && elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isString()) {
            this.message = elem.getAsString();
        } else {
            this.message = "Unknown error";
        }
        elem = json.get("line");
        if (elem != null && elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber()) {
            elem.getAsInt();
        }
        elem = json.get("column");
        if (elem != null && elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber()) {
            elem.getAsInt();
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns just the message, so printing the response shows the error text.
     */
    @Override
    public String toString() {
        return getMessage();
    }

}
