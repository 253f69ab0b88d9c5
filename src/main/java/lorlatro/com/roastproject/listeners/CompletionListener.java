/*
 * Callback with no arguments, invoked when some operation finishes.
 */
package lorlatro.com.roastproject.listeners;

public interface CompletionListener {
    public void onComplete();
}
