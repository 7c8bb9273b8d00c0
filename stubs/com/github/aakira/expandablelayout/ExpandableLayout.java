// Stand-in for aakira's ExpandableLayout (not served): called members only.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();
    void expand();
    void collapse();
    void setListener(ExpandableLayoutListener listener);
}
