/*
 * Reuses the outgoing tab's list and changes only the seed it filters on.
 */
package com.garlevan.callrecorder.ui.fragments

/** The incoming calls' tab: the outgoing tab's list for records whose seed is "IN". */
class InCallFragment : OutCallFragment() {
    override val seed = "IN"
}
