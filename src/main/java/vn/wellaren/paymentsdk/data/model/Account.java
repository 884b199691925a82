/*
 * Parcelable holder for an account name and number, filled by Gson from the gateway's JSON keys
 * and passed between components as a Parcel.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The bank's receiving account, as the gateway lists it with the bank.
 */
public class Account implements Parcelable {

  /**
   * Android reads this field by name when it rebuilds an Account from a Parcel.
   */
  public static final Creator<Account> CREATOR = new AccountCreator();
  @Expose @SerializedName("AccountName") private String accountName;
  @Expose @SerializedName("AccountNumber") private String accountNumber;

  /**
   * Reads in writeToParcel's order.
   */
  protected Account(final Parcel in) {
    accountName = in.readString();
    accountNumber = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(accountName);
    dest.writeString(accountNumber);
  }
}
