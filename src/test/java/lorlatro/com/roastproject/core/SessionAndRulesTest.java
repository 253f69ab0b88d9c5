/*
 * Checks ValidationUtils.isValid, which takes a value and a rule name, against accepted and
 * rejected inputs for each rule. The cases cover surrounding spaces, missing parts of an email,
 * forbidden characters in usernames, phone lengths and a null value.
 */
package lorlatro.com.roastproject.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static lorlatro.com.roastproject.util.ValidationUtils.isValid;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The form rules of ValidationUtils that the sign-up, sign-in and profile forms rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAndRulesTest {

    @Test
    public void formRulesAndTheirEdges() {
        // Leading and trailing spaces don't make an email invalid. A host without a dot, an
        // address without @, or an empty string does.
        assertTrue(isValid(" ann.b+1@mail.example.com ", "email"));
        assertFalse(isValid("ann@example", "email"));
        assertFalse(isValid("ann.example.com", "email"));
        assertFalse(isValid("", "email"));

        // A single character is a valid password, but spaces alone are not.
        assertTrue(isValid("x", "pass"));
        assertFalse(isValid("   ", "pass"));

        // Letters, digits, underscore and dot pass as a username; a space or a hyphen does not.
        assertTrue(isValid("Ann_b.2", "user"));
        assertFalse(isValid("ann b", "user"));
        assertFalse(isValid("ann-b", "user"));
        assertFalse(isValid("", "user"));

        // Phone numbers of 10 digits, or a plus sign and 15 digits, pass. 9 or 16 digits, an inner
        // space or a letter fail.
        assertTrue(isValid("0123456789", "phone_number"));
        assertTrue(isValid("+491511234567890", "phone_number"));
        assertFalse(isValid("012345678", "phone_number"));
        assertFalse(isValid("0123456789012345", "phone_number"));
        assertFalse(isValid("0151 1234567", "phone_number"));
        assertFalse(isValid("01511234567x", "phone_number"));

        assertFalse(isValid(null, "pass"));
        // Under the rule name "name", the one-letter value x is rejected.
        assertFalse(isValid("x", "name"));
    }
}
