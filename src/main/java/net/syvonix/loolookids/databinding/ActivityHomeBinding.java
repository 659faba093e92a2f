/*
 * Collects the children of the activity_home layout into one object, so callers reach each one
 * through a typed final field instead of repeated lookups. Both inflate overloads inflate the
 * layout and pass its root to bind. A caller holding an already inflated root can call bind
 * directly. bind looks up each child by id in a fixed order, then either builds the binding or
 * throws an exception naming the first id it could not find. A built instance holds no other
 * state, and its fields never change.
 */
package net.syvonix.loolookids.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.syvonix.loolookids.R;
import net.syvonix.loolookids.ui.common.LooLooButton;

/**
 * The constructor is private, so instances come only from bind; every field is set there once and
 * is non-null.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LooLooButton btSearch;

  @NonNull
  public final LooLooButton btSettings;

  @NonNull
  public final LooLooButton btShuffle;

  @NonNull
  public final ConstraintLayout clAds;

  /**
   * clRoot is not looked up by id; bind assigns the root view itself, so clRoot and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final Guideline guidelineMenu;

  @NonNull
  public final ImageView ivAds;

  @NonNull
  public final ImageView ivAnimation;

  @NonNull
  public final ImageView ivAnimationBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RecyclerView vRecycler;

  @NonNull
  public final View vTopBar;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull LooLooButton btSearch,
      @NonNull LooLooButton btSettings, @NonNull LooLooButton btShuffle,
      @NonNull ConstraintLayout clAds, @NonNull ConstraintLayout clRoot,
      @NonNull Guideline guidelineMenu, @NonNull ImageView ivAds, @NonNull ImageView ivAnimation,
      @NonNull ImageView ivAnimationBack, @NonNull ImageView ivBackground,
      @NonNull ImageView ivLogo, @NonNull RecyclerView vRecycler, @NonNull View vTopBar) {
    this.rootView = rootView;
    this.btSearch = btSearch;
    this.btSettings = btSettings;
    this.btShuffle = btShuffle;
    this.clAds = clAds;
    this.clRoot = clRoot;
    this.guidelineMenu = guidelineMenu;
    this.ivAds = ivAds;
    this.ivAnimation = ivAnimation;
    this.ivAnimationBack = ivAnimationBack;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.vRecycler = vRecycler;
    this.vTopBar = vTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params for the root. The false
    // stops the inflater from attaching the root; attaching happens below, and only on request.
    // With attachToParent true and a null parent, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id in id before searching, so after a break id names the missing view.
    // Only the first absent view in this order is reported: if btSearch and ivLogo are both
    // missing, the message names btSearch.
    missingId: {
      id = R.id.btSearch;
      // Assigning the result of findViewById to LooLooButton casts it, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      LooLooButton btSearch = rootView.findViewById(id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.btSettings;
      LooLooButton btSettings = rootView.findViewById(id);
      if (btSettings == null) {
        break missingId;
      }

      id = R.id.btShuffle;
      LooLooButton btShuffle = rootView.findViewById(id);
      if (btShuffle == null) {
        break missingId;
      }

      id = R.id.clAds;
      ConstraintLayout clAds = rootView.findViewById(id);
      if (clAds == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout; the root
      // needs no id check.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.guidelineMenu;
      Guideline guidelineMenu = rootView.findViewById(id);
      if (guidelineMenu == null) {
        break missingId;
      }

      id = R.id.ivAds;
      ImageView ivAds = rootView.findViewById(id);
      if (ivAds == null) {
        break missingId;
      }

      id = R.id.ivAnimation;
      ImageView ivAnimation = rootView.findViewById(id);
      if (ivAnimation == null) {
        break missingId;
      }

      id = R.id.ivAnimationBack;
      ImageView ivAnimationBack = rootView.findViewById(id);
      if (ivAnimationBack == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.vRecycler;
      RecyclerView vRecycler = rootView.findViewById(id);
      if (vRecycler == null) {
        break missingId;
      }

      id = R.id.vTopBar;
      View vTopBar = rootView.findViewById(id);
      if (vTopBar == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, btSearch, btSettings, btShuffle,
          clAds, clRoot, guidelineMenu, ivAds, ivAnimation, ivAnimationBack, ivBackground, ivLogo,
          vRecycler, vTopBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. This line is reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
