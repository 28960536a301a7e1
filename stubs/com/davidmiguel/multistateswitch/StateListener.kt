// Stand-in for com.davidmiguel:multistateswitch's StateListener (see MultiStateSwitch.kt): told
// which state was selected.
package com.davidmiguel.multistateswitch

fun interface StateListener {
    fun onStateSelected(stateIndex: Int, state: State)
}
