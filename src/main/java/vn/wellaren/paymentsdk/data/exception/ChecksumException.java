package vn.wellaren.paymentsdk.data.exception;

import android.content.Context;

import java.io.IOException;

import vn.wellaren.paymentsdk.R;

/**
 * Extends IOException rather than WellarenException, so catching WellarenException misses it. The text
 * is resolved at construction.
 */
public class ChecksumException extends IOException {

  public ChecksumException(Context context) {
    super(context.getString(R.string.message_error_invalid_checksum));
  }
}
