/*
 * Integer result codes kept as shared constants, protected from shrinking by @Keep; SUCCESS is
 * zero, the value the mappers treat as success.
 */
package vn.wellaren.paymentsdk.data;

import android.support.annotation.Keep;

@Keep
public interface ReturnCode {
    int SUCCESS = 0;
    int MAINTENANCE = 9001;
    int UNAUTHORIZED = 9002;
    int MUST_UPDATE_APP = 9003;
    int INVALID_FORMAT = 9004;
    int UNDEFINED = 9006;
    int SPECIAL_MESSAGE_REQUIRE = 9026;
    int INVALID_PARAMETERS = 10001;
    int INTERNAL_SERVER_ERROR = 9000;
}
