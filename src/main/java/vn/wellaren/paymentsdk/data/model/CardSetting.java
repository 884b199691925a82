/*
 * Per-card settings of a bank: allowed auth methods, bank settings and type codes, an accepted
 * length string, bin prefixes and a card code. Gson fills it from server fields and it moves
 * between components as a Parcelable. Bank.getCardSetting reads the bin list to match a typed card
 * number to one of these settings.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardSetting implements Parcelable {

  public static final Creator<CardSetting> CREATOR = new CardSettingCreator();

  @Expose @SerializedName("AuthMethods") private List<String> authMethods;
  @Expose @SerializedName("BankSettings") private int bankSettings;
  @Expose @SerializedName("BankType") private int bankType;
  @Expose @SerializedName("CardNumberLength") private String cardNumberLength;
  /**
   * Mapped from IdentificationNumber; a comma-separated prefix list that Bank splits, trims and
   * matches against card numbers.
   */
  @Expose @SerializedName("IdentificationNumber") private String cardBins;
  @Expose @SerializedName("CardCode") private String cardCode;

  public CardSetting() {

  }

  /**
   * Reads fields in writeToParcel's order; createStringArrayList mirrors writeStringList for the
   * auth method list.
   */
  protected CardSetting(final Parcel in) {
    authMethods = in.createStringArrayList();
    bankSettings = in.readInt();
    bankType = in.readInt();
    cardNumberLength = in.readString();
    cardBins = in.readString();
    cardCode = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public List<String> getAuthMethods() {
    return authMethods;
  }

  public int getBankSettings() {
    return bankSettings;
  }

  public int getBankType() {
    return bankType;
  }

  public String getCardCode() {
    return cardCode;
  }

  public String getCardNumberLength() {
    return cardNumberLength;
  }

  public String getCardBins() {
    return cardBins;
  }

  /**
   * Same order as the Parcel constructor; any new field must be added to both at the same
   * position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(authMethods);
    dest.writeInt(bankSettings);
    dest.writeInt(bankType);
    dest.writeString(cardNumberLength);
    dest.writeString(cardBins);
    dest.writeString(cardCode);
  }
}
