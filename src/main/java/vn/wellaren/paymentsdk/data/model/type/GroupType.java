/*
 * Int constants naming result groups; SOURCE retention keeps this annotation out of compiled
 * classes.
 */
package vn.wellaren.paymentsdk.data.model.type;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface GroupType {
    int FAILURE = -1;
    int CANCEL = 2;
    int UNKNOWN = 1;
    int SUCCESS = 0;
}
