/*
 * Base for JSON models: values and defaults hold raw fields, getValue looks keys up with a default
 * winning, and protected getters convert a JsonElement to one type or throw InvalidValueException
 * naming the class and field.
 */
package json;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import lombok.SneakyThrows;

/**
 * Untyped values with typed accessors for JSON elements.
 */
@SuppressWarnings({"UnusedDeclaration", "rawtypes"})
public abstract class JsonValues<T extends JsonValues> implements Serializable {

    public final HashMap<String, Object> values = new HashMap<>();
    public final HashMap<String, Object> defaults = new HashMap<>();
    private String suffix = null;

    // Cuts at the last "__" only when two or more characters precede it: "user__a" gives "user",
    // while "a__b" and "__b" stay unchanged.
    protected String stripSuffix(String key) {
        int p = key.lastIndexOf("__");
        if (p > 1) {
            return key.substring(0, p);
        } else {
            return key;
        }
    }

    // A set suffix serves one key only: "__" plus the suffix is appended, then it is cleared.
    protected String appendSuffix(String key) {
        if (suffix != null) {
            key += "__" + suffix;
            suffix = null;
        }
        return key;
    }

    public Object getValue(String key) {
        key = appendSuffix(key);
        // A key in defaults returns its default even when that is null; otherwise a missing key
        // gives null.
        return defaults.containsKey(key) ? defaults.get(key) : values.get(key);
    }

    // SneakyThrows lets the checked InvalidValueException escape these getters without a throws
    // clause.
    @SneakyThrows
    protected JsonArray getObject(JsonElement elem, String field) {
        if (elem.isJsonArray()) {
            return elem.getAsJsonArray();
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

    @SneakyThrows
    protected Boolean getBoolean(JsonElement elem, String field) {
        // Only a JSON boolean passes; the string "true" throws.
        if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isBoolean()) {
            return elem.getAsJsonPrimitive().getAsBoolean();
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

    @SneakyThrows
    protected Double getDouble(JsonElement elem, String field) {
        if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber()) {
            return elem.getAsJsonPrimitive().getAsDouble();
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

    @SneakyThrows
    protected Integer getInt(JsonElement elem, String field) {
        if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber()) {
            try {
                // A NumberFormatException here is reported as an invalid value like any other
                // mismatch.
                return elem.getAsJsonPrimitive().getAsInt();
            } catch (NumberFormatException ex) {
                throw new InvalidValueException(this, field, elem);
            }
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

    @SneakyThrows
    protected JsonObject getArray(JsonElement elem, String field) {
        if (elem.isJsonObject()) {
            return elem.getAsJsonObject();
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

    @SneakyThrows
    protected String getString(JsonElement elem, String field) {
        // Numbers and booleans are rejected, not converted to text.
        if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isString()) {
            return elem.getAsJsonPrimitive().getAsString();
        } else {
            throw new InvalidValueException(this, field, elem);
        }
    }

}
