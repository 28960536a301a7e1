package callbacks

/**
 * Activity that shows PermissionFragment. The fragment calls back once the user has answered the
 * prompt, granted or refused; each host overrides only the callback for the permission it asks.
 */
interface ActivityListener {

    /**
     * Location (or any permission other than the phone state) was answered.
     */
    fun onPermissionDenied() {}

    /**
     * READ_PHONE_STATE was answered.
     */
    fun onPhonePermissionDenied() {}
}
