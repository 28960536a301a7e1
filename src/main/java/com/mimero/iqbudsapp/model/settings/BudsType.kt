/*
 * Lists the bud models with their display values and maps each to a version name, the second for
 * MAX and PRO and the first for the rest. It also recognises a model from a device name by exact,
 * case-insensitive matching.
 */
package com.mimero.iqbudsapp.model.settings

enum class BudsType(val value: String) {
    CLASSIC("Classic"),
    BOOST("Boost"),
    MAX("Max") {
        override fun versionName(): String = IQ_BUDS_VERSION_2
    },
    PRO("Pro") {
        override fun versionName(): String = IQ_BUDS_VERSION_2
    },
    UNKNOWN("Unknown");

    open fun versionName(): String = IQ_BUDS_VERSION_1

    companion object {
        const val IQ_BUDS_VERSION_1 = "IQbuds"
        const val IQ_BUDS_VERSION_2 = "IQbuds2"

        private const val IQ_BUDS_CLASSIC_NAME = "iqbuds"
        private const val IQ_BUDS_BOOST_NAME = "iqbudsboost"
        private const val IQ_BUDS_MAX_NAME = "iqbuds2max"
        private const val IQ_BUDS_PRO_NAME = "iqbuds2pro"

        /**
         * Keyed by display value, so fromValue("Max") gives MAX and an unlisted string gives null;
         * this lookup is case-sensitive.
         */
        private val map = BudsType.values().associateBy(BudsType::value)
        fun fromValue(value: String) = map[value]

        /**
         * Compares display values, not device names: "Boost" and "Max" give true, but
         * "iqbudsboost" gives false.
         */
        fun isBoostOrMaxFromValue(value: String): Boolean = value == BOOST.value || value == MAX.value

        @JvmStatic
        fun isBuds(deviceName: String?) = getBudsTypeFromName(deviceName) != UNKNOWN

        /**
         * A null or unmatched name gives UNKNOWN; for example "IQBuds2Pro" equals the pro name
         * when case is ignored and gives PRO.
         */
        private fun getBudsTypeFromName(deviceName: String?): BudsType {
            val isClassic = deviceName?.isDevice(IQ_BUDS_CLASSIC_NAME) ?: false
            val isBoost = deviceName?.isDevice(IQ_BUDS_BOOST_NAME) ?: false
            val isMax = deviceName?.isDevice(IQ_BUDS_MAX_NAME) ?: false
            val isPro = deviceName?.isDevice(IQ_BUDS_PRO_NAME) ?: false

            // Order matters only for readability since names match exactly.
            return when {
                isBoost -> BOOST
                isMax -> MAX
                isPro -> PRO
                isClassic -> CLASSIC
                else -> UNKNOWN
            }
        }

        /**
         * True when the receiver equals any argument, ignoring case; "iqbuds boost" matches
         * nothing.
         */
        private fun String.isDevice(vararg devices: String) = devices.firstOrNull {
            this.equals(it, ignoreCase = true)
        } != null
    }
}
