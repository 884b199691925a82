/*
 * Gathers small view helpers behind one shared instance. They grey out a bitmap, pick a day or
 * hour plural string for a duration in hours, and dismiss the soft keyboard for the focused view
 * of an activity.
 */
package vn.wellaren.paymentsdk.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import vn.wellaren.paymentsdk.R

class UiUtils private constructor() {

    fun grayscaleDrawable(resources: Resources, bitmap: Bitmap): Drawable {
        val drawable = BitmapDrawable(resources, bitmap)
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)
        // mutate() gives this drawable its own state, so the grey filter does not leak to other
        // drawables built from the same resources.
        drawable.mutate().colorFilter = filter
        return drawable
    }

    fun formatDuration(resources: Resources, hoursDuration: Int): String {
        // A whole number of days picks the day plural: 48 gives var_day with quantity 2, while 30
        // gives var_hour with quantity 30. Zero also counts as whole days, with quantity 0.
        return if (hoursDuration % 24 == 0) {
            resources.getQuantityString(R.plurals.var_day, hoursDuration / 24)
        } else {
            resources.getQuantityString(R.plurals.var_hour, hoursDuration)
        }
    }

    fun hideKeyboard(activity: Activity?) {

        if (activity == null) {
            return
        }

        val currentFocus = activity.currentFocus
        val manager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (currentFocus != null) {
            manager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    companion object {

        @JvmField
        val instance = UiUtils()
    }

}
