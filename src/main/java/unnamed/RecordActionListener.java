/*
 * Every method has a body, so a screen implements only what it handles and the rest do nothing.
 * One adapter event can reach several screen methods in turn, so a screen that overrides more than
 * one of them hears the same tap more than once. Position -1 marks events that come from outside a
 * row.
 */
package unnamed;

import android.view.View;

/**
 * What a record list adapter tells its screen. The adapters and the screens name the same events
 * differently: each adapter-side default hands on to the screens' names, which default to
 * nothing, so a screen overrides only its own. The adapters may pass a null view.
 */
public interface RecordActionListener {

    // Call list adapter (CallRecordAdapter and its row listeners)
    default void onCardClick(View view, int position, int recordId) {
        // The order counts for a screen that overrides several of these: onItemOpen runs before
        // onPlayClick and onItemClick for the same tap.
        onItemOpen(view, position, recordId);
        onPlayClick(view, position, recordId);
        onItemClick(view, position, recordId);
    }

    default void onPlayClick(View view, int recordId) {
        // The two-argument form becomes a card tap with position -1, so it also reaches onItemOpen
        // and the three-argument onItemClick.
        onCardClick(view, -1, recordId);
    }

    default void onSelectClick(View view, int position) {
        // A long press first starts selection, then toggles the row, then reports the long click,
        // all with the same position.
        onSelectionStarted(view, position);
        onSelectionToggle(view, position);
        onItemLongClick(view, position);
    }

    default void onSelectionToggled(View view, int position, int recordId) {
        // The record id arrives in the parameter that onSelectionChanged names count.
        onSelectionChanged(view, position, recordId);
    }

    default void onFavoriteToggle(View view, int position) {
        onFavoriteClick(view, position);
    }

    default void onItemSelected(View view, int position) {
        // One selection fans out to three screen methods, each given the same position.
        onItemClick(view, position);
        onDetailsClick(view, position);
        onRecordChanged(view, position);
    }

    default void onItemClicked(View view, int position) {
        onItemSelected(view, position);
    }

    /**
     * Calls nothing further, so a screen must override it to react.
     */
    default void onDeleteStarted() {}

    // Recycle-bin adapter (CallRecycleBinAdapter)
    default void onRecordRemoved(View view, int position) {
        onItemLongClick(view, position);
    }

    default void onRecordSelected(View view, int position, int recordId) {
        // As with onSelectionChanged, the record id lands in the parameter named count.
        onItemRangeChanged(view, position, recordId);
    }

    default void onRecordClick(View view, int position, int recordId) {
        onItemAnimate(view, position, recordId);
    }

    default void onRecordLongClick(View view, int position) {
        onItemClick(view, position);
    }

    default void onFavoriteToggled(View view, int position) {
        onFavoriteClick(view, position);
    }

    /** The sheet's Play opens the record as a tap on its row does. */
    default void onPlayRecord(View view, int recordId) {
        // The position is -1 here too, and onRecordClick goes on to onItemAnimate.
        onRecordClick(view, -1, recordId);
    }

    default void onBatchStart() {
        onSelectionCleared();
    }

    // The screens' names
    default void onItemOpen(View view, int index, int recordId) {}

    default void onPlayClick(View view, int position, int recordId) {}

    default void onItemClick(View view, int position, int recordId) {}

    default void onItemClick(View view, int position) {}

    default void onSelectionStarted(View view, int position) {}

    default void onSelectionToggle(View view, int position) {}

    default void onItemLongClick(View view, int position) {}

    default void onSelectionChanged(View view, int position, int count) {}

    default void onFavoriteClick(View view, int position) {}

    default void onDetailsClick(View view, int position) {}

    default void onRecordChanged(View view, int position) {}

    default void onSelectionEnded() {}

    default void onSelectionFinished() {}

    default void onItemAnimate(View view, int position, int recordId) {}

    default void onItemRangeChanged(View view, int position, int count) {}

    default void onSelectionCleared() {}
}
