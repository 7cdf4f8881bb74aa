package app.ui

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.Dp
import com.google.firebase.database.collection.ImmutableSortedMap
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import androidx.compose.foundation.text.KeyMapping

class ComposeUtils : KeyMapping.KeyMapper, ImmutableSortedMap.Builder.KeyTranslator<Any?, Any?> {

    /**
     * Each key goes through ImmutableSortedMap.Builder.a, and its result is used as the translated
     * key.
     */
    override fun translate(key: Any?): Any? = ImmutableSortedMap.Builder.a(key)

    companion object {
        /**
         * Compose Vector PathBuilder helper: moves to ([x], [y]), draws relative horizontal, vertical and
         * horizontal lines and closes the path.
         */
        @JvmStatic
        fun appendPath(x: Float, y: Float, dx: Float, dy: Float, dx2: Float): PathBuilder {
            val builder = PathBuilder()
            builder.moveTo(x, y)
            builder.horizontalLineToRelative(dx)
            builder.verticalLineToRelative(dy)
            // Example: appendPath(0f, 0f, 10f, 5f, -10f) traces (0,0), (10,0), (10,5), (0,5), and
            // close returns to (0,0), giving a 10 by 5 rectangle.
            builder.horizontalLineToRelative(dx2)
            builder.close()
            return builder
        }

        /**
         * Dp unit inspector property helper.
         */
        @JvmStatic
        fun addDpProperty(
            value: Float,
            sequence: ValueElementSequence,
            name: String,
            info: InspectorInfo
        ): ValueElementSequence {
            sequence.set(name, Dp(value))
            // Returns info.properties, not the sequence argument; the Dp entry goes into whichever
            // sequence was passed in.
            return info.properties
        }

        /**
         * String concatenation helper.
         */
        @JvmStatic
        fun buildString(first: String, second: String): StringBuilder =
            StringBuilder().append(first).append(second)

        /**
         * Reflection Kotlin helper.
         * @param owner The class declaring the property
         * @param name The name of the property
         * @param signature The JVM signature of the property getter
         * @param flags The property reference flags
         * @return A KMutableProperty1 for the property
         */
        @JvmStatic
        fun getKotlinProperty(owner: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> {
            return Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))
        }

        /**
         * Compose Vector PathBuilder helper: draws absolute horizontal, relative vertical, relative horizontal
         * and absolute vertical lines and closes the path.
         */
        @JvmStatic
        fun closeRectPath(builder: PathBuilder, x: Float, dy: Float, dx: Float, y: Float) {
            // Continues from the builder's current point; x and y are absolute, dy and dx
            // relative. From (0, 0), closeRectPath(b, 10f, 5f, -10f, 0f) traces (10,0), (10,5),
            // (0,5), (0,0).
            builder.horizontalLineTo(x)
            builder.verticalLineToRelative(dy)
            builder.horizontalLineToRelative(dx)
            builder.verticalLineTo(y)
            builder.close()
        }
    }
}
