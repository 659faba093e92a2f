/*
 * Confirmation dialog for a language switch. The factory puts both language names into the
 * fragment arguments, and onCreateDialog reads them back into the message. onAttach picks the
 * listener that the confirm button calls, and onDetach clears it. The fragmentViews map is emptied
 * whenever the view is destroyed.
 */
package language;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.syvonix.tralala.R;

public final class LanguageSwitchDialog extends DialogFragment {
    /**
     * Instances are made through the factory so that the names travel in the arguments bundle,
     * which the framework restores when it recreates the fragment.
     */
    public static final LanguageSwitchDialogFactory FACTORY = new LanguageSwitchDialogFactory();
    private LanguageConfirmListener listener;
    public Map<Integer, View> fragmentViews = new LinkedHashMap();

    public static final class LanguageSwitchDialogFactory {
        private LanguageSwitchDialogFactory() {
        }

        public final LanguageSwitchDialog newInstance(String currentLanguage, String newLanguage) {
            LanguageSwitchDialog dialog = new LanguageSwitchDialog();
            Bundle bundle = new Bundle();
            // These keys must match the ones onCreateDialog reads.
            bundle.putString("argCurrent", currentLanguage);
            bundle.putString("argNew", newLanguage);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Object[] formatArgs = new Object[2];
        Bundle args = getArguments();
        String currentLanguage = args != null ? args.getString("argCurrent") : null;
        // A missing argument becomes an empty string, so the message never shows the word null.
        if (currentLanguage == null) {
            currentLanguage = "";
        }
        formatArgs[0] = currentLanguage;
        String newLanguage = args != null ? args.getString("argNew") : null;
        formatArgs[1] = newLanguage != null ? newLanguage : "";
        // The current language fills the first format argument and the new language the second.
        String message = getString(R.string.language_switch_message, formatArgs);
        FragmentActivity activity = getActivity();
        // The listener is read when the button is clicked, so a dialog that is already detached
        // does nothing on confirm.
        AlertDialog alertDialog = activity != null ? new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.misc_confirm, (dialog, which) -> {
            LanguageConfirmListener languageConfirmListener = this.listener;
            if (languageConfirmListener != null) {
                languageConfirmListener.onLanguageConfirmed();
            }
        }).setNegativeButton(R.string.common_cancel, (dialog, which) -> {
            this.dismiss();
        }).create() : null;
        // Without an activity no builder can be made, so dialog creation fails with an exception.
        if (alertDialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        }
        return alertDialog;
    }

    public void clearViews() {
        this.fragmentViews.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the host activity. Whichever is used must
        // implement LanguageConfirmListener, or the cast throws ClassCastException.
        Fragment parent = getParentFragment();
        if (parent != null) {
            this.listener = (LanguageConfirmListener) parent;
        } else {
            this.listener = (LanguageConfirmListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onDetach() {
        // Clearing the listener drops the reference to the host once the dialog leaves it.
        this.listener = null;
        super.onDetach();
    }
}
