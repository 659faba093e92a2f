/*
 * Shows videos as VideoCardView rows and hands each card its video and a lock flag. Rows at
 * position 3 and above are locked without a subscription. The subscription state is cached at
 * construction and refreshed only through refreshPremium. setItems replaces the contents and
 * rebinds all rows, and a row tap reports the video and its bound position to onVideoClicked.
 */
package app.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VideoRepository;

import app.home.mvp.VideoCardView;

import app.ui.CollectionExtensionsKt;
import app.ui.RecyclerViewExtensionsKt;

import functional.BinaryFunction;

import java.util.ArrayList;
import java.util.List;

import net.syvonix.loolookids.model.Video;

import kotlin.Unit;

public final class VideoListAdapter
        extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private final VideoRepository repository;
    private final BinaryFunction<? super Video, ? super Integer, Unit> onVideoClicked;
    /**
     * Read once in the constructor and again only in refreshPremium, so subscription changes take
     * effect only after that call.
     */
    private boolean premium;
    private final List<Video> items = new ArrayList<>();

    /**
     * Static bridge called by the bound lambda, forwarding the video and the position captured at
     * bind time.
     */
    private static void onItemClick(
            VideoListAdapter adapter,
            Video video,
            int position,
            View view
    ) {
        adapter.onVideoClicked.invoke(video, position);
    }

    public final class VideoViewHolder
            extends RecyclerView.ViewHolder {
        private final VideoCardView playerView;

        /**
         * The card is the whole row view, so the holder keeps it directly instead of looking up
         * child views.
         */
        public VideoViewHolder(VideoCardView itemView) {
            super(itemView);
            this.playerView = itemView;
        }

        public final VideoCardView getPlayerView() {
            return this.playerView;
        }
    }

    public VideoListAdapter(
            VideoRepository repository,
            BinaryFunction<? super Video, ? super Integer, Unit> onVideoClicked
    ) {
        this.repository = repository;
        this.onVideoClicked = onVideoClicked;
        this.premium = repository.isSubscribed();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Video video = items.get(position);
        // Only the first three videos are free without premium
        boolean isLocked = position >= 3 && !premium;
        // Drawing the lock is left to the card. At position 3 without premium, the flag is true.
        holder.getPlayerView().bindVideo(video, isLocked);
        holder.itemView.setOnClickListener((view) -> onItemClick(this, video, position, view));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        Context context = container.getContext();
        // Cards are built in code rather than inflated, so no layout parent is attached here and
        // the RecyclerView adds the card itself.
        VideoCardView cardView = new VideoCardView(context, null, 0, false);
        return new VideoViewHolder(cardView);
    }

    public final void setItems(List<Video> items) {
        // Old and new contents go to the diff before replaceAll overwrites this.items.
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, this.items, items);
        CollectionExtensionsKt.replaceAll(this.items, items);
        // Lock state and click position follow a row's place, so rows that moved are bound again.
        notifyItemRangeChanged(0, this.items.size());
    }

    public final void refreshPremium() {
        this.premium = this.repository.isSubscribed();
        // Every row at position 3 and above may change lock state, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
