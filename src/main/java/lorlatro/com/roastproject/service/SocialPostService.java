/*
 * Posts the text from the post extra to Facebook and Twitter on the worker thread. Facebook is
 * used only when the posttofb extra is true and posting is enabled for "1". Twitter depends only
 * on posting being enabled for "2". A blank or missing post sends nothing, and specific auth
 * failures log the user out of that network.
 */
package lorlatro.com.roastproject.service;

import android.app.IntentService;
import android.content.Intent;

import com.twitter.sdk.android.core.o;

import lorlatro.com.roastproject.share.FacebookPoster;
import lorlatro.com.roastproject.share.TwitterPoster;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UserSession;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SocialPostService extends IntentService {

    public SocialPostService() {
        super("SocialPostService");
    }

    /**
     * Lets the worker thread take a given name; the default constructor uses "SocialPostService".
     */
    public SocialPostService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
      // A restart can deliver a null intent; there is nothing to post then.
      if (intent == null) return;
      String post=intent.getStringExtra("post");
      boolean isFacebookPost=intent.getBooleanExtra("posttofb",false);
        // trim().isEmpty() drops a post of only spaces, such as "   ", as well as an empty one.
        if(post!=null && !post.trim().isEmpty()){
            if(isFacebookPost && UserSession.isPostEnabled("1")){
                FacebookPoster poster=new FacebookPoster();
                poster.post(post, new FacebookPoster.PostCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        try {
                            // A failure without a message does not log the user out.
                            if ("OAuthException".equalsIgnoreCase(exception.getMessage())) {
                                AppUtils.logOutFacebook();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (UserSession.isPostEnabled("2")) {
                // Only the tweet text gets appendSignature; the Facebook post goes out as given.
                TwitterPoster.postTweet(this, AppUtils.appendSignature(post), new TwitterPoster.TweetCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        try {
                            if (exception != null) {
                                // Logs out of Twitter only for an exception of type o with that
                                // message, compared without case; a null message throws here and
                                // is only printed by the catch below.
                                if (exception instanceof o && exception.getMessage().equalsIgnoreCase("No authentication challenges found")) {
                                    AppUtils.logOutTwitter();
                                }
                            }
                        }catch(Exception e){
                                e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
