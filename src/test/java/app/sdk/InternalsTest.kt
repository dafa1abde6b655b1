/*
 * Exercises RestrictiveRule's parsing of a JSON rule map and the Parcel form of
 * GithubAuthCredential. Robolectric supplies a working Parcel for the round trip.
 */
package app.sdk

import android.os.Parcel
import com.google.firebase.auth.GithubAuthCredential
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InternalsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun rulesWithoutKeysAreSkippedAndBadJsonClearsThem() {
        // Only r1 and r3 carry a k field, so only they survive. r3 has no v and gets an empty
        // value rule. r1's k splits on commas into two keys, and r4, a bare string, is dropped.
        RestrictiveRule.updateRules("""{"r1":{"k":"email,e-mail","v":"^.+@.+$"},"r2":{"v":"x"},"r3":{"k":"phone"},"r4":"x"}""")
        assertEquals(setOf("r1", "r3"), RestrictiveRule.ruleNames)
        val email = RestrictiveRule.copyRules().first { it.getName() == "r1" }
        assertEquals(listOf("email", "e-mail"), email.getKeyRules())
        assertEquals("", RestrictiveRule.copyRules().first { it.getName() == "r3" }.getValueRule())

        // A parse failure empties the rules instead of keeping the previous set.
        RestrictiveRule.updateRules("not json")
        assertTrue(RestrictiveRule.copyRules().isEmpty())
    }

    @Test
    fun credentialSurvivesAParcelRoundTrip() {
        val parcel = Parcel.obtain()
        GithubAuthCredential("tok").writeToParcel(parcel, 0)
        // After writing, the position sits at the end, so without this rewind the reader would
        // find nothing.
        parcel.setDataPosition(0)
        val copy = GithubAuthCredential.CREATOR.createFromParcel(parcel)
        assertEquals("tok", copy.token)
        assertEquals("github.com", copy.provider)
    }
}
