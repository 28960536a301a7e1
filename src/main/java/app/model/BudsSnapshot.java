package app.model;

/**
 * The firmware the buds are offered, as the release notes screen shows it: its version and what
 * it brings.
 */
public class BudsSnapshot {

    private final String version;
    private final String releaseNotes;

    /**
     * Both values are stored as given, with no null check.
     */
    public BudsSnapshot(String version, String releaseNotes) {
        this.version = version;
        this.releaseNotes = releaseNotes;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }
}
