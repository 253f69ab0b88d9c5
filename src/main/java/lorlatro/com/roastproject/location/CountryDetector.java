package lorlatro.com.roastproject.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * This class is used to detect the country of the user.
 * It will use the following methods to detect country:
 * 1. If the SIM card is ready, use its ISO country code to detect the country.
 * 2. Otherwise, use system locale country to detect the country.
 */
public class CountryDetector {

    /**
     * Detects the user's country from the SIM card, falling back to the default locale's country.
     */
    public static String detectCountry(Context context) {

        // Only the SIM is checked, not the network, so a phone roaming abroad still reports the
        // country of its SIM.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any SIM state other than ready, including absent or locked, falls back to the locale.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
           // Upper-cased so both branches return codes in the same case as Locale.getCountry(),
           // e.g. "in" becomes "IN".
           return telephonyManager.getSimCountryIso().toUpperCase(Locale.US);

        } else {
            // May return an empty string when the default locale has no country.
            return Locale.getDefault().getCountry();
        }
    }

}
