package app.locationselector

import android.os.Bundle

/**
 * One card of the World feature list: its title, the destination it opens (with extras), its icon
 * (order), an off flag or a badge, and the child cards grouped under it.
 */
class WorldFeature(val titleId: Int, val navId: Int) {
    var extras: Bundle? = null
    var flagged: Boolean? = null
    var badgeCount: Int? = null
    var order: Int? = null
    var children: List<WorldFeature>? = null
    /**
     * All three flags start false. The is-getters only read them, so changing a field changes what
     * they report.
     */
    var visible = false
    var selected = false
    var expanded = false

    val isVisible get() = visible
    val isSelected get() = selected
    val isExpanded get() = expanded
}
