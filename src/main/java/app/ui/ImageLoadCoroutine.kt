package app.ui

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

// Loading is marked finished whether or not the file could be decoded.
suspend fun ImageLoadCoroutine(path: String?, loadingState: MutableState<Boolean>, bitmapState: MutableState<ImageBitmap?>) { if (loadingState.value) { return }; if (path.isNullOrEmpty()) { return }; try { val bitmap = kotlinx.coroutines.withContext(AppDispatchers.io) { if (File(path).exists()) { BitmapFactory.decodeFile(path) } else { null } }; if (bitmap != null) { bitmapState.value = bitmap.asImageBitmap() }; loadingState.value = true } catch (e: Exception) { loadingState.value = true } }
