/*
 * Enumerates the accepted international card brands. Gson maps each brand from the same string
 * that it stores as cardType. The brands are Parcelable by writing that string, which
 * InternationalCardCreator turns back into a constant by name.
 */
package vn.wellaren.paymentsdk.data.model.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration of international cards.
 */
@Keep
public enum InternationalCard implements Parcelable {
    /**
     * For VISA card.
     */
    @SerializedName("VISA") VISA("VISA"),

    /**
     * For MASTER card.
     */
    @SerializedName("MASTER") MASTER("MASTER"),

    /**
     * For JCB card.
     */
    @SerializedName("JCB") JCB("JCB");

    /**
     * Unparcelling goes through valueOf, so cardType must stay equal to each constant's name or
     * reading throws.
     */
    public static final Creator<InternationalCard> CREATOR = new InternationalCardCreator();
    private String cardType;

    InternationalCard(Parcel in) {
        cardType = in.readString();
    }

    InternationalCard(String cardType) {
        this.cardType = cardType;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Only cardType is written, and the reading side depends on it matching a constant name.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
    }

    public String getCardType() {
        return cardType;
    }
}
