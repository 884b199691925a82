/*
 * Handles each bank list that FetchBanksFunction fetches in the BanksLoaderFunction chain. It
 * appends banks into that loader's shared map, copies every map entry onto its PaymentMethod key,
 * then returns a filtered stream of the same list.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

/* Groups banks with card settings under the selected payment method and emits the banks that pass BankFilter */
class BanksGroupingFunction implements Function<List<Bank>, ObservableSource<? extends Bank>> {
    final BanksLoaderFunction state;

    BanksGroupingFunction(BanksLoaderFunction state) {
        this.state = state;
    }

    @Override
    public ObservableSource<? extends Bank> apply(List<Bank> banks) {
        // Only banks with card settings are stored in the map, but the filter stage below still
        // iterates the full list, including banks without settings.
        for (Bank bank : banks) {
            if (bank.getCardSettings() != null) {
                ((List) this.state.banksByMethod.get(this.state.method)).add(bank);
            }
        }
        // Runs on every fetched list, so each key receives its list again; unselected methods get
        // back the lists the loader put in the map.
        for (Map.Entry entry : (Set<Map.Entry>) this.state.banksByMethod.entrySet()) {
            ((PaymentMethod) entry.getKey()).setBanks((List) entry.getValue());
        }
        return Observable.fromIterable(banks).filter(new BankFilter(this));
    }
}
