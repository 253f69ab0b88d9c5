package lorlatro.com.roastproject.util;

public class AppConfig {
    public static boolean  debugMode = false;
    public static String apiVersion = "2";
    public static String platformId = "1";
    /**
     * Computed once when the class is first loaded, so a later change to platformId does not
     * update this flag.
     */
    public static boolean isAndroidPlatform=AppConfig.platformId.equalsIgnoreCase("1")?true:false;
    /**
     * Computed once when the class is first loaded, so a later change to apiVersion does not
     * update this flag.
     */
    public static boolean isLegacyApi = AppConfig.apiVersion.equalsIgnoreCase("1")?true:false;
    public static String defaultTabId = "1";
    public static String pendingMessage = "";

    // is app enabled
    public static boolean isEnabled = true;

}
