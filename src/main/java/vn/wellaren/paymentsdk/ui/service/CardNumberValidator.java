/*
 * Checks a card number's length against the CardSetting the bank returns for that number. The
 * setting's length spec is either a "min-max" range, a comma list or a single number. Missing data
 * gives BankNotFoundException or GenericWellarenException, and a wrong length gives a message
 * naming the allowed lengths.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.exception.BankNotFoundException;
import vn.wellaren.paymentsdk.data.exception.GenericWellarenException;
import vn.wellaren.paymentsdk.data.exception.MessageException;
import vn.wellaren.paymentsdk.data.exception.NonNullMessageException;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.CardSetting;

class CardNumberValidator implements Callable<CompletableSource> {
  final Bank bank;
  final String cardNumber;
  final FormValidator service;

  CardNumberValidator(FormValidator service, Bank bank, String cardNumber) {
    this.service = service;
    this.bank = bank;
    this.cardNumber = cardNumber;
  }

  @Override public CompletableSource call() {
    if (bank == null || bank.getCardSettings() == null) {
      return Completable.error(new BankNotFoundException());
    }

    // The setting is picked by the number itself; when no setting matches, the result is
    // GenericWellarenException.
    CardSetting info = bank.getCardSetting(cardNumber);
    if (info == null) return Completable.error(new GenericWellarenException());

    String numberLength = info.getCardNumberLength();

    if (TextUtils.isEmpty(numberLength)) {
      return Completable.error(new GenericWellarenException());
    }

    // Range form: "16-19" gives min 16 and max 19, so a 15-character number fails with a message
    // naming 16 and 19. A spec such as "1-2-3" splits into three parts and is rejected.
    if (numberLength.contains("-")) {
      String[] ranges = numberLength.split("-");

      if (ranges.length != 2) return Completable.error(new GenericWellarenException());

      // Non-numeric parts make Integer.valueOf throw NumberFormatException out of call instead of
      // returning an error Completable.
      int min = Integer.valueOf(ranges[0]);
      int max = Integer.valueOf(ranges[1]);

      if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < min
          || cardNumber.length() > max) {
        return Completable.error(new MessageException(
            service.context.getString(R.string.card_number_invalid_range, Integer.valueOf(min), Integer.valueOf(max))));
      }
    } else {

      boolean valid = false;
      // List form: "16, 19" accepts 16 or 19 characters. Each entry is trimmed before parsing, and
      // the first match stops the loop.
      if (numberLength.contains(",")) {
        String[] lengths = numberLength.split(",");

        for (String lengthString : lengths) {
          if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() == Integer.valueOf(
              lengthString.trim())) {
            valid = true;
            break;
          }
        }
      } else {
        // Length counts every character of the string as given.
        valid = !TextUtils.isEmpty(cardNumber) && cardNumber.length() == Integer.valueOf(numberLength);
      }

      if (!valid) {
        return Completable.error(new NonNullMessageException(service.context.getString(R.string.card_number_invalid_length,
            numberLength)));
      }
    }

    return Completable.complete();
  }
}
