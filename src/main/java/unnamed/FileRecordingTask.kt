/*
 * Passes its four options and output path straight to RecordingTaskBase, with empty onStart and
 * onStop.
 */
package unnamed

import android.content.Context

class FileRecordingTask(context: Context, option1: Int, option2: Int, option3: Int, option4: Int, outputFile: String) :
    RecordingTaskBase(context, option1, option2, option3, option4, outputFile) {

    override fun onStart() {
    }

    override fun onStop() {
    }
}
