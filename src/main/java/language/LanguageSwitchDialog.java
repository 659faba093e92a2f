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

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.syvonix.tralala.R;

public final class LanguageSwitchDialog extends DialogFragment {
    /**
     * FACTORY.newInstance stores both language names under "argCurrent" and "argNew".
     */
    public static final LanguageSwitchDialogFactory FACTORY = new LanguageSwitchDialogFactory((DefaultConstructorMarker) null);
    private LanguageConfirmListener listener;
    public Map<Integer, View> fragmentViews = new LinkedHashMap();

    public static final class LanguageSwitchDialogFactory {
        private LanguageSwitchDialogFactory() {
        }

        public LanguageSwitchDialogFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final LanguageSwitchDialog newInstance(String currentLanguage, String newLanguage) {
            LanguageSwitchDialog dialog = new LanguageSwitchDialog();
            Bundle bundle = new Bundle();
            bundle.putString("argCurrent", currentLanguage);
            bundle.putString("argNew", newLanguage);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Object[] objArr = new Object[2];
        Bundle args = getArguments();
        // Missing arguments become empty strings, so the message never receives null.
        Object argCurrent = "";
        String str = "";
        String string = args != null ? args.getString("argCurrent") : null;
        if (string == null) {
            string = str;
        }
        objArr[0] = string;
        Bundle args2 = getArguments();
        if (args2 != null) {
            str = args2.getString("argNew");
        }
        objArr[1] = str != null ? str : argCurrent;
        // The format receives the current language first and the new language second.
        String string2 = getString(R.string.language_switch_message, objArr);
        FragmentActivity activity = getActivity();
        AlertDialog alertDialog = null;
        // Without an activity no dialog is built, and the IllegalStateException below is thrown.
        AlertDialog create = activity != null ? new AlertDialog.Builder(activity).setMessage(string2).setPositiveButton(R.string.misc_confirm, (dialog, which) -> {
            // The listener is null after detach, and the tap then does nothing.
            LanguageConfirmListener languageConfirmListener = this.listener;
            if (languageConfirmListener != null) {
                languageConfirmListener.onLanguageConfirmed();
            }
        }).setNegativeButton(R.string.common_cancel, (dialog, which) -> {
            this.dismiss();
        }).create() : null;
        if (create != null) {
            alertDialog = create;
        } else {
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
        Fragment parent = getParentFragment();
        // The parent fragment takes priority over the host context; a host that does not implement
        // LanguageConfirmListener fails with ClassCastException.
        if (parent != null) {
            this.listener = (LanguageConfirmListener) parent;
        } else {
            this.listener = (LanguageConfirmListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        // Empties fragmentViews once the view is torn down.
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onDetach() {
        // Cleared before super so the host is not referenced after detach.
        this.listener = null;
        super.onDetach();
    }
}
