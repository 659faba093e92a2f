/*
 * Collects the children of the activity_player layout into typed final fields. These include a
 * SurfaceView, ExoPlayer's AspectRatioFrameLayout, an AppCompat Toolbar, a RecyclerView and
 * several LooLoo button types. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up eighteen children in a fixed order, then either constructs the binding with
 * them and the root or throws an exception naming the first id it could not find. Fields are
 * assigned once in the private constructor and never change, so each view reference stays valid
 * for as long as the binding is held.
 */
package net.syvonix.loolookids.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import net.syvonix.loolookids.R;
import net.syvonix.loolookids.ui.common.CustomLongPressTextView;
import net.syvonix.loolookids.ui.common.LooLooButton;
import net.syvonix.loolookids.ui.common.LooLooRoundButton;

/**
 * The root is a ConstraintLayout, kept private and returned by getRoot. The eighteen public fields
 * cover every id that bind requires.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LooLooRoundButton btBack;

  @NonNull
  public final LooLooButton btChromecast;

  @NonNull
  public final LooLooButton btLock;

  @NonNull
  public final LooLooRoundButton btPause;

  @NonNull
  public final LooLooButton btRepeat;

  /**
   * btUnlock is typed CustomLongPressTextView, not a button class, so the layout must declare that
   * class under this id.
   */
  @NonNull
  public final CustomLongPressTextView btUnlock;

  /**
   * Comes from the ExoPlayer UI library, which sizes its content to a set aspect ratio; bind
   * requires it under the flSurface id.
   */
  @NonNull
  public final AspectRatioFrameLayout flSurface;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RelativeLayout rlEmoji;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ProgressBar vProgress;

  @NonNull
  public final RecyclerView vRecycler;

  @NonNull
  public final View vShadow;

  @NonNull
  public final View vShutter;

  @NonNull
  public final SurfaceView vSurface;

  /**
   * This is the androidx.appcompat Toolbar, so a layout declaring android.widget.Toolbar under
   * vToolbar would fail the cast in bind.
   */
  @NonNull
  public final Toolbar vToolbar;

  private ActivityPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LooLooRoundButton btBack, @NonNull LooLooButton btChromecast,
      @NonNull LooLooButton btLock, @NonNull LooLooRoundButton btPause,
      @NonNull LooLooButton btRepeat, @NonNull CustomLongPressTextView btUnlock,
      @NonNull AspectRatioFrameLayout flSurface, @NonNull Guideline guidelineTop,
      @NonNull ImageView ivThumbnail, @NonNull LinearLayout llTitle,
      @NonNull RelativeLayout rlEmoji, @NonNull TextView tvTitle, @NonNull ProgressBar vProgress,
      @NonNull RecyclerView vRecycler, @NonNull View vShadow, @NonNull View vShutter,
      @NonNull SurfaceView vSurface, @NonNull Toolbar vToolbar) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btChromecast = btChromecast;
    this.btLock = btLock;
    this.btPause = btPause;
    this.btRepeat = btRepeat;
    this.btUnlock = btUnlock;
    this.flSurface = flSurface;
    this.guidelineTop = guidelineTop;
    this.ivThumbnail = ivThumbnail;
    this.llTitle = llTitle;
    this.rlEmoji = rlEmoji;
    this.tvTitle = tvTitle;
    this.vProgress = vProgress;
    this.vRecycler = vRecycler;
    this.vShadow = vShadow;
    this.vShutter = vShutter;
    this.vSurface = vSurface;
    this.vToolbar = vToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the next step. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each of the eighteen lookups, from btBack to vToolbar. A break leaves it at
    // the first missing view: if vShadow and vToolbar are both absent, only vShadow is reported.
    missingId: {
      id = R.id.btBack;
      // Each assignment casts the result of findViewById to the declared type, so a view of the
      // wrong class under an id throws ClassCastException rather than breaking with that id.
      LooLooRoundButton btBack = rootView.findViewById(id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btChromecast;
      LooLooButton btChromecast = rootView.findViewById(id);
      if (btChromecast == null) {
        break missingId;
      }

      id = R.id.btLock;
      LooLooButton btLock = rootView.findViewById(id);
      if (btLock == null) {
        break missingId;
      }

      id = R.id.btPause;
      LooLooRoundButton btPause = rootView.findViewById(id);
      if (btPause == null) {
        break missingId;
      }

      id = R.id.btRepeat;
      LooLooButton btRepeat = rootView.findViewById(id);
      if (btRepeat == null) {
        break missingId;
      }

      id = R.id.btUnlock;
      CustomLongPressTextView btUnlock = rootView.findViewById(id);
      if (btUnlock == null) {
        break missingId;
      }

      id = R.id.flSurface;
      AspectRatioFrameLayout flSurface = rootView.findViewById(id);
      if (flSurface == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rlEmoji;
      RelativeLayout rlEmoji = rootView.findViewById(id);
      if (rlEmoji == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vProgress;
      ProgressBar vProgress = rootView.findViewById(id);
      if (vProgress == null) {
        break missingId;
      }

      id = R.id.vRecycler;
      RecyclerView vRecycler = rootView.findViewById(id);
      if (vRecycler == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = rootView.findViewById(id);
      if (vShadow == null) {
        break missingId;
      }

      id = R.id.vShutter;
      View vShutter = rootView.findViewById(id);
      if (vShutter == null) {
        break missingId;
      }

      id = R.id.vSurface;
      // vSurface must be a SurfaceView; it sits with flSurface in the layout but is looked up
      // separately by its own id.
      SurfaceView vSurface = rootView.findViewById(id);
      if (vSurface == null) {
        break missingId;
      }

      id = R.id.vToolbar;
      Toolbar vToolbar = rootView.findViewById(id);
      if (vToolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found, so a wrong root
      // type shows up only when every lookup succeeds.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, btBack, btChromecast, btLock,
          btPause, btRepeat, btUnlock, flSurface, guidelineTop, ivThumbnail, llTitle, rlEmoji,
          tvTitle, vProgress, vRecycler, vShadow, vShutter, vSurface, vToolbar);
    }
    // Turns the missing id into its resource name so the NullPointerException message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
