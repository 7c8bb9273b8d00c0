/*
 * Exposes the app's stored settings as typed properties in audio, general and passcode sections,
 * each an inner class that reads and writes through one shared PreferenceStore. Every getter and
 * setter goes to the store on each access, so nothing is cached in these classes. Many settings
 * appear under several names: explicit setX functions forward to properties, and getters such as
 * recordingPath or shouldConfirmDelete only re-read another property. A few getters derive values:
 * they fall back to defaults, normalize the recording source, or check the stored sample rate
 * against the device.
 */
package unnamed

import android.content.Context
import java.io.File

class SettingsStore {
    /**
     * One store per SettingsStore, used by all three inner sections and by the two top-level
     * setters.
     */
    private val preferencesManager: PreferenceStore = PreferenceStore.createPreferences()


    /**
     * Created as an inner instance, so its accessors reach this SettingsStore's
     * preferencesManager.
     */
    val audioSettings = AudioSettings()

    inner class AudioSettings {

        // setDefaultFolders fills this from recordingFullPath when it is unset, so on a fresh
        // install both paths name the same folder.
        var defaultRecordingFullPath: String?
            get() = preferencesManager.getString("PREF_KEY_DEFAULT_RECORDING_FULL_PATH")
            set(newValue) {
                preferencesManager.setString("PREF_KEY_DEFAULT_RECORDING_FULL_PATH", newValue)
            }

        var recordingFullPath: String?
            get() = preferencesManager.getString("PREF_KEY_RECORDING_FULL_PATH")
            set(newValue) {
                preferencesManager.setString("PREF_KEY_RECORDING_FULL_PATH", newValue)
            }

        var recycleBinFullPath: String?
            get() = preferencesManager.getString("PREF_KEY_RECYCLE_BIN_FULL_PATH")
            set(newValue) {
                preferencesManager.setString("PREF_KEY_RECYCLE_BIN_FULL_PATH", newValue)
            }

        // Plain aliases that re-read the properties above and add no logic.
        fun recycleBinDir() = recycleBinFullPath
        fun getRecordingDirectory() = recordingFullPath

        // The recorder's names for the settings above.
        val recordingPath: String? get() = recordingFullPath
        fun setRecordingPath(path: String?) { recordingFullPath = path }
        val defaultRecordingPath: String? get() = defaultRecordingFullPath
        val formatNamePatternValue: String? get() = preferencesManager.getString("PREF_KEY_AUDIO_NAME_FORMAT_VALUE")
        val audioSource: Int get() = recordingSource
        // A null stored format falls back to "ogg"; any other string passes through unchanged.
        val outputFormat: String get() = formatEncodingValue ?: "ogg"
        val bitRate: Int get() = encodingBitrate
        // Comes from AudioDefaults, not from the channelMode value stored below.
        val channels: Int get() = AudioDefaults.getChannelCount()
        val gain: Float get() = recordingVolume
        val encoder: Int get() = encoderValue
        val vibrateOnStart: Boolean get() = isVibrationOnStart
        /** No cloud sync in this program. */
        val syncEnabled: Boolean get() = false
        /** No setting chooses a notification sound mode. */
        val notificationMode: String? get() = null

        /**
         * Folders for a fresh install: recordings and the recycle bin in the app's files; the
         * sample rate starts at the recorder's own default, 16 kHz (option 4).
         */
        fun setDefaultFolders(context: Context) {
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files directory is used in that case.
            val base = context.getExternalFilesDir(null) ?: context.filesDir
            // Only a missing recording path resets the sample rate. The default and recycle-bin
            // paths are filled in separately whenever they are unset.
            if (recordingFullPath == null) {
                setSampleRateValue(16000)
                sampleRateSelected = 4
                recordingFullPath = File(base, "Recordings").absolutePath
            }
            // Runs after the recording path is set, so it copies that value, for example
            // base/Recordings.
            if (defaultRecordingFullPath == null) defaultRecordingFullPath = recordingFullPath
            if (recycleBinFullPath == null) recycleBinFullPath = File(base, "RecycleBin").absolutePath
        }

        // Writes the raw rate that the sampleRate getter later checks against the device.
        fun setSampleRateValue(newValue: Int){
            preferencesManager.setInt("PREF_KEY_AUDIO_SAMPLE_RATE_VALUE", newValue)
        }

        var sampleRateSelected: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_SAMPLE_RATE_SELECTED")
            set(newValue){
                preferencesManager.setInt("PREF_KEY_AUDIO_SAMPLE_RATE_SELECTED", newValue)
            }

        fun setSkipSilence(newValue: Boolean) { isSkipSilence = newValue }

        // The property's JVM setter would be named setSkipSilence, which clashes with the function
        // above, so it is renamed; each @set:JvmName below exists for the same reason, and
        // removing one gives a platform declaration clash.
        @set:JvmName("isSkipSilenceSetter")

        var isSkipSilence: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_AUDIO_SKIP_SILENCE")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_AUDIO_SKIP_SILENCE", newValue)
            }

        // Raw value; it is read back through recordingSource, which normalizes it.
        fun setRecordingSourceValue(newValue: Int){
            preferencesManager.setInt("PREF_KEY_AUDIO_RECORDING_SOURCE_VALUE", newValue)
        }

        fun setRecordingSourceSelected(newValue: Int) { recordingSourceSelected = newValue }

        @set:JvmName("recordingSourceSelectedSetter")

        var recordingSourceSelected: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_RECORDING_SOURCE_SELECTED")
            set(newValue){
                preferencesManager.setInt("PREF_KEY_AUDIO_RECORDING_SOURCE_SELECTED", newValue)
            }

        fun setSpeakerphone(newValue: Boolean) {
            preferencesManager.setBoolean("PREF_KEY_AUDIO_SPEAKERPHONE", newValue)
        }

        fun setVoiceFilter(newValue: Boolean) { isVoiceFilter = newValue }

        @set:JvmName("isVoiceFilterSetter")

        var isVoiceFilter: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_AUDIO_VOICE_FILTER")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_AUDIO_VOICE_FILTER", newValue)
            }

        fun setRecordingVolume(newValue: Float) { recordingVolume = newValue }

        // The getter maps a stored 0 to 1f, so 0.5 reads back as 0.5 but 0 reads back as 1, and
        // gain inherits this.
        @set:JvmName("recordingVolumeSetter")

        var recordingVolume: Float
            get() = preferencesManager.getFloat("PREF_KEY_AUDIO_RECORDING_VOLUME_VALUE").takeUnless { it == 0f } ?: 1f
            set(newValue) {
                preferencesManager.setFloat("PREF_KEY_AUDIO_RECORDING_VOLUME_VALUE", newValue)
            }

        fun setFormatEncodingValue(newValue: String?) { formatEncodingValue = newValue }

        @set:JvmName("formatEncodingValueSetter")

        var formatEncodingValue: String?
            get() = preferencesManager.getString("PREF_KEY_AUDIO_FORMAT_ENCODING_VALUE")
            set(newValue) {
                preferencesManager.setString("PREF_KEY_AUDIO_FORMAT_ENCODING_VALUE", newValue)
            }

        fun setFormatEncodingSelected(newValue: Int) { formatEncodingSelected = newValue }

        @set:JvmName("formatEncodingSelectedSetter")

        var formatEncodingSelected: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_FORMAT_ENCODING_SELECTED")
            set(newValue) {
                preferencesManager.setInt("PREF_KEY_AUDIO_FORMAT_ENCODING_SELECTED", newValue)
            }

        fun setNameFormatValue(newValue: String?){
            preferencesManager.setString("PREF_KEY_AUDIO_NAME_FORMAT_VALUE", newValue)
        }


        fun setFormatNamePatternSelected(newValue: Int) { formatNamePatternSelected = newValue }


        @set:JvmName("formatNamePatternSelectedSetter")


        var formatNamePatternSelected: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_FORMAT_NAME_PATTERN_SELECTED")
            set(newValue){
                preferencesManager.setInt("PREF_KEY_AUDIO_FORMAT_NAME_PATTERN_SELECTED", newValue)
            }

        var outputFormatValue: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_OUTPUT_FORMAT_VALUE")
            set(newValue){
                preferencesManager.setInt("PREF_KEY_AUDIO_OUTPUT_FORMAT_VALUE", newValue)
            }

        // Read from AudioDefaults on each access; the sampleRate getter uses the same
        // configuration.
        val defaultConfig: Int
            get() = AudioDefaults.defaultConfig()

        // Writes channelMode. Its setter's JVM name is setChannelMode, which does not clash with
        // this function, so no rename is needed.
        fun setChannelModeSelected(newValue: Int) { channelMode = newValue }

        var channelMode: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_CHANNEL_MODE_SELECTED")
            set(newValue){
                preferencesManager.setInt("PREF_KEY_AUDIO_CHANNEL_MODE_SELECTED", newValue)
            }

        fun setChannelModeValue(newValue: Int){
            preferencesManager.setInt("PREF_KEY_AUDIO_CHANNEL_MODE_VALUE", newValue)
        }

        fun setDeleteRecordingSelected(newValue: Int){
            preferencesManager.setInt("PREF_KEY_AUDIO_DELETE_RECORDING_SELECTED", newValue)
        }

        fun setDeleteRecordingValue(newValue: String?) { deleteRecordingValue = newValue }

        @set:JvmName("deleteRecordingValueSetter")

        var deleteRecordingValue: String?
            get() = preferencesManager.getString("PREF_KEY_AUDIO_DELETE_RECORDING_VALUE")
            set(newValue) {
                preferencesManager.setString("PREF_KEY_AUDIO_DELETE_RECORDING_VALUE", newValue)
            }

        val encoderValue: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_ENCODER_VALUE")

        val encodingBitrate: Int
            get() = preferencesManager.getInt("PREF_KEY_AUDIO_ENCODING_BITRATE_VALUE")


        // The stored rate goes through AudioRates.findSupportedSampleRate with the channel
        // configuration. A result of -1 falls back to 16000.
        val sampleRate: Int
            get() {
                val sampleRate = preferencesManager.getInt("PREF_KEY_AUDIO_SAMPLE_RATE_VALUE")
                val default = AudioDefaults.defaultConfig()
                // The 16000 fallback equals the rate setDefaultFolders stores on a fresh install.
                val result = AudioRates.findSupportedSampleRate(default, sampleRate)
                return if (result == -1) {
                    16000
                } else {
                    result
                }
            }

        val recordingSource: Int
            get() {
                val source = preferencesManager.getInt("PREF_KEY_AUDIO_RECORDING_SOURCE_VALUE")
                // The raw stored value is never returned directly; audioSource exposes only the
                // normalized result.
                return OptionsProvider.instance.normalizeSource(source)
            }


        // Fixed at "2"; no key backs it.
        val formatVersion: String
            get() = "2"

        // This getter and the one below use pref_..._k keys rather than the PREF_KEY_ style of the
        // other settings.
        val isAudioWarningEnabled: Boolean
            get() = preferencesManager.getBoolean("pref_AudioWarning_k")

        val isVibrationOnStart: Boolean
            get() = preferencesManager.getBoolean("pref_CRVibrationStartRec_k")

    }

    /**
     * Stored at the top level rather than in a section, under pref_..._k keys.
     */
    fun setNewOutCall(newOutCall: Boolean) {
        preferencesManager.setBoolean("pref_NewOutCall_k", newOutCall)
    }


    fun setPhoneNumber(number: String?) {
        preferencesManager.setString("pref_PhoneNumber_k", number)
    }


    val generalSettings = GeneralSettings()

    inner class GeneralSettings {


        fun getAppLanguageSelected() = appLanguageSelected
        fun setAppLanguageSelected(newValue: Int) { appLanguageSelected = newValue }
        // Both accessors are renamed because getAppLanguageSelected and setAppLanguageSelected
        // above already take those JVM signatures.
        @set:JvmName("appLanguageSelectedSetter")
        @get:JvmName("appLanguageSelectedGetter")
        var appLanguageSelected: Int
            get() = preferencesManager.getInt("KEY_APP_LANGUAGE_SELECTED")
            set(newValue) {
                preferencesManager.setInt("KEY_APP_LANGUAGE_SELECTED", newValue)
            }

        fun setNotificationsEnabled(newValue: Boolean) { isNotificationsEnabled = newValue }

        @set:JvmName("isNotificationsEnabledSetter")

        var isNotificationsEnabled: Boolean
            get() = preferencesManager.getBoolean("KEY_NOTIFICATIONS")
            set(newValue) {
                preferencesManager.setBoolean("KEY_NOTIFICATIONS", newValue)
            }

        fun setCallRecordEnabled(newValue: Boolean) { isCallRecordEnabled = newValue }

        @set:JvmName("isCallRecordEnabledSetter")

        var isCallRecordEnabled: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_ENABLE_CALL_RECORD")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_ENABLE_CALL_RECORD", newValue)
            }

        var isQuickFinishSetup: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_QUICK_FINISH_SETUP")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_QUICK_FINISH_SETUP", newValue)
            }
        var isNoPhoneNumber: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_NO_PHONE_NUMBER")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_NO_PHONE_NUMBER", newValue)
            }

        var isOptimizationWarning: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_OPTIMIZATION_WARNING")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_OPTIMIZATION_WARNING", newValue)
            }

        var isQuickSettingsRecording: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_QUICK_SETTINGS_RECORDING")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_QUICK_SETTINGS_RECORDING", newValue)
            }

        // Read-only; nothing in this class writes this key.
        val isQuickSetupLanguage: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_QUICK_SETUP_LANGUAGE")

        var isConsentAgreementConfirmed: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_CONFIRM_CONSENT_AGREEMENT")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_CONFIRM_CONSENT_AGREEMENT", newValue)
            }

        // The setup steps, as the permissions screen asks for them.
        fun isOptimizationsDone() = isOptimizationWarning
        fun isQuickSettingsDone() = isQuickSettingsRecording
        // Each step counts as done when its flag reads true; for the phone step that flag is
        // isNoPhoneNumber.
        fun isPhoneNumberDone() = isNoPhoneNumber

        fun setFirstStartApp(newValue: Boolean) {
            preferencesManager.setBoolean("PREF_KEY_FIRST_START_APP", newValue)
        }

        fun setAppLanguage(newValue: String?) {
            preferencesManager.setString("KEY_APP_LANGUAGE", newValue)
        }



    }

    /**
     * Returns the same GeneralSettings instance as generalSettings, not a copy.
     */
    fun setupState() = generalSettings

    val passcodeSettings = PasscodeSettings()

    inner class PasscodeSettings {


        val realPasscode: String?
            get() = preferencesManager.getString("PREF_KEY_REAL_PASSCODE")

        // getPasscode and setPasscode forward to realPasscode and setRealPasscode, so both pairs
        // share PREF_KEY_REAL_PASSCODE.
        fun getPasscode() = realPasscode
        fun setPasscode(passcode: String) = setRealPasscode(passcode)

        fun setRealPasscode(passcode: String) {
            preferencesManager.setString("PREF_KEY_REAL_PASSCODE", passcode)
        }

        fun setDeleteNeverAskAgain(newValue: Boolean) { isDeleteNeverAskAgain = newValue }

        @set:JvmName("isDeleteNeverAskAgainSetter")

        var isDeleteNeverAskAgain: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_DELETE_NEVER_ASK_AGAIN")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_DELETE_NEVER_ASK_AGAIN", newValue)
            }

        // shouldConfirmDelete, isEnabled, setEnabled and setConfirmDelete all read or write
        // PREF_KEY_DELETE_NEVER_ASK_AGAIN, so changing any one changes all of them. None of them
        // touches PREF_KEY_ENABLE_PASSCODE.
        fun shouldConfirmDelete() = isDeleteNeverAskAgain
        val isEnabled: Boolean get() = isDeleteNeverAskAgain
        fun setEnabled(newValue: Boolean) { isDeleteNeverAskAgain = newValue }
        fun setConfirmDelete(newValue: Boolean) { isDeleteNeverAskAgain = newValue }

        fun setPasscodeEnabled(newValue: Boolean) { isPasscodeEnabled = newValue }

        @set:JvmName("isPasscodeEnabledSetter")

        var isPasscodeEnabled: Boolean
            get() = preferencesManager.getBoolean("PREF_KEY_ENABLE_PASSCODE")
            set(newValue) {
                preferencesManager.setBoolean("PREF_KEY_ENABLE_PASSCODE", newValue)
            }


    }
}
