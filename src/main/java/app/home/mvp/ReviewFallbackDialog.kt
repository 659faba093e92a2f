/*
 * OK has no listener of its own, so pressing it only dismisses the dialog. requireActivity means
 * the dialog must be created while the fragment is attached to an activity.
 */
package app.home.mvp

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import net.syvonix.tralala.R

/**
 * The review request where the store's in-app review can't run: a plain message.
 */
class ReviewFallbackDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity()).setMessage(R.string.review_message)
            .setPositiveButton(android.R.string.ok, null).create()
}
