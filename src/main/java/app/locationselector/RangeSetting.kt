package app.locationselector

/**
 * One row of a settings list: a label, an on/off flag and two resource ids. The location selector
 * keeps a location's icon in minimum and its description in maximum.
 */
class RangeSetting {
    var label: String? = null
    /**
     * Boxed and null until set, so callers must check before unboxing.
     */
    var minimum: Int? = null
    var maximum: Int? = null
    var enabled = false
}
