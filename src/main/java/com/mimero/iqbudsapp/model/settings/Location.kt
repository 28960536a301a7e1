/*
 * Location name only; favourite sits outside the constructor, so equality ignores it.
 */
package com.mimero.iqbudsapp.model.settings

data class Location(
    val name : String
) {
    var favourite = false
}
