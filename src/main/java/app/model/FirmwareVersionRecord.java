package app.model;

import java.util.Date;

/**
 * A firmware version and the time a reminder about it was put off; PreferenceStore keeps it as
 * JSON, with the date written by DateSerializer.
 */
public class FirmwareVersionRecord {

    private String version;
    private Date date;

    /**
     * Both are stored as given; the Date is kept by reference, not copied.
     */
    public FirmwareVersionRecord(String version, Date date) {
        this.version = version;
        this.date = date;
    }
}
