/*
 * Immutable payment card made through CardBuilder, serialized by Gson for requests and passed
 * between components as a Parcelable. Building encrypts the card number and CVV into Base64 with
 * the SDK's encryption service and keeps a masked copy of the plain number, so the Card itself
 * never stores the plain number or CVV. The masked number has no @Expose annotation, while the
 * parcel carries every field, including the encrypted values.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.util.CardMasker;

public class Card implements Parcelable {

  public static final Creator<Card> CREATOR = new CardCreator();

  @Expose @SerializedName("BankID") private final long bankId;
  @Expose @SerializedName("BankCode") private final String bankCode;

  @Expose @SerializedName("CardCode") private final String cardCode;
  @Expose @SerializedName("CardHolderName") private final String cardHolderName;
  @Expose @SerializedName("CardNumber") private final String cardNumber;
  @Expose @SerializedName("CardType") private final int cardType;
  @Expose @SerializedName("Cvv") private final String cvv;
  @Expose @SerializedName("ExpirationDate") private final String expirationDate;
  @Expose @SerializedName("IssuanceDate") private final String issuanceDate;
  /**
   * Derived at build time from the plain number and has no JSON key; it is the form meant for
   * display.
   */
  private final String maskedCardNumber;

  @Expose @SerializedName("AuthMethod") private final String authMethod;

  @Expose @SerializedName("IsSaveCard") private final boolean saveCard;

  /**
   * Reads fields in the exact order writeToParcel writes them; encrypted values are restored as
   * stored, with no second encryption.
   */
  protected Card(final Parcel in) {
    authMethod = in.readString();
    bankCode = in.readString();
    cardHolderName = in.readString();
    cardNumber = in.readString();
    cardType = in.readInt();
    cvv = in.readString();
    expirationDate = in.readString();
    issuanceDate = in.readString();
    maskedCardNumber = in.readString();
    saveCard = in.readByte() != 0;
    cardCode = in.readString();
    bankId = in.readLong();
  }

  /**
   * Calls the SDK singleton, so building a card depends on its encryption service being available
   * at that moment.
   */
  private Card(@NonNull final CardBuilder cardBuilder) {
    authMethod = cardBuilder.authMethod;
    bankCode = cardBuilder.bankCode;
    cardHolderName = cardBuilder.cardHolderName;
    // The builder defaults the number to an empty string, so an unset number still goes through
    // encryption rather than staying null.
    cardNumber = WellarenPaymentSDK.getInstance().getEncryptionService()
        .encryptToBase64(cardBuilder.cardNumber);
    // Masking uses the plain number before it is discarded; after this only ciphertext and the
    // masked form remain.
    maskedCardNumber = CardMasker.mask(cardBuilder.cardNumber);
    cardType = cardBuilder.cardType;
    // A null or empty CVV stays null instead of being encrypted, so such a card carries no CVV at
    // all.
    cvv =
        !TextUtils.isEmpty(cardBuilder.cvv) ? WellarenPaymentSDK.getInstance().getEncryptionService()
            .encryptToBase64(cardBuilder.cvv) : null;
    expirationDate = cardBuilder.expirationDate;
    issuanceDate = cardBuilder.issuanceDate;
    saveCard = cardBuilder.saveCard;
    cardCode = cardBuilder.cardCode;
    bankId = cardBuilder.bankId;
  }

  /**
   * Starting point for every new card, since both Card and CardBuilder constructors are private.
   */
  @NonNull
  public static CardBuilder newBuilder() {
    return new CardBuilder();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCardHolderName() {
    return cardHolderName;
  }

  /**
   * Returns the Base64 ciphertext, not the digits the user typed; use getMaskedCardNumber to show
   * the card.
   */
  public String getCardNumber() {
    return cardNumber;
  }

  public String getExpirationDate() {
    return expirationDate;
  }

  public String getIssuanceDate() {
    return issuanceDate;
  }

  public String getMaskedCardNumber() {
    return maskedCardNumber;
  }

  public boolean isSaveCard() {
    return saveCard;
  }

  /**
   * Order must mirror the Parcel constructor field by field; saveCard travels as a single byte.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(authMethod);
    dest.writeString(bankCode);
    dest.writeString(cardHolderName);
    dest.writeString(cardNumber);
    dest.writeInt(cardType);
    dest.writeString(cvv);
    dest.writeString(expirationDate);
    dest.writeString(issuanceDate);
    dest.writeString(maskedCardNumber);
    dest.writeByte(saveCard ? (byte) 1 : (byte) 0);
    dest.writeString(cardCode);
    dest.writeLong(bankId);
  }

  /**
   * Collects plain values; every setter returns this for chaining and none checks its input, so
   * encryption and masking happen only in build.
   */
  public static final class CardBuilder {

    private String authMethod;
    private String bankCode;
    private String cardCode;
    private String cardHolderName;
    private String cardNumber;
    private int cardType;
    private String cvv;
    private String expirationDate;
    private String issuanceDate;
    private boolean saveCard;
    private long bankId;

    /**
     * Bank code and card number start as empty strings, other strings null, numbers zero and
     * saveCard false.
     */
    private CardBuilder() {
      this.bankCode = "";
      this.cardNumber = "";
    }

    /**
     * Each call encrypts and masks again, so one builder can produce several cards.
     */
    @NonNull
    public Card build() {
      return new Card(this);
    }

    /**
     * Set authentication method.
     */
    @NonNull
    public CardBuilder setAuthMethod(@NonNull final String authMethod) {
      this.authMethod = authMethod;
      return this;
    }

    /**
     * Defaults to 0 when not set, and that value is serialized as BankID.
     */
    @NonNull
    public CardBuilder setBankId(final long bankId) {
      this.bankId = bankId;
      return this;
    }

    @NonNull
    public CardBuilder setBankCode(@NonNull final String bankCode) {
      this.bankCode = bankCode;
      return this;
    }

    /**
     * Set card code of card information.
     */
    @NonNull
    public CardBuilder setCardCode(final String cardCode) {
      this.cardCode = cardCode;
      return this;
    }

    @NonNull
    public CardBuilder setCardHolderName(@NonNull final String cardHolderName) {
      this.cardHolderName = cardHolderName;
      return this;
    }

    @NonNull
    public CardBuilder setCardNumber(@NonNull final String cardNumber) {
      this.cardNumber = cardNumber;
      return this;
    }

    @NonNull
    public CardBuilder setCardType(final int cardType) {
      this.cardType = cardType;
      return this;
    }

    /**
     * Accepts null; a null or empty CVV leaves the built card's cvv null.
     */
    @NonNull
    public CardBuilder setCvv(@Nullable final String cvv) {
      this.cvv = cvv;
      return this;
    }

    @NonNull
    public CardBuilder setExpirationDate(@NonNull final String expirationDate) {
      this.expirationDate = expirationDate;
      return this;
    }

    @NonNull
    public CardBuilder setIssuanceDate(@NonNull final String issuanceDate) {
      this.issuanceDate = issuanceDate;
      return this;
    }

    @NonNull
    public CardBuilder setSaveCard(final boolean saveCard) {
      this.saveCard = saveCard;
      return this;
    }
  }
}
