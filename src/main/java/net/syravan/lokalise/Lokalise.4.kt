package net.syravan.lokalise

/**
 * Typed accessors over a string map: each property or function names one key, and the property
 * name matches the quoted key. The quoted string is what gets looked up, so renaming a property
 * alone leaves the lookup unchanged, and editing only the string changes which entry is read.
 */
public class Lokalise {
    /**
     * Every getter looks the key up again on each read instead of storing the result, so the value
     * reflects whatever map getCurrentKeys() returns at that moment. The `!!` turns a missing key
     * into a NullPointerException when the text is first read, not when the object is created.
     */
    public val searchPlaceholderSearchForSound: String
        get() = getCurrentKeys()["searchPlaceholderSearchForSound"]!!
    public val searchPlaceholderSearchForSoundEffects: String
        get() = getCurrentKeys()["searchPlaceholderSearchForSoundEffects"]!!
    public val searchPlaceholderSearchForWackyNoises: String
        get() = getCurrentKeys()["searchPlaceholderSearchForWackyNoises"]!!
    public val searchPlaceholderSounds: String
        get() = getCurrentKeys()["searchPlaceholderSounds"]!!
    public val searchPlaceholderVoices: String
        get() = getCurrentKeys()["searchPlaceholderVoices"]!!
    public val searchScreenTextfieldCancel: String
        get() = getCurrentKeys()["searchScreenTextfieldCancel"]!!
    public val searchSourceSounds: String
        get() = getCurrentKeys()["searchSourceSounds"]!!
    public val searchSourceVoices: String
        get() = getCurrentKeys()["searchSourceVoices"]!!
    public val selectSoundboardCreateButton: String
        get() = getCurrentKeys()["selectSoundboardCreateButton"]!!
    public val selectSoundboardSaveButton: String
        get() = getCurrentKeys()["selectSoundboardSaveButton"]!!
    public val selectSoundboardSaveTitle: String
        get() = getCurrentKeys()["selectSoundboardSaveTitle"]!!
    public val settingsScreenAboutTitle: String
        get() = getCurrentKeys()["settingsScreenAboutTitle"]!!
    public val settingsScreenCommunityGuidelinesItemTitle: String
        get() = getCurrentKeys()["settingsScreenCommunityGuidelinesItemTitle"]!!
    public val settingsScreenCopyrightItemTitle: String
        get() = getCurrentKeys()["settingsScreenCopyrightItemTitle"]!!
    public val settingsScreenDeactivateAccount: String
        get() = getCurrentKeys()["settingsScreenDeactivateAccount"]!!
    public val settingsScreenGeneralTitle: String
        get() = getCurrentKeys()["settingsScreenGeneralTitle"]!!
    public val settingsScreenGridSize: String
        get() = getCurrentKeys()["settingsScreenGridSize"]!!
    public val settingsScreenIpGuidelinesItemTitle: String
        get() = getCurrentKeys()["settingsScreenIpGuidelinesItemTitle"]!!
    public val settingsScreenLoginButton: String
        get() = getCurrentKeys()["settingsScreenLoginButton"]!!
    public val settingsScreenLoginSuccessfulToastText: String
        get() = getCurrentKeys()["settingsScreenLoginSuccessfulToastText"]!!
    public val settingsScreenLogoutButton: String
        get() = getCurrentKeys()["settingsScreenLogoutButton"]!!
    public val settingsScreenLogoutSuccessfulToastText: String
        get() = getCurrentKeys()["settingsScreenLogoutSuccessfulToastText"]!!
    public val settingsScreenPrivacyPolicyItemTitle: String
        get() = getCurrentKeys()["settingsScreenPrivacyPolicyItemTitle"]!!
    public val settingsScreenTermsItemTitle: String
        get() = getCurrentKeys()["settingsScreenTermsItemTitle"]!!
    public val settingsScreenTitle: String
        get() = getCurrentKeys()["settingsScreenTitle"]!!
    public val settingsSheetAbout: String
        get() = getCurrentKeys()["settingsSheetAbout"]!!
    public val settingsSheetAudioSettings: String
        get() = getCurrentKeys()["settingsSheetAudioSettings"]!!
    public val settingsSheetController: String
        get() = getCurrentKeys()["settingsSheetController"]!!
    public val settingsSheetExternalSource: String
        get() = getCurrentKeys()["settingsSheetExternalSource"]!!
    public val settingsSheetGiveFeedback: String
        get() = getCurrentKeys()["settingsSheetGiveFeedback"]!!
    public val settingsSheetGridSize: String
        get() = getCurrentKeys()["settingsSheetGridSize"]!!
    public val settingsSheetLogin: String
        get() = getCurrentKeys()["settingsSheetLogin"]!!
    public val shareButtonTitle: String
        get() = getCurrentKeys()["shareButtonTitle"]!!
    public val shareM4AFileName: String
        get() = getCurrentKeys()["shareM4AFileName"]!!
    /**
     * Functions, not properties, are used for keys whose text is a template that needs arguments.
     * The arguments go to formatString after the template, in parameter order.
     */
    public fun shareM4AFileNameWithTitle(title: String): String {
        // The template is fetched before formatting, so a missing key throws here and formatString
        // is never reached.
        val c = getCurrentKeys()["shareM4AFileNameWithTitle"]!!
        return formatString(c, title)
    }
    public val shareMP4FileName: String
        get() = getCurrentKeys()["shareMP4FileName"]!!
    public fun shareMP4FileNameWithTitle(title: String): String {
        val c = getCurrentKeys()["shareMP4FileNameWithTitle"]!!
        return formatString(c, title)
    }
    public val shareToolbarSoundNamePlaceholder: String
        get() = getCurrentKeys()["shareToolbarSoundNamePlaceholder"]!!
    public val sheetOptionCopyToSoundboard: String
        get() = getCurrentKeys()["sheetOptionCopyToSoundboard"]!!
    public val sheetOptionDelete: String
        get() = getCurrentKeys()["sheetOptionDelete"]!!
    public val sheetOptionEdit: String
        get() = getCurrentKeys()["sheetOptionEdit"]!!
    public val sheetOptionImportAudio: String
        get() = getCurrentKeys()["sheetOptionImportAudio"]!!
    public val sheetOptionRecord: String
        get() = getCurrentKeys()["sheetOptionRecord"]!!
    public val sheetOptionSearchFromCommunity: String
        get() = getCurrentKeys()["sheetOptionSearchFromCommunity"]!!
    public val sheetOptionShare: String
        get() = getCurrentKeys()["sheetOptionShare"]!!
    public val soundCardExplicit: String
        get() = getCurrentKeys()["soundCardExplicit"]!!
    public val soundCardLoud: String
        get() = getCurrentKeys()["soundCardLoud"]!!
    public val soundSavedToSoundboardToast: String
        get() = getCurrentKeys()["soundSavedToSoundboardToast"]!!
    public val soundboardDeletedToast: String
        get() = getCurrentKeys()["soundboardDeletedToast"]!!
    public val soundboardScreenDeleteSoundConfirmationDelete: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationDelete"]!!
    public val soundboardScreenDeleteSoundConfirmationDeny: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationDeny"]!!
    public val soundboardScreenDeleteSoundConfirmationMessage: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationMessage"]!!
    public val soundboardScreenDeleteSoundConfirmationTitle: String
        get() = getCurrentKeys()["soundboardScreenDeleteSoundConfirmationTitle"]!!
    public val soundboardScreenErrorDeletingSound: String
        get() = getCurrentKeys()["soundboardScreenErrorDeletingSound"]!!
    public val soundboardSearchScreenTitle: String
        get() = getCurrentKeys()["soundboardSearchScreenTitle"]!!
    public val soundboardSelectorButtonCreateTitle: String
        get() = getCurrentKeys()["soundboardSelectorButtonCreateTitle"]!!
    public val soundboardSelectorSectionDiscover: String
        get() = getCurrentKeys()["soundboardSelectorSectionDiscover"]!!
    public val soundboardSelectorSectionMySoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionMySoundboards"]!!
    public val soundboardSelectorSectionSharedSoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionSharedSoundboards"]!!
    public val soundboardSelectorSectionSyravanSoundboards: String
        get() = getCurrentKeys()["soundboardSelectorSectionSyravanSoundboards"]!!
    /**
     * title is passed before creator, so the template's first placeholder receives the title and
     * the second receives the creator. Swapping the arguments here swaps them in the output.
     */
    public fun soundboardSelectorTitleAndCreator(title: String, creator: String): String {
        val c = getCurrentKeys()["soundboardSelectorTitleAndCreator"]!!
        return formatString(c, title, creator)
    }
    public val soundboardsSheetCommunitySoundboardsTitle: String
        get() = getCurrentKeys()["soundboardsSheetCommunitySoundboardsTitle"]!!
    public val soundboardsSheetCreateButton: String
        get() = getCurrentKeys()["soundboardsSheetCreateButton"]!!
    public val soundboardsSheetMySoundboardsTitle: String
        get() = getCurrentKeys()["soundboardsSheetMySoundboardsTitle"]!!
    public val stopAllSoundsButtonText: String
        get() = getCurrentKeys()["stopAllSoundsButtonText"]!!
    public val test: String
        get() = getCurrentKeys()["test"]!!
    /**
     * The argument is passed as given; this function does not count or measure anything itself.
     */
    public fun textFieldCharInfo(text: String): String {
        val c = getCurrentKeys()["textFieldCharInfo"]!!
        return formatString(c, text)
    }
    public val topBarConnectToDesktopButtonConnectedLabel: String
        get() = getCurrentKeys()["topBarConnectToDesktopButtonConnectedLabel"]!!
    public val topBarConnectToDesktopButtonDisconnectedLabel: String
        get() = getCurrentKeys()["topBarConnectToDesktopButtonDisconnectedLabel"]!!
    /**
     * The key is looked up exactly as spelled here. The property name and the key must change
     * together, or the getter reads a different entry or throws.
     */
    public val topBarCpntrollerSwitchLabel: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabel"]!!
    public val topBarCpntrollerSwitchLabelConsole: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabelConsole"]!!
    public val topBarCpntrollerSwitchLabelPC: String
        get() = getCurrentKeys()["topBarCpntrollerSwitchLabelPC"]!!
    public val tunaSoundCardProcessing: String
        get() = getCurrentKeys()["tunaSoundCardProcessing"]!!
    public val tunaSoundCardSensitiveContent: String
        get() = getCurrentKeys()["tunaSoundCardSensitiveContent"]!!
    public val updateRequiredDescription: String
        get() = getCurrentKeys()["updateRequiredDescription"]!!
    public val updateRequiredMainButton: String
        get() = getCurrentKeys()["updateRequiredMainButton"]!!
    public val updateRequiredTitle: String
        get() = getCurrentKeys()["updateRequiredTitle"]!!
    public val vmForPCScreenControllerButtonText: String
        get() = getCurrentKeys()["vmForPCScreenControllerButtonText"]!!
    public val vmForPCScreenDescription: String
        get() = getCurrentKeys()["vmForPCScreenDescription"]!!
    public val vmForPCScreenDownloadButtonText: String
        get() = getCurrentKeys()["vmForPCScreenDownloadButtonText"]!!
    public val vmForPCScreenTitle: String
        get() = getCurrentKeys()["vmForPCScreenTitle"]!!
    public val vmKeyOnboardingPage1Bullet1: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Bullet1"]!!
    public val vmKeyOnboardingPage1Bullet2: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Bullet2"]!!
    public val vmKeyOnboardingPage1Title: String
        get() = getCurrentKeys()["vmKeyOnboardingPage1Title"]!!
    public val vmKeyOnboardingPage2Bullet1: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet1"]!!
    public val vmKeyOnboardingPage2Bullet2: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet2"]!!
    public val vmKeyOnboardingPage2Bullet3: String
        get() = getCurrentKeys()["vmKeyOnboardingPage2Bullet3"]!!
    public val vmKeyOnboardingVideoButtonTitle: String
        get() = getCurrentKeys()["vmKeyOnboardingVideoButtonTitle"]!!
    public val voiceSelectorHeadphonesInfo: String
        get() = getCurrentKeys()["voiceSelectorHeadphonesInfo"]!!
    public val voiceSelectorLoginButtonTitle: String
        get() = getCurrentKeys()["voiceSelectorLoginButtonTitle"]!!
    /**
     * The voice name is the only argument, so the template is expected to hold a single
     * placeholder.
     */
    public fun voiceSelectorSelectButtonTitle(voice: String): String {
        val c = getCurrentKeys()["voiceSelectorSelectButtonTitle"]!!
        return formatString(c, voice)
    }
    public val voiceSelectorTitle: String
        get() = getCurrentKeys()["voiceSelectorTitle"]!!
}
