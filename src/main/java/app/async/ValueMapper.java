/*
 * Stateless shared AppComponent whose map casts each value to RawValue and delegates to
 * DeviceSyncManager.mapValue.
 */
package app.async;

import app.tasks.AppComponent;
import app.values.RawValue;

final class ValueMapper implements AppComponent {

    private static final ValueMapper INSTANCE = new ValueMapper();

    private ValueMapper() {
    }

    public static AppComponent getInstance() {
        return INSTANCE;
    }

    @Override
    public Object map(Object value) {
        // A non-null value of any other type fails here with ClassCastException.
        return DeviceSyncManager.mapValue((RawValue) value);
    }
}
