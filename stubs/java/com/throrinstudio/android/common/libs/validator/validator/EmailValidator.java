// Stand-in for throrinstudio Android-Validator's EmailValidator (not served): accepts a well-formed e-mail address.
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;
import android.util.Patterns;

public class EmailValidator {
    public EmailValidator(Context context) {
    }

    public boolean isValid(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }
}
