// Stand-in for android-wheel's ArrayWheelAdapter in the form the code calls (a List, not an array; not served):
// the items a WheelView shows, each by its toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> mItems;

    public ArrayWheelAdapter(Context context, List<T> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public T getItem(int index) {
        return index >= 0 && index < getItemsCount() ? mItems.get(index) : null;
    }

    public CharSequence getItemText(int index) {
        T item = getItem(index);
        return item == null ? "" : item.toString();
    }
}
