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
    public static String deviceType = "1";
    public static String deviceToken = "";

    // is app enabled
    public static boolean isEnabled = true;

    // Set (e.g. -Droast.server.url=http://127.0.0.1:8080) to send every service URL to that scheme and host.
    public static final String SERVER_PROPERTY = "roast.server.url";

    /**
     * Replaces scheme and host of a fixed URL with the roast.server.url setting; unchanged when unset.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return slash < 0 ? server : server + url.substring(slash);
    }

}
