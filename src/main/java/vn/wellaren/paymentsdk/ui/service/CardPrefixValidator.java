/*
 * Checks that a card number begins with one of the BINs listed in the CardSetting its bank returns
 * for that number. Each entry in the comma list is a single BIN or a "first-last" range, compared
 * as integers over the shorter of the two lengths. The first matching entry completes; every other
 * outcome, including an entry that cannot be parsed, ends in the same BankNotFoundException.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.exception.BankNotFoundException;
import vn.wellaren.paymentsdk.data.model.Bank;

class CardPrefixValidator implements Callable<CompletableSource> {
  final String cardNumber;
  final Bank bank;
  final FormValidator service;

  CardPrefixValidator(FormValidator service, String cardNumber, Bank bank) {
    this.service = service;
    this.cardNumber = cardNumber;
    this.bank = bank;
  }

  @Override public CompletableSource call() {
    // One exception instance serves every failure path.
    BankNotFoundException noBankFound = new BankNotFoundException();
    if (TextUtils.isEmpty(cardNumber)) {
      return Completable.error(noBankFound);
    }

    if (bank == null || bank.getCardSettings() == null || bank.getCardSetting(cardNumber) == null
        || TextUtils.isEmpty(bank.getCardSetting(cardNumber).getCardBins())) {
      return Completable.error(noBankFound);
    }

    try {
      String listBank = bank.getCardSetting(cardNumber).getCardBins();
      String[] arrBankPrefix = listBank.split(",");
      // for each prefix
      if (arrBankPrefix.length <= 0) {
        return Completable.error(noBankFound);
      }

      for (String p : arrBankPrefix) {
        // a prefix is either a single bin or a "first-last" range
        String[] arrBin = p.split("-");
        if (arrBin.length <= 0) {
          continue;
        }

        // Example: BIN "970436" and number "9704361234567890" compare "970436" with "970436" and
        // match. A partial number "97" is compared with "97" only, so it matches any BIN that
        // starts with those digits.
        if (arrBin.length == 1) {
          try {
            // match
            // compare over the shorter of the two lengths
            int compareLength =
                cardNumber.length() < arrBin[0].length() ? cardNumber.length() : arrBin[0].length();
            String binNumberFirst = arrBin[0].substring(0, compareLength);
            String bank = cardNumber.substring(0, compareLength);

            // An empty BIN, or more digits than an int holds, makes parseInt throw; the catch then
            // moves on to the next entry.
            int intBinNumberFirst = Integer.parseInt(binNumberFirst);
            int intBank = Integer.parseInt(bank);
            if (intBinNumberFirst == intBank) {
              return Completable.complete();
            }
          } catch (Exception e) {

          }
        } else if (arrBin.length == 2) {
          // range

          // compare over the shorter of the two lengths
          int compareLength =
              cardNumber.length() < arrBin[0].length() ? cardNumber.length() : arrBin[0].length();
          try {
            // get first and last binNumber from prefix
            String binNumberFirst = arrBin[0].substring(0, compareLength);
            String binNumberLast = arrBin[1].substring(0, compareLength);
            // get bank number from cardNumber
            String bank = cardNumber.substring(0, compareLength);

            // check in range
            int intBinNumberFirst = Integer.parseInt(binNumberFirst);
            int intBinNumberLast = Integer.parseInt(binNumberLast);
            int intBank = Integer.parseInt(bank);
            if (intBinNumberFirst <= intBank && intBank <= intBinNumberLast) {
              return Completable.complete();
            }
          } catch (Exception e) {

          }
        }
      }
    } catch (Exception e) {

    }

    // Reached when no entry matched or when parsing failed outside the loop.
    return Completable.error(noBankFound);
  }
}
