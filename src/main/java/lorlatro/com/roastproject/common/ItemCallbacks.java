package lorlatro.com.roastproject.common;

/**
 * This class gives item callbacks like item selected listener and other listener.
 */
public abstract class ItemCallbacks {

    /**
     * Receives the plain string of the item that was picked, removed or changed; no position or
     * object is passed.
     */
    public interface ItemListener {
        public void onItemSelected(String selectedItem);

        public void onItemRemoved(String deletedItem);

        public void onItemChanged(String item);
    }
}
