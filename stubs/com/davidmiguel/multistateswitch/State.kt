// Stand-in for com.davidmiguel:multistateswitch's State (see MultiStateSwitch.kt): the label of one
// switch state.
package com.davidmiguel.multistateswitch

class State(val text: String?)
