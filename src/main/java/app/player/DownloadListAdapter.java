/*
 * Shows a list of videos where each row has a thumbnail, a title and one state marker: a lock, a
 * loading view, a download button or nothing. Rows at position 3 and above are locked unless the
 * repository reports a subscription. That flag is read in the constructor and again in
 * refreshPremium. setItems replaces the rows and setDownloadedIds replaces the ids shown as
 * loading, and both rebind rows. A row tap calls onVideoClicked with the video and its bound
 * position, and a tap on the download button calls onDownloadClicked.
 */
package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VideoRepository;

import app.ui.CollectionExtensionsKt;
import app.ui.RecyclerViewExtensionsKt;

import functional.BinaryFunction;
import functional.UnaryFunction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syvonix.loolookids.model.Video;
import net.syvonix.tralala.R;

import kotlin.Unit;
import kotlin.collections.SetsKt;

public final class DownloadListAdapter
        extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {
    private final VideoRepository repository;
    private final BinaryFunction<? super Video, ? super Integer, Unit> onVideoClicked;
    private final UnaryFunction<? super Video, Unit> onDownloadClicked;
    /**
     * Cached subscription state. It changes only in refreshPremium, so rows stay locked after a
     * purchase until that method is called.
     */
    private boolean premium;
    private final List<Video> items = new ArrayList<>();
    /**
     * Ids of videos drawn with the loading view instead of a button. It starts empty so contains()
     * works before the first setDownloadedIds call.
     */
    private Set<String> downloadedIds = SetsKt.emptySet();

    /**
     * Static bridge used by the bound click lambda, so the callback is read from the adapter at
     * click time.
     */
    private static void onDownloadClick(
            DownloadListAdapter adapter,
            Video video,
            View view
    ) {
        adapter.onDownloadClicked.invoke(video);
    }

    private static void onItemClick(
            DownloadListAdapter adapter,
            Video video,
            int position,
            View view
    ) {
        adapter.onVideoClicked.invoke(video, position);
    }

    /**
     * Looks up the row's child views once per created holder, so binding a recycled row does not
     * search the layout again.
     */
    public final class DownloadViewHolder
            extends RecyclerView.ViewHolder {
        private final ImageView blockedIcon;
        private final ImageView stateIcon;
        private final ImageView thumbnail;
        private final TextView titleView;
        private final View loadingView;

        public ImageView getBlockedIcon() {
            return blockedIcon;
        }

        public ImageView getStateIcon() {
            return stateIcon;
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getLoadingView() {
            return loadingView;
        }

        public DownloadViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivThumbnail);
            this.blockedIcon = itemView.findViewById(R.id.ivBlocked);
            this.stateIcon = itemView.findViewById(R.id.ivState);
            this.loadingView = itemView.findViewById(R.id.vLoading);
            this.titleView = itemView.findViewById(R.id.tvTitle);
        }
    }

    public DownloadListAdapter(
            VideoRepository repository,
            BinaryFunction<? super Video, ? super Integer, Unit> onVideoClicked,
            UnaryFunction<? super Video, Unit> onDownloadClicked
    ) {
        this.repository = repository;
        this.onVideoClicked = onVideoClicked;
        this.onDownloadClicked = onDownloadClicked;
        this.premium = repository.isSubscribed();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        Video video = items.get(position);
        // Only the first three videos are free without premium
        boolean isLocked = position >= 3 && !premium;
        // Visibility is set in both cases because holders are reused. A holder first bound at
        // locked position 5 may later show free position 1 and must lose the lock icon.
        int blockedVisibility = View.GONE;
        ImageView blockedView = holder.getBlockedIcon();
        if (isLocked) {
            blockedVisibility = View.VISIBLE;
        }
        blockedView.setVisibility(blockedVisibility);
        // Stops any thumbnail load still running for this reused ImageView, so an older row's
        // image cannot land on top of the new one.
        Picasso.get().cancelRequest(holder.getThumbnail());
        Picasso.get().load(video.getThumbnailUrl()).placeholder(2131231246).into(holder.getThumbnail());
        holder.getTitleView().setText(video.getTitle());

        // Branch order sets priority: locked beats loading, loading beats "not cached" (download
        // button), and a cached video shows neither marker.
        if (isLocked) {
            holder.getStateIcon().setImageResource(2131231250);
            holder.getStateIcon().setVisibility(View.VISIBLE);
            holder.getLoadingView().setVisibility(View.GONE);
            // Clearing the listener and clickability keeps a reused download button from starting
            // a download on a locked row.
            holder.getStateIcon().setOnClickListener(null);
            holder.getStateIcon().setClickable(false);
        } else if (downloadedIds.contains(video.getIdentifier())) {
            holder.getLoadingView().setVisibility(View.VISIBLE);
            holder.getStateIcon().setVisibility(View.GONE);
        } else if (!repository.isVideoCached(video)) {
            holder.getStateIcon().setImageResource(2131231251);
            holder.getStateIcon().setVisibility(View.VISIBLE);
            holder.getLoadingView().setVisibility(View.GONE);
            holder.getStateIcon()
                    .setOnClickListener(view -> onDownloadClick(this, video, view));
        } else {
            holder.getStateIcon().setVisibility(View.GONE);
            holder.getLoadingView().setVisibility(View.GONE);
        }

        // The position captured here is the one passed to onVideoClicked, so it is only current
        // while the row has not moved.
        holder.itemView.setOnClickListener((view) -> onItemClick(this, video, position, view));
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_video_player, container, false);
        return new DownloadViewHolder(view);
    }

    public final void setDownloadedIds(Set<String> downloadedIds) {
        this.downloadedIds = downloadedIds;
        // Any row may switch between loading and its other states, so every row is rebound.
        notifyDataSetChanged();
    }

    public final void setItems(List<Video> items) {
        // The diff receives the old contents before replaceAll overwrites them, so both lists are
        // still available to compare.
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, this.items, items);
        CollectionExtensionsKt.replaceAll(this.items, items);
        // Lock state and click position follow a row's place, so rows that moved are bound again.
        notifyItemRangeChanged(0, this.items.size());
    }

    public final void refreshPremium() {
        this.premium = this.repository.isSubscribed();
        // The lock boundary depends on this flag for every row at position 3 and above, so all
        // rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
