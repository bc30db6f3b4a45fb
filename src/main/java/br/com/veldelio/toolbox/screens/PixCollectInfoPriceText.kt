/*
 * Shows the animated price as bold title text prefixed with R$. The text is black until the
 * discount flag is set, then it switches to a fixed RGB color.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

internal class PixCollectInfoPriceText(
    private val animatedPrice: State<Float>,
    private val discountApplied: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The pt-BR locale gives a comma decimal separator and no digit grouping, so 1234.5
        // becomes 1234,50. Reading animatedPrice.value here makes the text recompose as the value
        // changes.
        var animPrice = String.format(
            Locale.forLanguageTag("pt-BR"),
            "%.02f",
            animatedPrice.value
        );
        Text(
            text = "R$${animPrice}",
            modifier = Modifier.padding(8.dp),
            color = if(discountApplied.value)Color(8,114,34) else Color.Black,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
