/*
 * Parcelable holder for an installment period, its fee and its monthly amount, filled by Gson from
 * the gateway's JSON keys and carried in a Parcel.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The installment terms the fee lookup returns; they are sent back unchanged with the payment.
 */
public class InstallmentFeeInfo implements Parcelable {

  /**
   * Android reads this field by name to rebuild the object from a Parcel.
   */
  public static final Creator<InstallmentFeeInfo> CREATOR = new InstallmentFeeInfoCreator();
  /**
   * The period is an int and both amounts are longs; each Parcel read must use the same type as
   * its write, or the values shift.
   */
  @Expose @SerializedName("InstallmentPeriod") private int installmentPeriod;
  @Expose @SerializedName("InstallmentFee") private long installmentFee;
  @Expose @SerializedName("MonthlyAmount") private long monthlyAmount;

  /**
   * Reads in writeToParcel's order.
   */
  protected InstallmentFeeInfo(final Parcel in) {
    installmentPeriod = in.readInt();
    installmentFee = in.readLong();
    monthlyAmount = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(installmentPeriod);
    dest.writeLong(installmentFee);
    dest.writeLong(monthlyAmount);
  }
}
