/*
 * Order handed to the SDK: checksum and order info strings serialized by Gson under CheckSum and
 * OrderInfo, plus a local cash amount. Callers assemble it through Builder, and it crosses
 * component boundaries as a Parcelable that carries all three fields.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Order implements Parcelable {

  public static final Creator<Order> CREATOR = new OrderCreator();
  @Expose
  @SerializedName("CheckSum")
  private final String checksum;
  @Expose
  @SerializedName("OrderInfo")
  private final String orderInfo;


  private double cashAmount;

  /**
   * Reads in the same order writeToParcel writes: checksum, order info, then cash amount.
   */
  protected Order(final Parcel in) {
    checksum = in.readString();
    orderInfo = in.readString();
    cashAmount = in.readDouble();
  }

  /**
   * Copies builder values as they are; unset strings stay null and cashAmount stays 0.0.
   */
  public Order(@NonNull final Builder builder) {
    checksum = builder.checksum;
    orderInfo = builder.orderInfo;
    cashAmount = builder.cashAmount;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public double getCashAmount() {
    return cashAmount;
  }

  public String getChecksum() {
    return checksum;
  }

  public String getOrderInfo() {
    return orderInfo;
  }

  /**
   * Prints only the two strings; cashAmount is left out of the text.
   */
  @Override
  public String toString() {
    return "Order{" +
        "checksum='" + checksum + '\'' +
        ", orderInfo='" + orderInfo + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(checksum);
    dest.writeString(orderInfo);
    dest.writeDouble(cashAmount);
  }

  /**
   * Order builder.
   */
  @Keep
  public static class Builder {

    /**
     * Package-private so the Order constructor can read them directly.
     */
    double cashAmount;
    String checksum;
    String orderInfo;


    /**
     * Package-private, so outside callers start from Order.newBuilder.
     */
    Builder() {
    }

    @NonNull
    public Order build() {
      return new Order(this);
    }

    @NonNull
    public Builder cashAmount(final double cashAmount) {
      this.cashAmount = cashAmount;
      return this;
    }

    @NonNull
    public Builder checksum(@NonNull final String checksum) {
      this.checksum = checksum;
      return this;
    }

    @NonNull
    public Builder orderInfo(@NonNull final String orderInfo) {
      this.orderInfo = orderInfo;
      return this;
    }

  }
}
