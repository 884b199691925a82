/*
 * Joins saved card details with bank and payment-method lists, as a combiner of three sources.
 * Each card detail is matched to banks by bank code, ignoring case. It is matched to methods by
 * the bank type of the card setting selected from its card number.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Function3;

import java.util.LinkedList;
import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.CardMasker;

class BankCardCombiner
        implements Function3<List<Bank>, List<PaymentMethod>, List<CardDetails>, List<CardDetails>> {
    final PaymentServiceImpl service;

    BankCardCombiner(PaymentServiceImpl service) {
        this.service = service;
    }

    @Override public List<CardDetails> apply(List<Bank> banks, List<PaymentMethod> paymentMethods,
                                             List<CardDetails> cardDetails) {
        List<CardDetails> result = new LinkedList<>();

        // The nested loops add one entry per matching detail, bank and method, so a detail can
        // appear several times or not at all. Result order follows cardDetails, then banks, then
        // methods.
        for (CardDetails detail : cardDetails) {
            for (Bank bank : banks) {
                if (bank != null && bank.getCardSettings() != null &&
                        detail.getBankCode().equalsIgnoreCase(bank.getBankCode())) {
                    for (PaymentMethod method : paymentMethods) {
                        // CardMasker derives the card setting key from the detail's bank number,
                        // and that setting's bank type must equal the method type.
                        if (method.getType() == bank.getCardSetting(CardMasker.getCardSettingKey(detail.getBankNumber())).getBankType())
                            result.add(detail.setBank(bank).setPaymentMethod(method));
                    }
                }
            }
        }

        return result;
    }
}
