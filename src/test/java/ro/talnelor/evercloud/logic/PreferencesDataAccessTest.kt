/*
 * Checks that PreferencesDataAccess keeps the signed-in user in encrypted preferences. A second
 * instance over the same context reads the user back without the password, and the plain e-mail
 * appears in no shared_prefs file. A second test seeds the encrypted file with a keyset that
 * cannot be read, then checks that saving and reading the user still work.
 */
package ro.talnelor.evercloud.logic

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ro.talnelor.evercloud.logic.models.User
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PreferencesDataAccessTest {
    @Test
    fun theSignedInUserIsKeptEncryptedAcrossInstancesWithoutItsPassword() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        PreferencesDataAccess(context).saveUser(User("ana.pop@example.com", "parola123"))
        val kept = PreferencesDataAccess(context).getUser()
        assertEquals("ana.pop@example.com", kept?.email)
        assertNull(kept?.password)
        // Every file under shared_prefs is scanned, so a plain copy in any preferences file fails
        // the test; orEmpty covers a missing folder.
        val files = File(context.applicationInfo.dataDir, "shared_prefs").listFiles().orEmpty()
        assertFalse(files.any { it.readText().contains("ana.pop@example.com") })
    }

    @Test
    fun aKeysetThatCanNoLongerBeReadIsStartedAfreshSoTheUserIsKeptAgain() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // as after a restore onto a device whose key store lacks the key
        context.getSharedPreferences("TALNELOR_PREFERENCES_ENCRYPTED", Context.MODE_PRIVATE).edit()
            .putString("__androidx_security_crypto_encrypted_prefs_key_keyset__", "0badc0de").commit()
        // Saving after the bad keyset has been written shows that the class replaces the keyset
        // instead of failing.
        PreferencesDataAccess(context).saveUser(User("ana.pop@example.com", "parola123"))
        assertEquals("ana.pop@example.com", PreferencesDataAccess(context).getUser()?.email)
    }
}
