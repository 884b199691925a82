// Stand-in for throrinstudio Android-Validator's PhoneValidator (not served): accepts 8 to 15 digits, an optional
// leading '+', and spaces, dots, dashes or brackets between them.
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.ValidatorException;

public class PhoneValidator {
    public PhoneValidator(Context context) {
    }

    public boolean isValid(String value) throws ValidatorException {
        if (value == null) {
            throw new ValidatorException("No phone number to validate");
        }
        return value.trim().matches("\\+?[\\d .()\\-]+") && value.replaceAll("\\D", "").matches("\\d{8,15}");
    }
}
