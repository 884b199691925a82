/*
 * Serves as the flatMap function in RxUtils, turning each EditText into its own text-change
 * Observable with isCardNumber false.
 */
package vn.wellaren.paymentsdk.util

import android.widget.EditText
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class TextChangesMapper : Function<EditText, Observable<String>> {

    @Throws(Exception::class)
    override fun apply(editText: EditText): Observable<String> {
        return RxUtils.observeTextChanges(editText, false)
    }

    companion object {

        /**
         * Holds no state, so one object is reused across calls.
         */
        val instance = TextChangesMapper()
    }
}
