package vn.wellaren.paymentsdk.data.model.type;

import java.util.Comparator;

final class PaymentMethodTypeComparator implements Comparator<PaymentMethod> {
    @Override public int compare(PaymentMethod lhs, PaymentMethod rhs) {
        // Ascending by type; subtraction requires types small enough not to overflow.
        return lhs.getType() - rhs.getType();
    }
}
