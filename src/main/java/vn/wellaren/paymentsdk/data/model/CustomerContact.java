/*
 * Carries a customer's email and phone and is serialized by Gson under the keys Email and Phone. A
 * contact is built through the builder or restored from a Parcel. Both fields are final, so a
 * contact cannot change after construction. writeToParcel and the Parcel constructor must keep the
 * same email-then-phone order.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.util.CardMasker;

public class CustomerContact implements Parcelable {
	@Expose
	@SerializedName("Email")
	private final String email;
	@Expose
	@SerializedName("Phone")
	private final String phone;

	/**
	 * Reads in the order writeToParcel writes, email first and then phone. Swapping one side alone
	 * would mix the two values.
	 */
	protected CustomerContact(Parcel in) {
		email = in.readString();
		phone = in.readString();
	}

	public static final Creator<CustomerContact> CREATOR = new Creator<CustomerContact>() {
		@Override
		public CustomerContact createFromParcel(Parcel in) {
			return new CustomerContact(in);
		}

		@Override
		public CustomerContact[] newArray(int size) {
			return new CustomerContact[size];
		}
	};

	private CustomerContact(CustomerContactBuilder b) {
		this.email = b.email;
		this.phone = b.phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email);
		dest.writeString(phone);
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns the email passed through CardMasker.mask, while the raw value stays in email and is
	 * what Gson serializes.
	 */
	public String getMaskedEmail() {
		return CardMasker.mask(email);
	}

	/**
	 * creates builder to build {@link CustomerContact}.
	 */
	public static CustomerContactBuilder builder() {
		return new CustomerContactBuilder();
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * builder to build {@link CustomerContact}.
	 */
	public static final class CustomerContactBuilder {
		private String email;
		private String phone;

		/**
		 * Private, so builders come only from CustomerContact.builder(). Any field left unset
		 * stays null in the built contact.
		 */
		private CustomerContactBuilder() {
		}

		public CustomerContactBuilder setEmail(String email) {
			this.email = email;
			return this;
		}

		public CustomerContact build() {
			return new CustomerContact(this);
		}

		public CustomerContactBuilder setPhone(String phone) {
			this.phone = phone;
			return this;
		}
	}
}
