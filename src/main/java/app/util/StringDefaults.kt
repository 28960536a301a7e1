package app.util

/**
 * The value, or "Unknown" where there is none (a detail of the buds not read yet).
 */
fun String?.orUnknown(): String = this ?: "Unknown"
