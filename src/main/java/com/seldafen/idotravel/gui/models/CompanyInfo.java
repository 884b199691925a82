package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Company info from the travelsmartinfo endpoints. It is Serializable because it is kept in
 * SavedStore ("pref_company_info") for the hotline, the terms link and the transfer account.
 */
public class CompanyInfo implements Serializable {
    @SerializedName("Phone")
    private String mPhone;
    @SerializedName("TermsAndConditions")
    private String mTermsAndConditions;
    @SerializedName("BankAccount")
    private BankAccount mBankAccount;

    public String getPhone() {
        return mPhone;
    }

    public String getTermsAndConditions() {
        return mTermsAndConditions;
    }

    public BankAccount getBankAccount() {
        return mBankAccount;
    }

    /**
     * The account customers pay a bank transfer into.
     */
    public static class BankAccount implements Serializable {
        @SerializedName("Bank")
        private String mBank;
        @SerializedName("Name")
        private String mName;
        @SerializedName("AccountNo")
        private String mAccountNo;

        public String getBank() {
            return mBank;
        }

        public String getName() {
            return mName;
        }

        public String getAccountNo() {
            return mAccountNo;
        }
    }
}
