/*
 * Shows videos with a thumbnail, source name and description, and opens the matching screen when
 * part of a row is tapped. bindVideo fills each row and uses a bundled image when there is no
 * thumbnail URL. The holder itself is the click listener. The thumbnail and play button open a
 * player, chosen by whether the URL contains youtube.com. The source name opens the source page in
 * the in-app browser.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.BrowserActivity;
import lorlatro.com.roastproject.activity.VideoPlayActivity;
import lorlatro.com.roastproject.activity.YouTubePlayerActivity;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Used to start the screens opened from row taps.
     */
    private Context context;
    private ArrayList<Video> videos;

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        // Assigned from the constructor argument; the adapter only reads it.
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnailView;
        public ImageView playButton;
        public TextView sourceView;
        public TextView descriptionView;
        public TextView sourceTempView;

        public VideoViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.img_thumbnail);
            playButton = (ImageView) view.findViewById(R.id.img_video_play);
            sourceView = (TextView) view.findViewById(R.id.txt_video_source);
            descriptionView = (TextView) view.findViewById(R.id.txt_video_description);
            sourceTempView = (TextView) view.findViewById(R.id.txt_video_source_temp);
            // Only these three views react to taps; the description does not.
            thumbnailView.setOnClickListener(this);
            playButton.setOnClickListener(this);
            sourceView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the row's position is pending is ignored.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Video video = videos.get(position);
            switch (view.getId()) {
                case R.id.img_video_play:
                case R.id.img_thumbnail:
                     boolean isYoutubeVideo=video.videoUrl.contains("youtube.com");
                    if(isYoutubeVideo)
                    {
                        Intent intent = new Intent(context, YouTubePlayerActivity.class);
                        // Both players get the same two extras: the video URL and the source name
                        // as the title.
                        intent.putExtra("video_link", video.videoUrl);
                        intent.putExtra("news_title", video.sourceName);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("video_link", video.videoUrl);
                        intent.putExtra("news_title", video.sourceName);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.txt_video_source:
                    // The source page opens in the in-app browser with its URL and display name.
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("news_link", video.sourceUrl);
                    intent.putExtra("news_link_name", video.sourceName);
                    context.startActivity(intent);
                    break;
                // No other view has this listener, so this branch is never reached by the three
                // wired views.
                default:
                    break;
            }
        }

    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; RecyclerView attaches the row itself. viewType
        // is unused since there is one row type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_fragment, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        Video video = videos.get(position);
        holder.sourceView.setText(video.sourceName);
        holder.descriptionView.setText(video.description);

        // Null and empty URLs both get the bundled default image, and setting it explicitly
        // replaces the thumbnail a recycled row showed before.
        if (video.thumbnailUrl != null && !video.thumbnailUrl.isEmpty()) {
            ImageDisplayHelper.loadVideoImage(video.thumbnailUrl, holder.thumbnailView);
        } else {
            holder.thumbnailView.setImageResource(R.mipmap.video_default_image_new);
        }
    }
}
