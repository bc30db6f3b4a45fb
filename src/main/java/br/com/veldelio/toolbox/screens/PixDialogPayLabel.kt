/*
 * Composable content for the pay button's row, showing the pay label with an 18 dp progress
 * spinner ahead of it while the shared waiting flag is true.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import br.com.veldelio.toolbox.R

@Composable
internal fun RowScope.PixDialogPayLabel(isWaiting: MutableState<Boolean>) {
    // Reading the state value here makes the row recompose whenever the waiting flag changes.
    if (isWaiting.value) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
    }
    Text(stringResource(R.string.pay))
}
