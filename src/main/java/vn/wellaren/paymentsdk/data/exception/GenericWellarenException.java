/*
 * Error with no code, text or resource id, so its message resolves to the default error string.
 */
package vn.wellaren.paymentsdk.data.exception;

public class GenericWellarenException extends WellarenException {
}
