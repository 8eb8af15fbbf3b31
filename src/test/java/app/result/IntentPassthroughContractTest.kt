package app.result

import android.app.Application
import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The contract starts the intent it is given and hands back code and data as an ActivityResult. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library pieces need no app
class IntentPassthroughContractTest {
    @Test
    fun passesTheIntentAndWrapsTheResult() {
        val contract = IntentPassthroughContract()
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Intent().putExtra("id", 7)

        assertSame(intent, contract.createIntent(RuntimeEnvironment.getApplication(), intent))
        val result = contract.parseResult(Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertSame(data, result.data)
    }
}
