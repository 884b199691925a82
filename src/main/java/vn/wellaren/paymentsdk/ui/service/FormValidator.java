/*
 * Collects form checks as deferred Completables and runs them as one chain. It also offers direct
 * helpers that spot blank inputs and match a card number to a bank by its BIN entries. Each
 * require method adds one or two checks to the shared set and returns this, so calls can be
 * chained. execute concatenates the checks, so the first failing check ends the chain with its
 * error. Validator objects are created at require time, but their logic runs only when execute's
 * Completable is subscribed.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import vn.wellaren.paymentsdk.data.exception.InvalidExpirationDateException;
import vn.wellaren.paymentsdk.data.exception.InvalidIssuanceDateException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.CardSetting;
import vn.wellaren.paymentsdk.ui.widget.ClearableEditText;

public class FormValidator {

    /**
     * ArraySet orders its entries by hash code, so the checks run in that order rather than in the
     * order the require methods were called. Every call adds new Completable instances, so no two
     * checks are merged.
     */
    @NonNull
    final Set<Completable> checks;
    @NonNull
    final Context context;

    public FormValidator(@NonNull Context context) {
        this.context = context;
        this.checks = new ArraySet<>();
    }

    private Completable checkFormat(String string) {
        return Completable.defer(new CardHolderNameValidator(this, string));
    }

    private Completable checkLength(String string) {
        return Completable.defer(new PhoneValidator(this, string));
    }

    private Completable checkAmount(double amount, Bank bank) {
        return Completable.defer(new AmountRangeValidator(this, bank, amount));
    }

    private Completable checkCardNumber(@Nullable String string, @Nullable Bank bank) {
        return Completable.defer(new CardNumberValidator(this, bank, string));
    }

    private Completable checkCardPattern(@Nullable String card,
                                         @Nullable Bank bank) {
        return Completable.defer(new CardPrefixValidator(this, card, bank));
    }

    private Completable checkValue(@Nullable String s) {
        return Completable.defer(new CvvValidator(this, s));
    }

    private Completable checkPattern(String s) {
        return Completable.defer(new EmailValidator(this, s));
    }

    /**
     * The isAbsence flag and the exception to report are handed to ExpiryDateValidator. The
     * exception instance is created when the require method runs, not when the check executes.
     */
    private Completable checkDate(@Nullable String s, boolean isAbsence,
                                  @NonNull WellarenException exception) {
        return Completable.defer(new ExpiryDateValidator(this, s, exception, isAbsence));
    }

    /**
     * Completable.concat subscribes to the checks one after another and stops at the first error.
     * ClearOnComplete and ClearOnError are attached so the validator is handed back on either
     * outcome.
     */
    public Completable execute() {
        return Completable.concat(checks)
                .doOnComplete(new ClearOnComplete(this))
                .doOnError(new ClearOnError(this));
    }

    /**
     * Returns an empty list or one bank: the first whose card settings hold a BIN entry that the
     * number starts with. That bank's card setting is set to the matching entry. Entries are
     * comma-separated, and each is either a literal prefix or a start-end range in which every
     * integer is tried as a prefix.
     */
    @NonNull
    public List<Bank> detectCardBank(@Nullable String number, @NonNull List<Bank> banks) {
        List<Bank> results = new ArrayList<>();
        // The length check runs on the raw text, before spaces and dashes are stripped. So "4111
        // 1", which is six characters but only five digits, still passes.
        if (!TextUtils.isEmpty(number) && number.length() >= 6 && !banks.isEmpty()) {
            number = number.trim().replace(" ", "").replace("-", "");
            OUTER:
            for (Bank bank : banks) {
                if (bank != null && bank.getCardSettings() != null) {
                    for (CardSetting cardSetting : bank.getCardSettings()) {
                        String[] binNumbers = cardSetting.getCardBins().split(",");
                        for (String s : binNumbers) {
                            String[] bins = s.split("-");
                            // For 4111111111111111 and the range 400000-499999, the loop tries
                            // 400000, 400001 and so on until 411111 matches, after 11,112
                            // prefixes. A part that isn't a plain integer, such as one with spaces
                            // around the dash, makes parseInt throw NumberFormatException.
                            if (bins.length == 2) {
                                int binStart = Integer.parseInt(bins[0]);
                                int binEnd = Integer.parseInt(bins[1]);
                                while (binStart <= binEnd) {
                                    if (number.startsWith(String.valueOf(binStart))) {
                                        results.add(bank);
                                        bank.setCardSetting(cardSetting);
                                        // Leaves every loop at once, so later banks are not
                                        // examined even if they also match.
                                        break OUTER;
                                    }
                                    binStart++;
                                }
                            } else if (number.startsWith(bins[0])) {
                                results.add(bank);
                                bank.setCardSetting(cardSetting);
                                break OUTER;
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Adds an AmountRangeValidator check. The amount is captured when this is called, not when
     * execute runs.
     */
    public FormValidator requireAmount(double amount, Bank bank) {
        checks.add(checkAmount(amount, bank));
        return this;
    }

    public FormValidator requireValue(@Nullable String input) {
        checks.add(checkValue(input));
        return this;
    }

    /**
     * Adds two checks, a prefix check and a card number check, for the same number and bank. Their
     * run order follows the set's ordering.
     */
    public FormValidator requireBank(@Nullable String number, @Nullable Bank bank) {
        checks.addAll(Arrays.asList(checkCardPattern(number, bank), checkCardNumber(number, bank)));
        return this;
    }

    /**
     * fullCheck is passed through as the isAbsence flag of checkDate, and a failure reports
     * InvalidExpirationDateException.
     */
    public FormValidator requireValid(@Nullable String string, boolean fullCheck) {
        checks.add(checkDate(string, fullCheck, new InvalidExpirationDateException()));
        return this;
    }

    /**
     * Text is trimmed first, so a field holding only spaces counts as empty. An empty list returns
     * false.
     */
    public boolean hasEmptyField(@NonNull List<ClearableEditText> fields) {
        boolean hasEmpty = false;
        for (ClearableEditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                hasEmpty = true;
                break;
            }
        }
        return hasEmpty;
    }

    /**
     * Applies the same rule as hasEmptyField to the varargs inputs. Calling it with no arguments
     * returns false.
     */
    public boolean hasEmptyInput(@NonNull AppCompatEditText... inputs) {
        boolean hasEmpty = false;
        for (AppCompatEditText input : inputs) {
            if (TextUtils.isEmpty(input.getText().toString().trim())) {
                hasEmpty = true;
                break;
            }
        }
        return hasEmpty;
    }

    /**
     * Adds the same date check as requireValid, with isAbsence false and
     * InvalidExpirationDateException.
     */
    public FormValidator requireDigits(@Nullable String issuedDate) {
        checks.add(checkDate(issuedDate, false, new InvalidExpirationDateException()));
        return this;
    }

    /**
     * Adds a CardHolderNameValidator check for the given text.
     */
    public FormValidator requireFormat(@Nullable String issuePlace) {
        checks.add(checkFormat(issuePlace));
        return this;
    }

    /**
     * Same date check as requireDigits, except that a failure reports
     * InvalidIssuanceDateException.
     */
    public FormValidator requireChecksum(@Nullable String issuedDate) {
        checks.add(checkDate(issuedDate, false, new InvalidIssuanceDateException()));
        return this;
    }

    /**
     * Adds a PhoneValidator check for the given text.
     */
    public FormValidator requireLength(@Nullable String phoneNumber) {
        checks.add(checkLength(phoneNumber));
        return this;
    }

    /**
     * Adds an EmailValidator check for the given text.
     */
    public FormValidator requirePattern(@Nullable String email) {
        checks.add(checkPattern(email));
        return this;
    }
}
