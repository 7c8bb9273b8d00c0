// Stand-in for aakira's ExpandableLayoutListener (not served): the events its caller uses.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    /** The layout starts to open. */
    void onPreOpen();

    /** The layout starts to close. */
    void onPreClose();
}
