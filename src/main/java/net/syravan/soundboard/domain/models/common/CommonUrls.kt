/*
 * Holds the external web addresses the app links to as one serializable value; every field has a
 * default, so it can be built with no arguments and each address can be overridden on its own.
 */
package net.syravan.soundboard.domain.models.common

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a property that has a default is optional when decoding, so input
 * that leaves out a key keeps the value given here; shareVideoImagePlaceholder is the only
 * nullable field and can also be set to null.
 */
@Serializable
data class CommonUrls(
    val communityGuidelinesUrl: String = "https://www.soundapp.example/guidelines",
    val copyrightPolicyUrl: String = "https://www.soundapp.example/copyright-policy",
    val deactivateAccountUrl: String = "https://www.soundapp.example/support/?letstalk=TUNA",
    val feedbackSurveyUrl: String = "https://feedback.soundapp.example/other-products?category=soundboard&selectedCategory=soundboard&sort=top",
    val ipGuidelinesUrl: String = "https://www.soundapp.example/guidelines",
    val privacyPolicyUrl: String = "https://www.soundapp.example/privacy/",
    val termsUrl: String = "https://www.soundapp.example/terms-of-use/",
    val shareVideoImagePlaceholder: String? = "https://cdn.soundapp.example/img/share-video-placeholder.jpg",
    val downloadSyravanForPC: String = "https://www.soundapp.example/free-voice-changer-software/?utm_source=soundboard-app&utm_medium=in-app-button&utm_campaign=download-desktop",
    val appInAppStore: String = "https://apps.apple.com/us/app/soundboard/idAPP_STORE_ID",
    val appInPlayStore: String = "https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID",
    val getSyravanKey: String = "https://go.soundapp.example/key",
    val vmKeyHowToVideoUrl: String = "",
)
