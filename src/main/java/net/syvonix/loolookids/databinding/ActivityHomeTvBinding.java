/*
 * Collects the children of the activity_home_tv layout, including a HomeTVAdBanner, into typed
 * final fields. Either inflate overload inflates the layout and hands its root to bind. bind looks
 * up nine children in a fixed order, then returns a binding holding them and the root, or throws
 * an exception naming the first id it could not find. An instance keeps no other state after
 * construction.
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
import net.syvonix.loolookids.ui.home.HomeTVAdBanner;

/**
 * The root sits in a private field and is exposed only through getRoot. Unlike the public child
 * fields, it is not found by id.
 */
public final class ActivityHomeTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LooLooButton btSearch;

  @NonNull
  public final LooLooButton btSettings;

  @NonNull
  public final LooLooButton btShuffle;

  @NonNull
  public final Guideline guidelineMenu;

  @NonNull
  public final ImageView ivAnimation;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final HomeTVAdBanner vAddBanner;

  @NonNull
  public final RecyclerView vRecycler;

  @NonNull
  public final View vTopBar;

  private ActivityHomeTvBinding(@NonNull ConstraintLayout rootView, @NonNull LooLooButton btSearch,
      @NonNull LooLooButton btSettings, @NonNull LooLooButton btShuffle,
      @NonNull Guideline guidelineMenu, @NonNull ImageView ivAnimation,
      @NonNull ImageView ivBackground, @NonNull HomeTVAdBanner vAddBanner,
      @NonNull RecyclerView vRecycler, @NonNull View vTopBar) {
    this.rootView = rootView;
    this.btSearch = btSearch;
    this.btSettings = btSettings;
    this.btShuffle = btShuffle;
    this.guidelineMenu = guidelineMenu;
    this.ivAnimation = ivAnimation;
    this.ivBackground = ivBackground;
    this.vAddBanner = vAddBanner;
    this.vRecycler = vRecycler;
    this.vTopBar = vTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeTvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, and only when
    // attachToParent is true, which then needs a non-null parent to avoid a NullPointerException.
    View root = inflater.inflate(R.layout.activity_home_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeTvBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so the first missing child in this order is the one
    // reported, even if later ones are also absent.
    missingId: {
      id = R.id.btSearch;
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

      id = R.id.guidelineMenu;
      Guideline guidelineMenu = rootView.findViewById(id);
      if (guidelineMenu == null) {
        break missingId;
      }

      id = R.id.ivAnimation;
      ImageView ivAnimation = rootView.findViewById(id);
      if (ivAnimation == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.vAddBanner;
      // The assignment casts to HomeTVAdBanner, so the layout must declare that class under
      // vAddBanner; any other view type throws ClassCastException.
      HomeTVAdBanner vAddBanner = rootView.findViewById(id);
      if (vAddBanner == null) {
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

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // shows up as a ClassCastException only when all nine lookups succeed.
      return new ActivityHomeTvBinding((ConstraintLayout) rootView, btSearch, btSettings, btShuffle,
          guidelineMenu, ivAnimation, ivBackground, vAddBanner, vRecycler, vTopBar);
    }
    // Turns the id of the missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
