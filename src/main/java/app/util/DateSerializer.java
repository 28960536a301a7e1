/*
 * Gson serializer that writes a Date as a JSON string in the GMT "yyyy-MM-dd HH:mm:ss" pattern
 * from DateFormats, which DateDeserializer parses back.
 */
package app.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

class DateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(DateFormats.dateTimeFormat.format(src));
    }
}
