/*
 * Handles two explicit broadcasts. One shows the current clipboard text in a toast. The other
 * empties the clipboard if it holds text and toasts the outcome. Companion helpers build and send
 * these intents to this receiver, and one shared toast reference lets each new message replace the
 * previous one.
 */
package io.github.lantedor.clipboardcleaner

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast

class CleanReceiver : BroadcastReceiver() {
    /**
     * Reads only the first item's text, coerced to text if it is not plain text; returns an empty
     * string when there is no clip or it has no items.
     */
    private fun readClipboardText(
        manager: ClipboardManager,
        context: Context,
    ): String =
        manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()

    private fun showToast(
        context: Context,
        msg: String,
    ) {
        // Cancels the earlier toast so repeated broadcasts don't queue messages.
        toast?.let {
            it.cancel()
            toast = null
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        when (intent.action) {
            ACTION_CONTENT -> {
                // An empty clipboard yields an empty toast.
                showToast(context, readClipboardText(manager, context))
            }

            ACTION_CLEAN -> {
                // Emptiness is judged on the first item's coerced text, so a clip whose first item
                // yields no text is left untouched.
                if (readClipboardText(manager, context).isNotEmpty()) {
                    // Clears by replacing the clip with an empty plain-text clip.
                    manager.setPrimaryClip(ClipData.newPlainText("text", ""))
                    showToast(context, context.getString(R.string.toast_clipboard_cleaned))
                } else {
                    showToast(context, context.getString(R.string.toast_clipboard_is_empty))
                }
            }
        }
    }

    companion object {
        /**
         * Held in the companion so every receiver instance shares it, letting showToast cancel a
         * toast from an earlier broadcast.
         */
        private var toast: Toast? = null

        private const val ACTION_CLEAN = "io.github.lantedor.clipboardcleaner.action.CLEAN"

        /**
         * Names this receiver's class, so the broadcast goes only to it.
         */
        fun createCleanIntent(context: Context) = Intent(context, CleanReceiver::class.java).setAction(ACTION_CLEAN)

        fun sendCleanBroadcast(context: Context) {
            context.sendBroadcast(createCleanIntent(context))
        }

        private const val ACTION_CONTENT = "io.github.lantedor.clipboardcleaner.action.CONTENT"

        fun createContentIntent(context: Context) =
            Intent(context, CleanReceiver::class.java).setAction(ACTION_CONTENT)

        fun sendContentBroadcast(context: Context) {
            context.sendBroadcast(createContentIntent(context))
        }
    }
}
