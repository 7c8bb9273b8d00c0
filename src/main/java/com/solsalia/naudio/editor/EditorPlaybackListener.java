/*
 * Receives Editor state codes and position changes, including rewinds to the start.
 */
package com.solsalia.naudio.editor;

public interface EditorPlaybackListener {
    public void onStateChanged(int msg);

    public void onPlaybackChanged(boolean toBeginning);
}
