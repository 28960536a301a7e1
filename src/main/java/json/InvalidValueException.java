package json;

import com.google.gson.JsonElement;

/**
 * Indicates an invalid value in a field of an object representation.
 */
@SuppressWarnings({"TypeMayBeWeakened", "rawtypes"})
public class InvalidValueException extends Exception {
  // Message names the field as ClassName.field and includes the offending JSON.
  public InvalidValueException(JsonValues values, String field, JsonElement elem) {
    super("Invalid value " + elem.toString() + " for field " + values.getClass().getSimpleName() + "." + field);
  }
}
