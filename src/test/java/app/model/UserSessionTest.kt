/*
 * Checks that UserSession state outlives any single instance: every assertion builds a fresh
 * UserSession, so it passes only if an earlier instance wrote the value to shared storage. The
 * test covers a cached object and its removal, plus the login, grey-theme and logout flags, which
 * stay readable after each new construction.
 */
package app.model

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    @After
    fun tearDown() {
        // Koin is stopped after every test so the next one can start it again, since a second
        // start while one is running fails.
        stopKoin()
    }

    @Test
    fun cachedObjectOutlivesTheSessionAndRemoveDropsIt() {
        UserSession().database.putObject("navigationLevel1", arrayListOf("studio", "video"))

        val next = UserSession().database
        assertEquals(arrayListOf("studio", "video"), next.getObject("navigationLevel1"))
        // The removal goes through one instance and is checked through another, so it must reach
        // the shared storage too.
        next.remove("navigationLevel1")
        assertNull(UserSession().database.getObject("navigationLevel1"))
    }

    @Test
    fun loginLogoutAndThemePersistAcrossStarts() {
        val context = RuntimeEnvironment.getApplication()
        UserSession().login(context, "s-1", "Marie", "a.png")
        assertTrue(UserSession().isLoggedIn)

        UserSession().applyTheme("grey")
        assertTrue(UserSession().isGreyTheme)

        UserSession().logout(context)
        val afterLogout = UserSession()
        assertFalse(afterLogout.isLoggedIn)
        assertEquals("", afterLogout.username)
    }
}
