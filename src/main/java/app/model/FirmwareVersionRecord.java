package app.model;

import java.util.Date;

/**
 * A firmware version with the time it was recorded; PreferenceStore keeps it as JSON.
 */
public class FirmwareVersionRecord {

    private final String version;
    private final Date date;

    public FirmwareVersionRecord(String version, Date date) {
        this.version = version;
        this.date = date;
    }
}
