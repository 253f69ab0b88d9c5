/*
 * Single-method contract so callers can ask an implementing object to refresh itself.
 */
package lorlatro.com.roastproject.activity;

public interface Refreshable {
    public void refresh();
}
