/*
 * Plays the video at the "video_link" intent extra in a VideoView with standard MediaController
 * controls. A cancellable loading dialog covers the wait until the player is prepared; onPrepared
 * then seeks to savedPosition, starts playback and closes the dialog. savedPosition is refreshed
 * in onPause and onConfigurationChanged, so a later prepare on the same instance starts from where
 * playback stopped.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.Logger;

public class VideoPlayActivity extends BaseActivity implements  View.OnClickListener {

    private VideoView videoView;
    private String videoLink;
    /**
     * Playback offset in milliseconds; it is 0 on first load, so the first prepare starts at the
     * beginning.
     */
    private int savedPosition = 0;
    private ProgressDialog loadingDialog;
    private String newsTitle;


    private void bindViews(){

        videoView = (VideoView) findViewById(R.id.VideoView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Android calls this only for configuration changes the activity declares it handles
        // itself; the position is kept for the next prepare.
        savedPosition = videoView.getCurrentPosition();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("On Config Change","LANDSCAPE");

        }
        else{
            Log.e("On Config Change","PORTRAIT");

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        bindViews();
        Intent intent = getIntent();
        videoLink = intent.getStringExtra("video_link");
        newsTitle = intent.getStringExtra("news_title");

        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            // Any exception while setting up the player is logged, and the dialog is closed if it
            // already exists.
            Uri video = Uri.parse(videoLink);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            // The dialog shows until the video is prepared. If an exception is thrown before this
            // line, loadingDialog is still null, so the catch block checks it.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }catch (Exception e){
            Logger.logWarningTagged("video error",e.getMessage());
            if (loadingDialog != null) loadingDialog.dismiss();
            e.printStackTrace();
        }

        // Runs once the player is prepared and reads savedPosition at that moment, not when the
        // listener is registered.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.requestFocus();
                // Seeking before start makes playback begin at the saved offset, with no jump
                // after it has started.
                videoView.seekTo(savedPosition);
                videoView.start();
                loadingDialog.dismiss();
            }
        });

    }

    @Override
    protected void onPause() {
        // Captured before super.onPause, while the player can still report its position.
        savedPosition = videoView.getCurrentPosition();
        super.onPause();
    }
}
