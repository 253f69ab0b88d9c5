/*
 * Shows app-wide blocking dialogs on the activity from AppUtils.getCurrentActivity, doing nothing
 * when there is none. The update prompt opens the store on Update and stays up, since it is not
 * dismissed on click; Exit ends the process. The maintenance notice goes through
 * showTitledMessage, so its Ok also ends the process, and hideDialog, via hideAlert, can close
 * only that notice, not the update prompt.
 */
package lorlatro.com.roastproject.util;

public class UpdateDialogs {

    private static boolean dialogShown = false;

    public static void showUpdateDialog() {
        if (AppUtils.getCurrentActivity() != null) {
            DialogUtils.showConfirmDialog(AppUtils.getCurrentActivity(), "Update", "Roast just got better! Update the app ASAP for Happier Roasting.", "Update", "Exit", new Runnable()
            {
                @Override
                public void run() {
                    AppUtils.openPlayStore();
                }
            }, new Runnable()
            {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, false);
        }
    }

    public static void showMaintenanceDialog() {
            if (AppUtils.getCurrentActivity() != null) {
            DialogUtils.showTitledMessage(AppUtils.getCurrentActivity(), "Server is under Maintenance. Try after Some Time.", "Maintenance", new Runnable()
            {
                @Override
                public void run() {
                    System.exit(0);
                }
            });
        }
    }

    public static void hideDialog() {
        if (AppUtils.getCurrentActivity() != null) {
            DialogUtils.hideAlert(AppUtils.getCurrentActivity());
        }
    }
}
