// Stand-in for throrinstudio Android-Validator's ValidatorException (not served): a value that can't be validated.
package com.throrinstudio.android.common.libs.validator;

public class ValidatorException extends Exception {
    public ValidatorException(String message) {
        super(message);
    }
}
