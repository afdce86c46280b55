/*
 * Checks the static Validation predicates on sample inputs: mobile numbers, email, password
 * length, and whether a name uses Persian or English script.
 */
package com.selrafen.common_context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrafen.common_context.my_class.Validation;

import org.junit.Test;

public class ValidationTest {

    @Test
    public void mobileIsAnIranianMobileNumber() {
        // Eleven digits starting with 09 pass in Latin or Persian digits; ten digits, a landline
        // prefix or null fail.
        assertTrue(Validation.mobile("09121234567"));
        assertTrue(Validation.mobile("۰۹۱۲۱۲۳۴۵۶۷"));
        assertFalse(Validation.mobile("0912123456"));
        assertFalse(Validation.mobile("02112345678"));
        assertFalse(Validation.mobile(null));
    }

    @Test
    public void emailAndPassword() {
        assertTrue(Validation.email("ali@example.com"));
        assertFalse(Validation.email("ali@example"));
        assertFalse(Validation.email(""));
        // Six characters pass and five fail, so the boundary lies between them.
        assertTrue(Validation.password("123456"));
        assertFalse(Validation.password("12345"));
    }

    @Test
    public void namesAreCheckedForTheirScript() {
        assertTrue(Validation.isPersian("علی رضایی"));
        assertFalse(Validation.isPersian("Ali"));
        assertTrue(Validation.isEnglish("Ali Rezaei"));
        assertFalse(Validation.isEnglish("علی"));
        // A digit makes an otherwise English name fail.
        assertFalse(Validation.isEnglish("Ali2"));
    }
}
