/*
 * Reads a font attribute from a styled TypedArray as a Typeface on API 26 and up; a missing font
 * throws through the non-null assertion.
 */
package app.font

import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.annotation.StyleableRes

@RequiresApi(26)
object FontLoader {
    @JvmStatic
    @DoNotInline
    fun loadFont(typedArray: TypedArray, @StyleableRes resourceId: Int): Typeface {
        return typedArray.getFont(resourceId)!!
    }
}
