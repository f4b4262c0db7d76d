/*
 * Groups the string constants used for analytics event names, user attributes and event property
 * keys, along with some of the values those properties may take. Each nested data object acts as a
 * namespace: AppState and EventNames hold event names, CommonProperties and OtherProperties hold
 * property keys and paired values, and UserAttributes holds an attribute key. Because each string
 * is a const val, it is inlined at every use site. Being sealed, the parent limits its direct
 * subclasses to this package and module.
 */
package net.syravan.soundboard.domain.models.analytics

sealed class AnalyticsConstants {

    data object UserAttributes : AnalyticsConstants() {
        const val ABTestSplitKey = "VMOB_AB_Test_Split"
    }

    /**
     * This group mixes keys with values. Names ending in Value are values for a key, not keys
     * themselves. For example, OperatingSystemAndroidValue and OperatingSystemIOSValue go under
     * OperatingSystemKey, and the two orientation values go under ScreenOrientationKey.
     */
    data object CommonProperties : AnalyticsConstants() {
        const val FirstLaunchKey = "first_launch"
        const val EnvironmentKey = "environment"
        const val MobileDeviceKey = "device"
        const val MobileDeviceIDKey = "device_id"
        const val ScreenOrientationKey = "screen_orientation"
        const val SyravanSystemKey = "syravan_system"
        /**
         * This is a value paired with SyravanSystemKey, not a key.
         */
        const val SyravanSystemValue = "vm-mobile"
        const val CPUArchitectureKey = "cpu_architecture"
        const val OperatingSystemKey = "operating_system"
        const val OperatingSystemAndroidValue = "android"
        const val OperatingSystemIOSValue = "ios"
        const val ScreenOrientationPortraitValue = "portrait"
        const val ScreenOrientationLandscapeValue = "landscape"
        const val AppVersionKey = "app_version"
    }

    /**
     * AppStateEventTracker sends these strings unchanged as event names. Editing one changes the
     * name that every matching tracker call emits.
     */
    data object AppState : AnalyticsConstants() {
        const val AppInitializedKey = "VMOB - Application Initialized"
        const val AppFirstOpenKey = "VMOB - App First Open"
        const val AppForegroundKey = "VMOB - Application Foreground"
        const val AppBackgroundKey = "VMOB - Application Background"
        const val AppLoginScreenViewKey = "VMOB - App Login Screen View"
        const val AppLoginButtonClickedKey = "VMOB - App Login Button Clicked"
        const val AppLoginSignInSuccessKey = "VMOB - App Sign In Success"
        const val AppLogoutKey = "VMOB - App Logout"
    }

    /**
     * Not every constant here ends in Key; ConnectToDesktop and StopAllSounds, for example, do
     * not. In this group the suffix does not separate keys from other names, since all of them are
     * event names.
     */
    data object EventNames : AnalyticsConstants() {
        const val AddContentKey = "VMOB - Add Content"
        const val CreateSoundboardKey = "VMOB - Create Soundboard"
        const val SelectSoundboardKey = "VMOB - Select Soundboard"
        const val PlaySoundKey = "VMOB - Play Sound"
        const val ShareSoundKey = "VMOB - Share Sound"
        const val ConsolesKey = "VMOB - Consoles"
        const val StartMicRecordingKey = "VMOB - Start Mic Recording"
        const val MicRecordingCompletedKey = "VMOB - Mic Recording Completed"
        const val ConnectToDesktop = "VMOB - Connect to Desktop"
        const val VoiceChangerClicked = "VMOB - Voice Changer Clicked"
        const val VoiceSelectionScreenLoad = "VMOB - Voice selection screen"
        const val VoiceSelected = "VMOB - Voice Selected"
        const val VoiceUnselectedKey = "VMOB - Voice Unselected"
        const val InviteToSoundboardScreenLoad = "VMOB - Invite Friend Started"
        const val HearMyselfClicked = "VMOB - Hear Myself Clicked"
        const val StopAllSounds = "VMOB - Stop All Sounds"
        const val OnboardingKey = "VMOB - Onboarding"
        const val RateAppModalViewKey = "VMOB - Rate App Modal View"
        const val RateAppModalClickedKey = "VMOB - Rate App Modal Clicked"
    }

    /**
     * Value constants sit beside the key they belong to. ModePrepareValue and ModeControllerValue
     * go with ModeKey, the VoiceType values with VoiceTypeKey, and the SoundboardType values with
     * SoundboardTypeKey.
     */
    data object OtherProperties : AnalyticsConstants() {
        const val ErrorTypeKey = "error_type"
        const val InputGainKey = "input_gain"
        const val SoundboardIdKey = "soundboard_id"
        const val SourceActionKey = "source_action"
        const val ActionKey = "action"
        const val SoundboardNameKey = "soundboard_name"
        const val SoundIdKey = "sound_id"
        const val SoundNameKey = "sound_name"
        const val SoundboardTypeKey = "soundboard_type"
        const val SoundboardGainKey = "soundboard_gain"
        const val ValueKey = "value"
        const val FakeErrorKey = "fake_error"
        const val UsageTimeKey = "usage_time"
        const val DesktopVersionKey = "desktop_version"
        const val PerformanceQualityKey = "performance_quality"
        const val ConnectionStepKey = "connection_step"
        const val SoundboardStepKey = "soundboard_step"
        const val DestinationAppKey = "destination_app"
        const val ContentTypeKey = "content_type"
        const val ShareStepKey = "share_step"
        const val SuccessfulSoundsKey = "successful_sounds"
        const val ErrorSoundsKey = "error_sounds"
        const val TotalSoundsKey = "total_sounds"
        const val ModeKey = "mode"
        const val ModePrepareValue = "prepare"
        const val ModeControllerValue = "controller"
        const val VoiceNameKey = "voice_name"
        const val VoiceIdKey = "voice_id"
        const val VoiceTypeKey = "voice_type"
        const val VoiceTypeCoreValue = "core"
        const val VoiceTypeCustomValue = "custom"
        const val VoiceChangerStatus = "voice_changer_status"
        /**
         * This holds the same "custom" string as VoiceTypeCustomValue. Only the key it is stored
         * under tells the two meanings apart.
         */
        const val SoundboardTypeCustomValue = "custom"
        const val SoundboardTypeDemoValue = "demo"
        const val SoundboardTypeCollectionValue = "collection"
        const val OnboardingStepKey = "step"
        const val Onboarding = "onboarding"
        const val RateAppModalFeedbackKey = "feedback_value"
        const val NumberSoundsStopped = "number_sounds_stopped"
        const val ClickedPopUpGetKeyKey = "clicked_popup_get_key"
        const val ClickedModelGetKeyKey = "clicked_modal_get_key"
        const val OnboardingSurveyKey = "survey"
        /**
         * "controller" is also the text of ModeControllerValue. The two are told apart only by the
         * key they are paired with.
         */
        const val OnboardingSurveyControllerKey = "controller"
        const val OnboardingSurveyDontKnowKey = "dont_know"
        const val OnboardingSurveyConsoleKey = "console"
        const val OnboardingSurveyShareMemeKey = "share_meme"
        const val OnboardingSurveyVoiceChangerKey = "voice_changer"
    }

    /**
     * Generics does not extend AnalyticsConstants, so it sits outside the sealed hierarchy. Null
     * is the text "null", a real String that a String-to-String map can hold, unlike Kotlin null.
     */
    data object Generics {
        const val Null = "null"
    }
}
