/*
 * Fee breakdown for one bank, filled by Gson from server fields and carried between components as
 * a Parcelable. Amounts are whole-number longs, and the two formula fields hold strings exactly as
 * the server sends them. Only the bank fee, total, partner formula and installment info have
 * getters; the installment part is a nested Parcelable.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankFeeInfo implements Parcelable {

  public static final Creator<BankFeeInfo> CREATOR = new BankFeeInfoCreator();
  @Expose @SerializedName("BankCode") private String bankCode;
  @Expose @SerializedName("BankFee") private long bankFee;
  @Expose @SerializedName("BankName") private String bankName;
  @Expose @SerializedName("FeeTotal") private long feeTotal;
  /**
   * The JSON key, not the Java field name, must match the server, so the annotation value must
   * stay exactly as written.
   */
  @Expose @SerializedName("FeeTotalFormular") private String feeTotalFormula;
  @Expose @SerializedName("PartnerFeeFormular") private String partnerFeeFormula;
  @Expose @SerializedName("InstallmentFeeInfo") private InstallmentFeeInfo installmentFeeInfo;

  public BankFeeInfo() {

  }

  /**
   * Reads fields in writeToParcel's order; the nested InstallmentFeeInfo is loaded with its own
   * class loader.
   */
  protected BankFeeInfo(final Parcel in) {
    bankCode = in.readString();
    bankFee = in.readLong();
    bankName = in.readString();
    feeTotal = in.readLong();
    feeTotalFormula = in.readString();
    partnerFeeFormula = in.readString();
    installmentFeeInfo = in.readParcelable(InstallmentFeeInfo.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public long getBankFee() {
    return bankFee;
  }

  public long getFeeTotal() {
    return feeTotal;
  }

  public InstallmentFeeInfo getInstallmentFeeInfo() {
    return installmentFeeInfo;
  }

  public String getPartnerFeeFormula() {
    return partnerFeeFormula;
  }

  /**
   * Same field order as the Parcel constructor reads, ending with the nested installment info.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bankCode);
    dest.writeLong(bankFee);
    dest.writeString(bankName);
    dest.writeLong(feeTotal);
    dest.writeString(feeTotalFormula);
    dest.writeString(partnerFeeFormula);
    dest.writeParcelable(installmentFeeInfo, flags);
  }
}
