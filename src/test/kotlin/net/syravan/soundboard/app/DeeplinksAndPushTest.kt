/*
 * Checks what reaches the app from outside: a shared-board invite link, a navigation link and push
 * notifications. Each test starts the servers, builds a fresh Koin graph and sets the language,
 * and tearDown stops that graph. The invite test prepares a share link under runBlocking, then
 * runs the join on another dispatcher while the test thread answers each dialog through answer().
 * The navigation test attaches TestNavHost before the navigator is initialised. The push test
 * calls the messaging service directly and reads the posted notifications through Robolectric's
 * shadow NotificationManager.
 */
package net.syravan.soundboard.app

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.lokalise.Lokalise
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.navigation.InitNavigatorUseCase
import net.syravan.soundboard.domain.usecases.syravan.DeleteSessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.IsLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.HandleJoinSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.IsJoinSoundboardDeeplinkUseCase
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What reaches the app from outside: links MainActivity.onNewIntent dispatches (join a shared
 * soundboard, a navigation link) and push notifications.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinksAndPushTest {

    /**
     * Set anew in every setUp; every use case in the tests is fetched from this graph, so it must
     * be running before any get.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // The servers are reset on every run, after start, so each test sees the same server
        // state.
        LocalServers.start()
        LocalServers.reset()
        // Returns the Koin instance that the dialog getter and the tests read from.
        koin = AppGraph.start()
        // Start-up sets the language before any text is read.
        koin.get<InitLocalizationUseCase>()()
    }

    /**
     * Stops the graph so that the next setUp can start a new one.
     */
    @After
    fun tearDown() = AppGraph.stop()

    /**
     * A getter, so each read fetches the current dialog config again; it is null when no dialog is
     * shown, and any non-Action dialog fails the cast.
     */
    private val dialog get() = koin.get<GetCurrentDialogConfigUseCase>()().value as DialogConfig.Action?

    /** Waits for the dialog with [title] and taps its button. */
    private fun answer(title: String) {
        // Polls until the shown dialog has this title; the positive answer then goes to whatever
        // dialog is current.
        waitFor("the dialog \"$title\"") { dialog?.title == title }
        koin.get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Positive())
    }

    /**
     * Needed for getCompleted on the Deferred.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun inviteLinkLogsInThenJoinsAndSelectsTheBoard() {
        // Fetched once and used for both sign-ins: the owner's, and the guest's that follows the
        // web login.
        val login = koin.get<HandleLoginDeeplinkUseCase>()
        val link = runBlocking {
            // Feature flags and repositories must be up before login; the repository start is
            // bounded at 60 s.
            assertTrue(koin.get<InitFeatureFlagsUseCase>()())
            assertTrue(withTimeout(60_000) { koin.get<InitLibrariesUseCase>().initRepositories() })
            // The owner shares a board, then this phone is signed out.
            assertTrue(login(LocalServers.loginDeeplink("board-owner")))
            val board = koin.get<CreateCustomSoundboardUseCase>()("Party", "")
            // The pair holds the share link in first and the board id in second; the session is
            // deleted only after the link exists, so the join starts signed out.
            koin.get<ISyravanAPIRepository>().generateShareLink(board.id).also {
                koin.get<DeleteSessionUseCase>()()
            } to board.id
        }
        // The share link must be recognised as a join link and not as a login link.
        assertTrue(koin.get<IsJoinSoundboardDeeplinkUseCase>()(link.first))
        assertFalse(koin.get<IsLoginDeeplinkUseCase>()(link.first))

        // The join waits on dialogs that the test thread answers, so it runs on
        // Dispatchers.Default; on the test thread it would block those answers.
        val joined = CoroutineScope(Dispatchers.Default).async { koin.get<HandleJoinSoundboardUseCase>()(link.first) }
        // Signed out: the login dialog, then the web login, which answers with its deeplink.
        answer(Lokalise.loginDialogTitle)
        // Shadow of the graph's activity, used to see which activity the login starts.
        val activity = shadowOf(koin.get<Activity>())
        waitFor("the login page") { activity.peekNextStartedActivity() != null }
        // The started activity's data is the environment's web login URL.
        assertEquals(VMBuildConfig.ENVIRONMENT.webLoginUrl, activity.nextStartedActivity.dataString)
        // Feeds the guest login deeplink, as the web login would return it.
        assertTrue(runBlocking { login(LocalServers.loginDeeplink("board-guest")) })

        answer(Lokalise.joinSharedSoundboardSuccessDialogTitle)
        waitFor("the join") { joined.isCompleted }
        assertTrue(joined.getCompleted())
        // A successful join also makes the joined board the grid's selected soundboard.
        assertEquals(link.second, koin.get<GridManagerUseCase>().state.value.selectedSoundboard?.id)
    }

    /**
     * Needed for getCompleted on the Deferred.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun navigationLinkOpensNoScreenAsNoRouteTakesDeeplinks() {
        // TestNavHost is attached before InitNavigatorUseCase runs.
        val navigator = TestNavHost.attach(koin.get<Activity>())
        koin.get<InitNavigatorUseCase>()()
        val link = MainScreenNavigationRoute.path
        // The main-screen path is neither a login nor a join link, so only the navigator can
        // handle it.
        assertFalse(koin.get<IsLoginDeeplinkUseCase>()(link) || koin.get<IsJoinSoundboardDeeplinkUseCase>()(link))
        // Runs on Main; waitFor keeps the main looper running, so the call completes.
        val handled = CoroutineScope(Dispatchers.Main).async { navigator.handleDeeplink(link) }
        waitFor("the navigator") { handled.isCompleted }
        assertFalse(handled.getCompleted())
        // When the link is refused, the navigator stays on its root request.
        assertEquals(INavigator.ROOT_REQUEST, navigator.currentRequest.value)
    }

    @Test
    fun pushNotificationIsShownAndItsTapOpensItsDeeplink() {
        // create() runs the service's onCreate before any message arrives.
        val service = Robolectric.buildService(VMFirebaseMessagingService::class.java).create().get()
        // The gcm.n.* keys make a notification message with a title and body; the deeplink, when
        // given, rides in the data.
        fun push(deeplink: String?) = service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New board")
            putString("gcm.n.body", "Join it")
            deeplink?.let { putString("deeplink", it) }
        }))
        // The double-bang fails the test at once if no NotificationManager is returned.
        val manager = koin.get<Activity>().getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)
        val invite = "syravan:join_soundboard?invite_token=abc"

        push(invite)
        // single() fails if nothing was posted, or if more than one notification was posted.
        val shown = notifications.allNotifications.single()
        assertEquals("New board", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Join it", shown.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent wrapped inside the content PendingIntent.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals(invite, tap.dataString)

        // Without a deeplink the tap opens the app; the new notification replaces the last one.
        push(null)
        // No cancel happens between the two pushes, so single() here is what checks the
        // replacement.
        val app = notifications.allNotifications.single()
        assertEquals(MainActivity::class.java.name, shadowOf(app.contentIntent).savedIntent.component?.className)
        // A data-only message shows nothing.
        manager.cancelAll()
        // No gcm.n.* keys, only data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("deeplink", invite) }))
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
