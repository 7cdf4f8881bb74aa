package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher as HandlerHolder
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {
	const val zero = 0
	@Volatile private var choreographer: Choreographer? = null

	/** Creates an asynchronous [Handler] for [looper], through reflection where the public API is missing. */
	fun createHandler(looper: Looper): Handler {
		// Handler.createAsync exists from API 28. Below that, the three-argument constructor is
		// tried with async set to true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			val m = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
			return m.invoke(null, looper) as Handler
		}

		try {
			val ctor = Handler::class.java.getDeclaredConstructor(
				Looper::class.java,
				Handler.Callback::class.java,
				Boolean::class.javaPrimitiveType
			)
			return ctor.newInstance(looper, null, true)
		} catch (_: NoSuchMethodException) {
			// When that constructor is absent, this falls back to a plain synchronous Handler.
			return Handler(looper)
		}
	}

	// Built eagerly when this object is initialized; any failure leaves it null.
	@Suppress("unused")
	private val defaultHandler: HandlerHolder? = runCatching {
		createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
	}.getOrNull()
}
