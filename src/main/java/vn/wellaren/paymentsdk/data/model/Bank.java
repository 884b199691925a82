/*
 * Bank entry filled by Gson from server fields and moved between Android components as a
 * Parcelable. Beside the JSON-mapped fields it keeps two local fields, a selected card setting and
 * an installment-disabled flag; the flag travels through the parcel but the selected setting does
 * not. getCardSetting decides which card setting applies to a typed card number, using the setting
 * stored by setCardSetting as a shortcut, and getPeriods turns the comma-separated period string
 * into integers.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Bank implements Parcelable {

  public static final Creator<Bank> CREATOR = new BankCreator();
  /**
   * Not mapped to JSON; starts true and changes only through setDisableInstallment or when read
   * from a parcel.
   */
  private boolean disableInstallment = true;
  /**
   * Set by the caller through setCardSetting; it is not written to the parcel, so an unparceled
   * Bank has it null.
   */
  private CardSetting cardSetting;

  @Expose @SerializedName("Account") private Account account;
  @Expose @SerializedName("BankCode") private String bankCode;
  @Expose @SerializedName("BankID") private long bankId;
  @Expose @SerializedName("BankName") private String bankName;
  @Expose @SerializedName("Cards") @Nullable private List<CardSetting> cardSettings;
  @Expose @SerializedName("LogoUrl") private String logoUrl;
  @Expose @SerializedName("MinAmount") private double minAmount;
  @Expose @SerializedName("MaxAmount") private double maxAmount;
  @Expose @SerializedName("Periods") private String periods;
  @Expose @SerializedName("InstallmentConfig") private String installmentConfig;

  public Bank() {

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side alone misaligns
   * every later field.
   */
  protected Bank(final Parcel in) {
    account = in.readParcelable(Account.class.getClassLoader());
    bankCode = in.readString();
    bankId = in.readLong();
    bankName = in.readString();
    cardSettings = in.createTypedArrayList(CardSetting.CREATOR);
    logoUrl = in.readString();
    minAmount = in.readDouble();
    maxAmount = in.readDouble();
    periods = in.readString();
    installmentConfig = in.readString();
    disableInstallment = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getBankCode() {
    return bankCode;
  }

  public long getBankId() {
    return bankId;
  }

  public String getBankName() {
    return bankName;
  }

  /**
   * Returns null only when there are no settings, and a lone setting is returned whatever
   * cardNumber holds. Otherwise it tries the stored setting, then a prefix scan, then falls back
   * to the first entry. Example: settings with bins "123456" and "654321,777" and number "7770001"
   * skip the first, split the second and match on "777".
   */
  public CardSetting getCardSetting(String cardNumber) {
    if (cardSettings == null || cardSettings.size() == 0) {
      return null;
    }
    if (cardSettings.size() == 1) {
      return cardSettings.get(0);
    }

    // Reuse the selected card setting when its bins contain the first six digits.
    if (cardSetting != null && cardNumber != null && cardNumber.length() >= 6
        && cardSetting.getCardBins().contains(cardNumber.substring(0, 6))) {
      return cardSetting;
    }
    // The first setting with an entry of its comma-separated bin list that starts cardNumber wins.
    if (!TextUtils.isEmpty(cardNumber)) {
      for (CardSetting card : cardSettings) {
        // Entries are trimmed and blank ones skipped, because an empty prefix would match every
        // card number through startsWith.
        for (String s : card.getCardBins().split(",")) {
          if (!s.trim().isEmpty() && cardNumber.startsWith(s.trim())) {
            return card;
          }
        }
      }
    }
    // If cardSetting cannot be found, then will return default cardSetting.
    return cardSettings.get(0);
  }

  /**
   * Null when the server sent no Cards list or a null list was parceled.
   */
  @Nullable
  public List<CardSetting> getCardSettings() {
    return cardSettings;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public double getMaxAmount() {
    return maxAmount;
  }

  public double getMinAmount() {
    return minAmount;
  }

  /**
   * Parses a string such as "3,6,12" into [3, 6, 12]. Only the whole string is trimmed, so spaces
   * inside an entry or an empty entry make Integer.valueOf throw NumberFormatException, and a null
   * periods throws NullPointerException.
   */
  public List<Integer> getPeriods() {
    final List<Integer> periodList = new ArrayList<>();
    final String[] periodArr = periods.trim().split(",");
    for (String period : periodArr) {
      periodList.add(Integer.valueOf(period));
    }
    return periodList;
  }

  public boolean isDisableInstallment() {
    return disableInstallment;
  }

  public void setCardSetting(@Nullable CardSetting cardSetting) {
    this.cardSetting = cardSetting;
  }

  public void setDisableInstallment(boolean disableInstallment) {
    this.disableInstallment = disableInstallment;
  }

  /**
   * Write order must match the Parcel constructor; the selected cardSetting is left out on purpose
   * of this pairing.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(account, flags);
    dest.writeString(bankCode);
    dest.writeLong(bankId);
    dest.writeString(bankName);
    dest.writeTypedList(cardSettings);
    dest.writeString(logoUrl);
    dest.writeDouble(minAmount);
    dest.writeDouble(maxAmount);
    dest.writeString(periods);
    dest.writeString(installmentConfig);
    // Boolean stored as one byte and read back as true for any nonzero value.
    dest.writeByte((byte) (disableInstallment ? 1 : 0));
  }
}
