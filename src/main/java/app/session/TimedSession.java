/*
 * Implements SessionHolder by returning the stats and torvaNix it was built with. It adds a
 * timestamp and a category, both fixed at construction.
 */
package app.session;

public class TimedSession implements SessionHolder {
    public final SessionStats stats;
    public final SessionTorvaNix torvaNix;
    public final long timestamp;
    public final SessionCategory category;

    public TimedSession(long timestamp, SessionCategory category, SessionStats stats, SessionTorvaNix torvaNix, int someHearing, int stroop) {
        this.timestamp = timestamp;
        this.category = category;
        this.stats = stats;
        this.torvaNix = torvaNix;
    }

    @Override
    public SessionStats getStats() {
        return stats;
    }

    @Override
    public SessionTorvaNix getTorvaNix() {
        return torvaNix;
    }

    public SessionCategory getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The comparison is strict, so a session whose timestamp equals ts is not before it. For
     * example, timestamp 100 gives isBefore(100) false and isBefore(101) true.
     */
    public boolean isBefore(long ts) {
        return timestamp < ts;
    }
}
