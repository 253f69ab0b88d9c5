/*
 * Posts a text message to the Facebook Graph "me/feed" edge and reports the outcome through
 * PostCallback. It also offers a static check for the "publish_actions" permission. post wraps the
 * text as {"message": text}, creates a GraphRequest whose completion handler sorts the response
 * into success or failure, and starts that request. Every outcome goes through notifySuccess or
 * notifyFailure, and both skip a null callback, so callers may pass null.
 */
package lorlatro.com.roastproject.share;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.Set;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.Logger;

public class FacebookPoster
{
    public interface PostCallback
    {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Null-safe helper that lets post be called without a callback.
     */
    private static void notifySuccess(PostCallback callback)
    {
        if(callback!=null)
        {
            callback.onSuccess();
        }
    }

    private static void notifyFailure(PostCallback callback, Exception e)
    {
        if(callback!=null)
        {
            callback.onFailure(e);
        }
    }

    public void post(String message, final PostCallback callback)
    {
        try
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("message", message);

            // The completion handler runs when the Graph call finishes. Failures that happen
            // before the request starts are handled by the outer catch instead.
            GraphRequest graphRequest=GraphRequest.newPostRequest(AccessToken.a(), "me/feed", jsonObject, new GraphRequest.Callback()
            {
                @Override
                public void onCompleted(GraphResponse response)
                {
                    // A null response invokes neither callback method, so the caller gets no
                    // notification at all.
                    if(response!=null)
                    {
                        try
                        {
                            Logger.logMessage("sendPostToFacebook Response= " + response.toString());

                            // No error and a JSON body means the post went through
                            if(response.a()==null && response.b()!=null)
                            {
                                notifySuccess(callback);
                            }
                            else if(response.a()!=null)
                            {
                                // If the c() value of a non-null response.a() equals
                                // "OAuthException", ignoring case, the failure carries a new
                                // Exception with that text. Otherwise it carries whatever
                                // response.a().e() returns.
                                if(response.a().c().equalsIgnoreCase("OAuthException"))
                                {
                                    notifyFailure(callback, new Exception("OAuthException"));
                                }
                                else
                                {
                                    notifyFailure(callback, response.a().e());
                                }
                            }
                            else
                            {
                                // Reached when response.a() and response.b() are both null.
                                notifyFailure(callback, new Exception("Facebook post error"));
                            }
                        }
                        catch(Exception e)
                        {
                            // Any exception thrown while inspecting the response is sent to
                            // onFailure instead of escaping the handler.
                            notifyFailure(callback, e);
                        }
                    }
                }
            });
            graphRequest.j();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Setup failures, such as building the JSON body or creating the request, are reported
            // through the same callback.
            notifyFailure(callback, e);
        }
    }

    public static boolean canPublish()
    {
        return hasPermission("publish_actions");
    }

    /**
     * Returns false when the permission set is null or when reading it throws, so only an explicit
     * match yields true.
     */
    private static boolean hasPermission(String permission)
    {
        try
        {
            Set<String> permissions=AccessToken.a().d();
            if(permissions!=null)
            {
                return permissions.contains(permission);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
