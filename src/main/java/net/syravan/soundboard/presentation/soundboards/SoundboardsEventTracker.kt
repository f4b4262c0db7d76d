package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.analytics.TrackingEvent
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.usdk.toVcmdPerformanceQuality
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.analytics.SendTrackingEventUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetVoiceChangerStateUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKAudioSettingsUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKGetAnalyticsAttributes
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKVoiceLoaderUseCase

import org.koin.core.annotation.Factory

/**
 * Class responsible for tracking events sent from the Soundboards features.
 */
@Factory
class SoundboardsEventTracker internal constructor(
    private val sendTrackingEventUseCase: SendTrackingEventUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val getVoiceChangerStateUseCase: VMControlAPIGetVoiceChangerStateUseCase,
    private val usdkVoiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase,
    private val usdkAudioSettingsUseCase: SyravanUSDKAudioSettingsUseCase,
    private val usdkGetAnalyticsAttributes: SyravanUSDKGetAnalyticsAttributes,
) {
    /**
     * Records a [SendTrackingEventUseCase] event for an action of creating a soundboard.
     *
     * @param sourceAction Action which has triggered the soundboard creation. This value is required for tracking purposes.
     * @param soundboard Soundboard that is created. May be null, in which case "null" is tracked.
     * @param step Step of the creation process. This value is required for tracking purposes.
     */
    fun sendCreateSoundboard(
        sourceAction: CreateSoundboardSourceAction,
        soundboard: VMSoundboard?,
        step: CreateSoundboardStep,
    ) {
        val event = TrackingEvent(eventName = "VMOB - Create Soundboard") {
            // A missing soundboard is tracked as the literal string "null", not as an absent key.
            this["soundboard_id"] = soundboard?.id ?: "null"
            this["soundboard_step"] = step.value
            this["source_action"] = sourceAction.value
            // The name is attached only on the Completed step. On SelectName the event carries no
            // "soundboard_name" key.
            if (step == CreateSoundboardStep.Completed) {
                this["soundboard_name"] = soundboard?.name ?: "null"
            }
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * The `value` strings are what is tracked. Entries can be renamed freely, but changing a
     * `value` changes the reported data.
     */
    enum class CreateSoundboardSourceAction(val value: String) {
        SoundboardsMenu("soundboards_menu"),
        SoundCard("sound_card"),
    }

    enum class CreateSoundboardStep(val value: String) {
        SelectName("select_name"),
        Completed("completed"),
    }

    /**
     * Records a [SendTrackingEventUseCase] event for an action of adding one or more sounds to a soundboard.
     *
     * @param sourceAction Action which has triggered the sound addition. This value is required for tracking purposes.
     * @param successfulSounds Number of sounds that has been successfully added to a soundboard. This value is required for tracking purposes.
     * @param errorSounds Number of sounds that has failed when adding to a soundboard. This value is required for tracking purposes.
     */
    fun sendAddSound(
        sourceAction: AddSoundsSourceAction,
        successfulSounds: Int,
        errorSounds: Int,
    ) {
        val event = TrackingEvent(eventName = "VMOB - Add Content") {
            this["content_type"] = AddContentType.Sound.value
            this["source_action"] = sourceAction.value
            // All event values are strings, so the counts are sent as decimal text such as "3".
            this["successful_sounds"] = successfulSounds.toString()
            this["error_sounds"] = errorSounds.toString()
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * Some entries have the same `value` strings as PlaySoundSourceAction and
     * ShareSoundSourceAction, so the same source is reported under one label across events.
     */
    enum class AddSoundsSourceAction(val value: String) {
        DemoSoundboard("demo_soundboard"),
        CustomSoundboard("custom_soundboard"),
        CollectionSoundboard("collection_soundboard"),
        CommunitySounds("community_sounds"),
        Import("import"),
        Microphone("microphone"),
    }

    /**
     * Records a [SendTrackingEventUseCase] event for an action of adding a voice to a soundboard.
     *
     * @param voice the voice that is added to a soundboard.
     */
    fun sendAddVoiceToSoundboard(voice: VMVoice) {
        // This event shares its name with sendAddSound, so "content_type" is the only field that
        // separates voice additions from sound additions.
        val event = TrackingEvent(eventName = "VMOB - Add Content") {
            this["content_type"] = AddContentType.Voice.value
        }
        sendTrackingEventUseCase(event)
    }

    enum class AddContentType(val value: String) {
        Voice("voice"),
        Sound("sound"),
    }

    /**
     * Records a [SendTrackingEventUseCase] event for an action of playing a sound.
     *
     * @param sourceAction Action which has triggered the sound playback. This value is required for tracking purposes.
     * @param soundId Unique identifier of the played sound. This value is required for tracking purposes.
     * @param soundName Name of the played sound. This value is required for tracking purposes.
     * @param inOnboarding Whether the sound is played as part of the onboarding flow. This value is required for tracking purposes.
     */
    fun sendPlaySound(
        sourceAction: PlaySoundSourceAction,
        soundId: String,
        soundName: String,
        inOnboarding: Boolean,
    ) {
        val event = TrackingEvent(eventName = "VMOB - Play Sound") {
            // Because this `when` is used as an expression it must be exhaustive, so adding a
            // GridManagerMode value fails to compile here. The same mapping is repeated in
            // sendVoiceSelected, sendStopAllSounds and sendToggleEvent and must be kept in step.
            this["mode"] = when (gridManagerUseCase.state.value.mode) {
                GridManagerMode.PREPARE -> "prepare"
                GridManagerMode.CONTROLLER-> "controller"
            }
            this["source_action"] = sourceAction.value
            this["sound_name"] = soundName
            this["sound_id"] = soundId
            // Sent as "true" or "false".
            this["onboarding"] = inOnboarding.toString()
        }
        sendTrackingEventUseCase(event)
    }

    enum class PlaySoundSourceAction(val value: String) {
        DemoSoundboard("demo_soundboard"),
        CustomSoundboard("custom_soundboard"),
        CollectionSoundboard("collection_soundboard"),
        CommunitySounds("community_sounds"),
        SearchScreen("search_screen"),
    }

    /**
     * Records a [SendTrackingEventUseCase] event for an action related to sharing a sound.
     *
     * @param sourceAction Action which has triggered the sound share. This value is required for tracking purposes.
     * @param step Current step in the sound share process. This value is required for tracking purposes.
     * @param sound The sound that was, or will be, shared. This value is required for tracking purposes.
     * @param destinationApp The app where the sound was shared to. This value is optional and may be null.
     */
    fun sendShareSound(sourceAction: ShareSoundSourceAction, step: ShareSoundStep, sound: VMSound, destinationApp: String? = null) {
        val event = TrackingEvent(eventName = "VMOB - Share Sound") {
            this["share_step"] = step.value
            this["source_action"] = sourceAction.value
            this["sound_name"] = sound.name
            this["sound_id"] = sound.id
            // Without a destination app, for example on the Start step, the literal string "null"
            // is sent so the key is always present.
            this["destination_app"] = destinationApp ?: "null"
        }
        sendTrackingEventUseCase(event)
    }

    enum class ShareSoundSourceAction(val value: String) {
        DemoSoundboard("demo_soundboard"),
        CustomSoundboard("custom_soundboard"),
        CollectionSoundboard("collection_soundboard"),
        SearchScreen("search_screen"),
        EditSound("edit_sound"),
    }

    enum class ShareSoundStep(val value: String) {
        Start("start"),
        Completed("completed"),
    }

    /**
     * Records a [SendTrackingEventUseCase] event for when a soundboard is selected.
     *
     * @param soundboard The soundboard that was selected. This value is required for tracking purposes.
     */
    fun sendSelectSoundboard(soundboard: VMSoundboard) {
        val event = TrackingEvent(eventName = "VMOB - Select Soundboard") {
            this["soundboard_id"] = soundboard.id
            this["soundboard_name"] = soundboard.name
            this["soundboard_type"] = when (soundboard.type) {
                VMSoundboard.Type.Static -> "demo"
                VMSoundboard.Type.Custom -> "custom"
                // DynamicGenerated and Collection are both reported as "collection", so the
                // tracked data cannot tell them apart.
                VMSoundboard.Type.DynamicGenerated -> "collection"
                VMSoundboard.Type.Collection -> "collection"
            }
            // This is the number of sounds in the soundboard at the moment it is selected.
            this["total_sounds"] = soundboard.sounds.size.toString()
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event related to consoles actions.
     *
     * @param action The specific console action being performed or referenced. This value is required for tracking purposes.
     */
    fun sendConsolesAction(action: String) {
        val event = TrackingEvent(eventName = "VMOB - Consoles") {
            this["action"] = action
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when microphone recording is started.
     */
    fun sendStartMicRecording() {
        // This event is sent with no attributes.
        val event = TrackingEvent(eventName = "VMOB - Start Mic Recording")
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when microphone recording is completed.
     */
    fun sendMicRecordingCompleted() {
        val event = TrackingEvent(eventName = "VMOB - Mic Recording Completed")
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when voice selected.
     *
     * @param voice Voice being selected.
     */
    fun sendVoiceSelected(voice: VMVoice) {
        val event = TrackingEvent(eventName = "VMOB - Voice Selected") {
            this["mode"] = when (gridManagerUseCase.state.value.mode) {
                GridManagerMode.PREPARE -> "prepare"
                GridManagerMode.CONTROLLER-> "controller"
            }
            this["voice_id"] = voice.id
            this["voice_name"] = voice.name
            this["voice_type"] = if (voice.attributes.custom) "custom" else "core"
            // The voice changer status is added only in controller mode, so prepare-mode events
            // never carry this key.
            if (gridManagerUseCase.state.value.mode == GridManagerMode.CONTROLLER) {
                // The voice changer state is read when the event is built, not when the voice was
                // selected.
                this["voice_changer_status"] = getVoiceChangerStateUseCase().value.toString()
            }
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when voice is unselected.
     */
    suspend fun sendVoiceUnselected() {
        // Each of these four values must be present; if any is null the method returns and no
        // "Voice Unselected" event is sent at all.
        val voice = usdkVoiceLoaderUseCase.currentVoice.value ?: return
        val currentAudioSettings = usdkAudioSettingsUseCase.audioSettings.value ?: return
        val currentVoiceLoadedDuration = usdkVoiceLoaderUseCase.getCurrentVoiceLoadedDuration() ?: return
        val analyticAttributes = usdkGetAnalyticsAttributes.invoke() ?: return

        val event = TrackingEvent(eventName = "VMOB - Voice Unselected") {
            // The analytics attributes go in first, so the explicit keys set below replace any
            // attribute that has the same key. A null attribute value is sent as the text "null".
            putAll(analyticAttributes.mapValues { it.value.toString() })
            // The loaded duration is sent in seconds with a fractional part. For example, 2500 ms
            // becomes 2.5, sent as "2.5". Anything below a whole millisecond is dropped.
            this["usage_time"] = currentVoiceLoadedDuration.inWholeMilliseconds.div(1000.0).toString()
            this["input_gain"] = currentAudioSettings.inputGain.toString()
            this["soundboard_gain"] = currentAudioSettings.soundboardGain.toString()
            // Only the numeric code of the converted quality is sent, as a string, and not the
            // enum name.
            this["performance_quality"] = currentAudioSettings.performanceQuality
                .toVcmdPerformanceQuality()
                .code
                .toString()
            this["voice_name"] = voice.name
            this["voice_type"] = if (voice.attributes.custom) "custom" else "core"
        }

        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when all the sounds are stopped.
     *
     * @param soundsStoppedCount Number of sounds stopped.
     */
    fun sendStopAllSounds(soundsStoppedCount: Int) {
        val event = TrackingEvent(eventName = "VMOB - Stop All Sounds") {
            this["mode"] = when (gridManagerUseCase.state.value.mode) {
                GridManagerMode.PREPARE -> "prepare"
                GridManagerMode.CONTROLLER -> "controller"
            }
            this["number_sounds_stopped"] = soundsStoppedCount.toString()
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when In App Rate app modal is viewed.
     */
    fun sendRateAppModalView() {
        val event = TrackingEvent(eventName = "VMOB - Rate App Modal View")
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when the Invite to Soundboard screen is loaded.
     */
    fun sendInviteToSoundboardScreenLoad() {
        // The tracked name differs from the method name, so searches in analytics must use this
        // string.
        val event = TrackingEvent(eventName = "VMOB - Invite Friend Started")
        sendTrackingEventUseCase(event)
    }

    /**
     * Records a [SendTrackingEventUseCase] event when In App Rate app modal thumbs up/down is clicked.
     *
     * @param feedbackValue Feedback value submitted from the In-App Rate Modal.
     */
    fun sendRateAppModalClicked(feedbackValue: String) {
        val event = TrackingEvent(eventName = "VMOB - Rate App Modal Clicked") {
            this["feedback_value"] = feedbackValue
        }
        sendTrackingEventUseCase(event)
    }

    /**
     * The description is used as the event name itself. Every toggle event carries the current
     * grid mode and the new value as "true" or "false".
     */
    private fun sendToggleEvent(description: String, value: Boolean) {
        val event = TrackingEvent(eventName = description) {
            this["mode"] = when (gridManagerUseCase.state.value.mode) {
                GridManagerMode.PREPARE -> "prepare"
                GridManagerMode.CONTROLLER -> "controller"
            }
            this["value"] = value.toString()
        }
        sendTrackingEventUseCase(event)
    }

    fun sendHearMyselfClicked(value: Boolean) {
        sendToggleEvent("VMOB - Hear Myself Clicked", value)
    }

    fun sendVoiceChangerClicked(value: Boolean) {
        sendToggleEvent("VMOB - Voice Changer Clicked", value)
    }

    /**
     * Sent on every change of the current voice's bad-performance flag, with the new value.
     */
    fun sendSponsorshipBreakEvent(value: Boolean) {
        sendToggleEvent("VMOB - Sponsorship Break", value)
    }

    fun sendVoiceSelectionScreenLoad() {
        val event = TrackingEvent(eventName = "VMOB - Voice selection screen")
        sendTrackingEventUseCase(event)
    }
}
