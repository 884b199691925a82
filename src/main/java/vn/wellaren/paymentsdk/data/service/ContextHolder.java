/*
 * Holds no state: the constructor takes a Context and keeps no reference.
 */
package vn.wellaren.paymentsdk.data.service;

import android.content.Context;

public class ContextHolder {
    public ContextHolder(Context mContext) {
    }
}
