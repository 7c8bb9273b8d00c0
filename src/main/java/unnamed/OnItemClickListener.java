/*
 * Tap callback shared by the list adapters; each decides what position and item carry.
 */
package unnamed;

import android.view.View;

/**
 * A tap on a list row: the row's view, its position and the item (or its id) it stands for.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
