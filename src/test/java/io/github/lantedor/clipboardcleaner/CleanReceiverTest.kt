/*
 * Runs under Robolectric and checks, through the toast text and the clipboard contents, what the
 * clean and content broadcasts sent by CleanReceiver do.
 */
package io.github.lantedor.clipboardcleaner

import android.content.ClipData
import android.content.ClipboardManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CleanReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(ClipboardManager::class.java)!!

    /**
     * Idling the main looper runs the queued work first, so the broadcast is handled and its toast
     * shown before the latest toast text is read.
     */
    private fun toast(): String {
        ShadowLooper.idleMainLooper()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun cleanOverwritesText() {
        manager.setPrimaryClip(ClipData.newPlainText("text", "secret"))
        CleanReceiver.sendCleanBroadcast(context)
        assertEquals("Clipboard cleaned", toast())
        // The clip is overwritten rather than removed, so primaryClip stays non-null and its first
        // item has empty text.
        assertEquals("", manager.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun cleanReportsEmptyClipboard() {
        // No clip is set here, so this relies on the clipboard starting empty for this test.
        CleanReceiver.sendCleanBroadcast(context)
        assertEquals("Clipboard is empty", toast())
    }

    @Test
    fun contentShowsFirstItem() {
        manager.setPrimaryClip(ClipData.newPlainText("text", "secret"))
        CleanReceiver.sendContentBroadcast(context)
        assertEquals("secret", toast())
    }
}
