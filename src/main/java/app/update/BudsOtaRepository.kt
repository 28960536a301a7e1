package app.update

/**
 * The buds firmware check My Buds asks before it offers the OTA flow of a Max: whether the cloud
 * has the firmware update turned on.
 */
fun interface BudsOtaRepository {

    fun checkForUpdate(onComplete: (Boolean) -> Unit)
}
