/*
 * Collects the children of the activity_language layout into typed final fields, with a
 * RelativeLayout as the root. Callers inflate through either inflate overload or pass an existing
 * root to bind. bind looks up seven children in a fixed order and either returns the binding or
 * throws an exception naming the first missing id.
 */
package net.syvonix.loolookids.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.syvonix.loolookids.R;
import net.syvonix.loolookids.ui.common.LooLooRoundButton;

/**
 * All fields are final and set once by the private constructor, which only bind calls.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LooLooRoundButton btClose;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final LinearLayout llLanguages;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout vLoading;

  /**
   * vTopBar is typed ImageView in this binding, so the layout must declare an ImageView under that
   * id, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView vTopBar;

  private ActivityLanguageBinding(@NonNull RelativeLayout rootView,
      @NonNull LooLooRoundButton btClose, @NonNull Button btConfirm, @NonNull ImageView ivLock,
      @NonNull LinearLayout llLanguages, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout vLoading, @NonNull ImageView vTopBar) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btConfirm = btConfirm;
    this.ivLock = ivLock;
    this.llLanguages = llLanguages;
    this.pbLoading = pbLoading;
    this.vLoading = vLoading;
    this.vTopBar = vTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added to it below, only when
    // attachToParent is true; a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run from btClose to vTopBar, and id always holds the id being searched. For example,
    // if btConfirm is missing, the break leaves id at R.id.btConfirm.
    missingId: {
      id = R.id.btClose;
      LooLooRoundButton btClose = rootView.findViewById(id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      Button btConfirm = rootView.findViewById(id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.llLanguages;
      LinearLayout llLanguages = rootView.findViewById(id);
      if (llLanguages == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.vLoading;
      RelativeLayout vLoading = rootView.findViewById(id);
      if (vLoading == null) {
        break missingId;
      }

      id = R.id.vTopBar;
      ImageView vTopBar = rootView.findViewById(id);
      if (vTopBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a RelativeLayout.
      return new ActivityLanguageBinding((RelativeLayout) rootView, btClose, btConfirm, ivLock,
          llLanguages, pbLoading, vLoading, vTopBar);
    }
    // Reached only through a break; converts the numeric id into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
