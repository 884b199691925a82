// Stand-in for throrinstudio Android-Validator's NumberValidator (not served): accepts digits only.
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

public class NumberValidator {
    public NumberValidator(Context context) {
    }

    public boolean isValid(String value) {
        return value != null && value.matches("\\d+");
    }
}
