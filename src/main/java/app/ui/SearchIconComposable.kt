/*
 * Draws the Material search icon at 16 dp with the given content description. It is tinted white
 * when selected and gray otherwise.
 */
package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SearchIconComposable(selected : Boolean, contentDescription : String)
{
	Icon(Icons.Default.Search, contentDescription, Modifier.size(16.dp),
		if (selected) Color.White else Color.Gray)
}
