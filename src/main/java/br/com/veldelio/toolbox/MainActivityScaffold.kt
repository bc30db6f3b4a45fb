/*
 * Shows a full-screen Material 3 Scaffold whose body comes from MainActivityScaffoldContent, built
 * from the same activity.
 */
package br.com.veldelio.toolbox

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Keeps the activity only to pass it on to the scaffold's content.
 */
internal class MainActivityScaffold(
    private val activity: MainActivity
) {
    // Full-screen scaffold; every other Scaffold slot keeps its default.
    @Composable
    operator fun invoke() {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            content = MainActivityScaffoldContent(activity)
        )
    }
}
