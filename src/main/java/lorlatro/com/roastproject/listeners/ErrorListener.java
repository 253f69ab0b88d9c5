/*
 * Same shape as ErrorHandler: an exception plus a user profile.
 */
package lorlatro.com.roastproject.listeners;

import lorlatro.com.roastproject.models.UserProfile;

public interface ErrorListener {
    public void onError(Exception e, UserProfile oUser);
}
