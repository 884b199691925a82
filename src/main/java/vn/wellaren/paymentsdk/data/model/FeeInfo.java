/*
 * Bundles the fees sent with an order confirmation: deposit fee, partner fee, the partner fee
 * formula text and installment fee details. It is serialized by Gson and can travel through a
 * Parcel. Parceling writes and reads the four fields in one fixed order, and restoring goes
 * through FeeInfoCreator.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeInfo implements Parcelable {
	@Expose
	@SerializedName("DepositFee")
	private double depositFee;
	@Expose
	@SerializedName("PartnerFee")
	private double partnerFee;
	@Expose
	@SerializedName("PartnerFeeFormular")
	private String partnerFeeFormular;
	@Expose
	@SerializedName("InstallmentFeeInfo")
	private InstallmentFeeInfo installmentFeeInfo;

	public FeeInfo(double depositFee, double partnerFee, String partnerFeeFormular, InstallmentFeeInfo installmentFeeInfo) {
		this.depositFee = depositFee;
		this.partnerFee = partnerFee;
		this.partnerFeeFormular = partnerFeeFormular;
		this.installmentFeeInfo = installmentFeeInfo;
	}

	/**
	 * Must read the two doubles, the string and the parcelable in the order writeToParcel writes
	 * them. The nested InstallmentFeeInfo is loaded with its own class loader.
	 */
	protected FeeInfo(Parcel in) {
		depositFee = in.readDouble();
		partnerFee = in.readDouble();
		partnerFeeFormular = in.readString();
		installmentFeeInfo = in.readParcelable(InstallmentFeeInfo.class.getClassLoader());
	}

	public static final Creator<FeeInfo> CREATOR = new FeeInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(depositFee);
		dest.writeDouble(partnerFee);
		dest.writeString(partnerFeeFormular);
		dest.writeParcelable(installmentFeeInfo, flags);
	}
}
