/*
 * Checks under Robolectric, with a plain Application, that RxUtils.observeTextChanges on a
 * card-number field emits text set while subscribed and nothing once the subscription is disposed.
 */
package vn.wellaren.paymentsdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxUtilsTest {

    @Test
    public void cardNumberChangesArriveUntilDisposed() {
        EditText cardNumber = new EditText(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        Disposable subscription = RxUtils.INSTANCE.observeTextChanges(cardNumber, true).subscribe(seen::add);

        cardNumber.setText("4111 1111");
        subscription.dispose();
        // Text set after dispose must not reach the list.
        cardNumber.setText("5500");

        // Exactly one value also means that subscribing to the still-empty field emitted nothing
        // of its own.
        assertEquals(1, seen.size());
        // Spaces are stripped before comparing, so "4111 1111" matches "41111111" whether or not
        // the emitted text keeps the space.
        assertEquals("41111111", seen.get(0).replace(" ", ""));
    }
}
