/*
 * Gson deserializer that parses a JSON string with the shared GMT "yyyy-MM-dd HH:mm:ss" format in
 * DateFormats, the form DateSerializer writes.
 */
package app.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type jsonType, JsonDeserializationContext context) {
        final String s = json.getAsString();
        try {
            return DateFormats.dateTimeFormat.parse(s);
        } catch (final ParseException e) {
            // Wrapping the checked ParseException lets a malformed timestamp surface through Gson
            // as its unchecked JsonParseException.
            throw new JsonParseException(e);
        }
    }
}
