/*
 * Lists video titles in a RecyclerView and passes the tapped Video to the listener given at
 * construction. updateVideos first dispatches change notifications between the held list and the
 * new one, then copies the new items into the held list.
 */
package search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import functional.UnaryFunction;

import java.util.ArrayList;
import java.util.List;

import app.ui.CollectionExtensionsKt;
import app.ui.RecyclerViewExtensionsKt;

import net.syvonix.loolookids.model.Video;
import net.syvonix.tralala.R;

import kotlin.Unit;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final List<Video> videos = new ArrayList<>();
    private final UnaryFunction<? super Video, Unit> listener;

    public VideoAdapter(UnaryFunction<? super Video, Unit> listener) {
        this.listener = listener;
    }

    public final void updateVideos(List<Video> items) {
        // Runs while videos still holds the previous contents; only the next line replaces them.
        RecyclerViewExtensionsKt.dispatchDiffUpdates(this, videos, items);
        CollectionExtensionsKt.replaceAll(videos, items);
    }

    @Override
    public void onBindViewHolder(VideoAdapter.VideoViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.getTitleView().setText(video.getTitle());
        // Captures the bound Video rather than the position. A recycled holder gets a new listener
        // on each bind and reports the video it currently shows.
        holder.itemView.setOnClickListener(v -> notifyItemClicked(video));
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new VideoViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused by every later bind.
            titleView = itemView.findViewById(R.id.tvVideo);
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    private void notifyItemClicked(Video video) {
        listener.invoke(video);
    }

}
