/*
 * Posts a status update to Twitter through the Twitter SDK's StatusesService and forwards success
 * or failure to an optional TweetCallback. If no service client is available, the method returns
 * without posting and without invoking the callback.
 */
package lorlatro.com.roastproject.share;

import android.content.Context;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import lorlatro.com.roastproject.util.Logger;

public class TwitterPoster
{
    public interface TweetCallback
    {
        void onSuccess();

        void onFailure(Exception e);
    }

    public static void postTweet(Context context, String text, final TweetCallback callback)
    {
        StatusesService statusesServiceClient=TwitterCore.a().k().c();
        // When the client is null, nothing is sent and the callback is never called, so callers
        // cannot rely on always receiving a result.
        if(statusesServiceClient!=null)
        {
            // Only the text is supplied. The remaining arguments before the callback are all null,
            // which leaves the other optional update parameters unset.
            statusesServiceClient.update
            (
                    text,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    new Callback<Tweet>()
                    {
                        @Override
                        public void success(Result<Tweet> result)
                        {
                            Logger.logMessage("Tweeted successfully.");
                            // Both outcomes check the callback for null, so a caller may pass null
                            // and simply rely on the log lines.
                            if(callback!=null)
                            {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void failure(TwitterException e)
                        {
                            Logger.logWarning("Tweet failed " + e);
                            if(callback!=null)
                            {
                                callback.onFailure(e);
                            }
                        }
                    }
            );
        }
    }
}
