package vn.wellaren.paymentsdk.data.converter;

import android.support.annotation.Keep;

import vn.wellaren.paymentsdk.data.model.Order;

/**
 * Accepts any type T, so which inputs are supported is not checked at compile time.
 */
@Keep
public interface OrderConverter {

  /**
   * Converts the specified object to an order.
   */
  <T> Order convert(T data);
}
