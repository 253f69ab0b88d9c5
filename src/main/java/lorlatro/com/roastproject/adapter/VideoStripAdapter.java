/*
 * Lays out Video entries in a RecyclerView strip. Each row, built from row_video_strip, shows a
 * source name, a description and a thumbnail loaded with ImageDisplayHelper or a default image.
 * The context passed to the constructor is the one row taps use to start activities. Thumbnail and
 * play-icon taps open the video: URLs containing "youtube.com" go to YouTubePlayerActivity and all
 * others to VideoPlayActivity, both with the link and source name as extras. A tap on the source
 * name opens the video's sourceUrl in BrowserActivity.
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

public class VideoStripAdapter extends RecyclerView.Adapter<VideoStripAdapter.VideoViewHolder> {

    private ArrayList<Video> items;
    private Context context;

    public VideoStripAdapter(Context context, ArrayList<Video> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return items != null ? items.size() : 0;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    public void bindVideo(VideoViewHolder holder, int position) {

        Video video = items.get(position);

        holder.sourceText.setText(video.sourceName);
        holder.descriptionText.setText(video.description);

        // A null or empty thumbnail URL gets the default image, which also replaces a picture left
        // on a recycled row.
        if (video.thumbnailUrl != null && !video.thumbnailUrl.isEmpty()) {
            ImageDisplayHelper.loadVideoImage(video.thumbnailUrl, holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.mipmap.video_default_image_new);
        }


    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_strip, parent, false);
        return new VideoViewHolder(v);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public ImageView playIcon;
        public TextView sourceText;
        public TextView descriptionText;
        public TextView sourceTempText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            playIcon = (ImageView) itemView.findViewById(R.id.img_video_play);
            sourceText = (TextView) itemView.findViewById(R.id.txt_video_source);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_video_description);
            sourceTempText = (TextView) itemView.findViewById(R.id.txt_video_source_temp);
            // Only these three views react to taps; the rest of the row and sourceTempText do not.
            thumbnail.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            sourceText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Reads the position at tap time and skips rows that have none, such as one being
            // removed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Video video = items.get(position);
            // Dispatches on the tapped view's id, and the thumbnail and play icon share the play
            // branch.
            switch (v.getId()) {
                case R.id.img_thumbnail:
                case R.id.img_video_play:

                    // Plain substring test: a URL on the youtube.com host matches, while a short
                    // youtu.be link does not and is sent to VideoPlayActivity.
                    if (video.videoUrl.contains("youtube.com")) {
                        Intent ytplay = new Intent(context, YouTubePlayerActivity.class);
                        ytplay.putExtra("video_link", video.videoUrl);
                        ytplay.putExtra("news_title", video.sourceName);
                        context.startActivity(ytplay);
                    } else {
                        Intent play = new Intent(context, VideoPlayActivity.class);
                        play.putExtra("video_link", video.videoUrl);
                        play.putExtra("news_title", video.sourceName);
                        context.startActivity(play);
                    }
                    break;
                case R.id.txt_video_source:

                    // Uses "news_link" and "news_link_name" as extra keys, unlike the "video_link"
                    // and "news_title" keys given to the player activities.
                    Intent browser = new Intent(context, BrowserActivity.class);
                    browser.putExtra("news_link", video.sourceUrl);
                    browser.putExtra("news_link_name",video.sourceName);
                    context.startActivity(browser);
                    break;

            }
        }
    }
}
