/*
 * Gson-serializable pair of a checksum and a merchant ID, sent under the CheckSum and MerchantID
 * keys. Instances come only from create, and the final fields have no getters.
 */
package vn.wellaren.paymentsdk.data.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantSignature {

  @Expose
  @SerializedName("CheckSum")
  @NonNull
  private final String checksum;

  @Expose
  @SerializedName("MerchantID")
  @NonNull
  private final String merchantId;

  private MerchantSignature(@NonNull final String checksum, @NonNull final String merchantId) {
    this.checksum = checksum;
    this.merchantId = merchantId;
  }

  /**
   * Passes both values through unchanged; nothing here computes or checks the checksum.
   */
  public static MerchantSignature create(@NonNull final String checksum,
      @NonNull final String merchantId) {
    return new MerchantSignature(checksum, merchantId);
  }
}
