/*
 * Card for one video on a D-pad driven home screen, in a full-size or a compact mode. Full-size
 * cards carry RecyclerView layout params, rounded corners, and a focus animation that scales them
 * and raises their elevation. Compact cards size only their inner container and skip the animation
 * and the corner radius. In both modes focus changes the colours, bindVideo fills the thumbnail,
 * the title and an optional highlight, and the image getters give the thumbnail's bounds as if the
 * card were scaled up.
 */
package app.home.mvp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DpConverter;

import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syvonix.loolookids.ViewIds;
import net.syvonix.loolookids.model.Video;
import net.syvonix.tralala.R;

import kotlin.collections.CollectionsKt;

public final class VideoCardView extends CardView {
    /**
     * Fixed at construction; it decides the layout params, the corner radius and whether focus
     * animates.
     */
    private final boolean compact;
    private final float focusedElevation;
    /**
     * Maps a view id to the child view already found for it, so repeated lookups skip
     * findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public VideoCardView(Context context, AttributeSet attributeSet, int defStyleAttr, boolean compact) {
        super(context, attributeSet, defStyleAttr);
        this.compact = compact;
        this.focusedElevation = DpConverter.dpToPx(context, 4);
        // Inflates the item layout into this card, so the ids looked up later are its children.
        View.inflate(context, R.layout.item_video_home_tv, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Only a full-size card sets its own RecyclerView params: 224 by 167dp with a 20dp margin
        // on each side.
        if (!compact) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DpConverter.dpToPx(context, 224), DpConverter.dpToPx(context, 167));
            int margin = DpConverter.dpToPx(context, 20);
            params.setMargins(margin, margin, margin, margin);
            setLayoutParams(params);
        } else {
            ((ConstraintLayout) findCachedView(ViewIds.container)).setLayoutParams(new FrameLayout.LayoutParams(DpConverter.dpToPx(context, 224), DpConverter.dpToPx(context, 167)));
        }
        setRadius(compact ? 0.0f : (float) DpConverter.dpToPx(context, 10));
        // Starts flat, matching the end value of the unfocused animation.
        setCardElevation(0.0f);
    }

    @Override
    protected void drawableStateChanged() {
        ObjectAnimator objectAnimator;
        super.drawableStateChanged();
        // Scans the drawable states for state_focused; focusedState stays null if it is absent.
        int[] drawableState = getDrawableState();
        int length = drawableState.length;
        int index = 0;
        Integer focusedState = null;
        while (true) {
            if (index >= length) {
                break;
            }
            int state = drawableState[index];
            if (state == android.R.attr.state_focused) {
                focusedState = state;
                break;
            }
            index++;
        }
        boolean focused = focusedState != null;
        // Only full-size cards grow and get an elevation on focus
        if (!this.compact) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", focused ? 1.183f : 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", focused ? 1.183f : 1.0f);
            List animators = CollectionsKt.mutableListOf(scaleX, scaleY);
            // The elevation animator exists only on API 21 and above; below that, only the two
            // scale animators run.
            if (Build.VERSION.SDK_INT >= 21) {
                objectAnimator = ObjectAnimator.ofFloat(this, "cardElevation", focused ? this.focusedElevation : 0.0f);
            } else {
                objectAnimator = null;
            }
            if (objectAnimator != null) {
                animators.add(objectAnimator);
            }
            animatorSet.playTogether(animators);
            // A new animator set starts on every drawable-state change, even if focus did not
            // change, and runs for the platform's short animation time.
            animatorSet.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.start();
        }
        // Colours change in both modes: a white title on the focused background when focused,
        // otherwise a blue title on the normal background.
        if (focused) {
            ((AppCompatTextView) findCachedView(ViewIds.title)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_item_background_focused));
            return;
        }
        ((AppCompatTextView) findCachedView(ViewIds.title)).setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_item_background));
    }

    /**
     * A missing id is not cached, so it is looked up again on each call and returns null; the
     * callers here cast and dereference the result without checking it.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            this.viewCache.put(id, found);
            return found;
        }
        return view;
    }

    public final void bindVideo(Video video, boolean highlighted) {
        // The overlay and the icon are both set in every bind, so a recycled card never keeps the
        // previous video's highlight.
        findCachedView(ViewIds.highlightOverlay).setVisibility(highlighted ? View.VISIBLE : View.GONE);
        // Cancels any pending load on the thumbnail first, so a late image for the previous video
        // cannot overwrite this one.
        Picasso.get().cancelRequest((ImageView) findCachedView(ViewIds.thumbnail));
        Picasso.get().load(video.getThumbnailUrl()).placeholder(2131231246).into((ImageView) findCachedView(ViewIds.thumbnail));
        ((AppCompatTextView) findCachedView(ViewIds.title)).setText(video.getTitle());
        if (highlighted) {
            ((ImageView) findCachedView(ViewIds.highlightIcon)).setImageResource(2131231250);
            findCachedView(ViewIds.highlightIcon).setVisibility(View.VISIBLE);
            return;
        }
        findCachedView(ViewIds.highlightIcon).setVisibility(View.GONE);
    }

    public final int getImageWidth() {
        // Thumbnail width times the focus scale 1.183; for example, 200px gives (int) 236.6 = 236.
        return (int) (findCachedView(ViewIds.thumbnail).getWidth() * 1.183f);
    }

    // Start of the image once the card is scaled up on focus
    public final float getImageXStart() {
        // Scaling about the centre grows each side by width × 0.183 / 2, so a 200px thumbnail
        // starts 18.3px left of its unscaled x, which is relative to its parent.
        return findCachedView(ViewIds.thumbnail).getX() - ((findCachedView(ViewIds.thumbnail).getWidth() * 0.18299997f) / 2.0f);
    }

    public final float getImageYStart() {
        // The same shift applies to the height, for example 13.725px for 150px, and the result is
        // then moved up by a further 6dp.
        float y = findCachedView(ViewIds.thumbnail).getY() - ((findCachedView(ViewIds.thumbnail).getHeight() * 0.18299997f) / 2.0f);
        Context context = getContext();
        return y - DpConverter.dpToPx(context, 6);
    }
}
