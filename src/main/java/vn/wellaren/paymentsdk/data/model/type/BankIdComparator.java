/*
 * Sorts banks by ascending bank id, returning -1, 0 or 1 from direct comparisons instead of
 * subtracting the ids.
 */
package vn.wellaren.paymentsdk.data.model.type;

import java.util.Comparator;

import vn.wellaren.paymentsdk.data.model.Bank;

class BankIdComparator implements Comparator<Bank> {
    final PaymentMethod method;

    BankIdComparator(PaymentMethod method) {
        this.method = method;
    }

    @Override public int compare(Bank lhs, Bank rhs) {
        if (lhs.getBankId() > rhs.getBankId()) return 1;
        if (lhs.getBankId() < rhs.getBankId()) return -1;

        return 0;
    }
}
