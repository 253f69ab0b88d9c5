package lorlatro.com.roastproject.util;

import android.util.Patterns;

/**
 * Form field rules: "email", "pass", "user" and "phone_number".
 */
public class ValidationUtils {

    /**
     * False for null text or an unknown rule.
     */
    public static boolean isValid(String text, String rule) {
        if (text == null || rule == null) return false;
        String value = text.trim();
        switch (rule) {
            case "email":
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case "pass":
                return !value.isEmpty();
            case "user":
                return value.matches("[A-Za-z0-9._]+");
            case "phone_number":
                return value.matches("\\+?[0-9]{10,15}");
            default:
                return false;
        }
    }
}
