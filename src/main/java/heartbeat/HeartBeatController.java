package heartbeat;

/**
 * Decides, per SDK and globally, whether a heartbeat is due.
 */
public interface HeartBeatController {

    /**Indicates a type of heartbeat to log. */
    enum HeartBeatScope {
        /** Do not log a heartbeat. */
        NONE(0),
        /** Log a user agent heartbeat specific to the given sdk. */
        SDK(1),
        /** Log a user agent heartbeat for all sdks. */
        GLOBAL(2),
        /** Log a user agent heartbeat for all sdks and for the given sdk. */
        COMBINED(3);

        private final int value;

        HeartBeatScope(int value) {
            this.value = value;
        }

        /**
         * Returns the flag value; 0 means no heartbeat.
         */
        public int getValue() {
            return this.value;
        }
    };

    /**
     * Get a {@link HeartBeatScope} object that indicates how the controller suggests a heartbeat
     * should be logged according to the model's own interval.
     *
     * @param toSdk the SDK name to request
     * @return a {@link HeartBeatScope} indicating the type of heartbeat that should be logged
     *     according to the controler's criteria
     */
    HeartBeatScope getHeartBeatScope(String toSdk);

}
