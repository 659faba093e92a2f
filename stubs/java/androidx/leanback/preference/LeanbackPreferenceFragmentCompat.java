package androidx.leanback.preference;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Stand-in for androidx.leanback:leanback-preference's preference fragment (not served): a
 * PreferenceFragmentCompat whose screen and fragment starts go to the settings fragment that
 * holds it.
 */
public abstract class LeanbackPreferenceFragmentCompat extends PreferenceFragmentCompat {
    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}
