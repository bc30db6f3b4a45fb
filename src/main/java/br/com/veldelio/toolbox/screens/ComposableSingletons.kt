/*
 * Holds the login screen's fixed pieces of UI as composable lambdas stored in object vals, so each
 * lambda is built once when the object is first used and that same instance is handed out on every
 * read. Button contents are RowScope lambdas, which fit the content slot of Button and TextButton,
 * while the icons and the unsupported-Android message take no receiver. Two buttons, leaveButton
 * and okExitButton, end the process with exitProcess(0) when tapped. All text is read from string
 * resources during composition.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import br.com.veldelio.toolbox.R
import kotlin.system.exitProcess

object ComposableSingletons {
  // Not named LoginScreenKt: the Compose compiler generates a class of that JVM name for LoginScreen.kt.
  object LoginScreen {
    /**
     * Label only; leaveButton passes it as its TextButton content.
     */
    internal val leaveButtonText: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.leave))
    }

    // Exit button: closes the app
    internal val leaveButton: @Composable () -> Unit = {
      TextButton(onClick = { exitProcess(0) }, content = LoginScreen.leaveButtonText)
    }

    /**
     * Every Text parameter is spelled out, but apart from justified alignment and bodyMedium
     * typography they hold neutral values, so the message wraps to as many lines as it needs and
     * is not cut short by a line limit.
     */
    internal val unsupportedAndroidText: @Composable () -> Unit = {
      Text(text = stringResource(R.string.unsupported_android), color = Color.Unspecified,
          fontSize = TextUnit.Unspecified, fontStyle = null, fontWeight = null, fontFamily =
          null, letterSpacing = TextUnit.Unspecified, textDecoration = null, textAlign =
          TextAlign.Justify, lineHeight = TextUnit.Unspecified, overflow = TextOverflow.Clip,
          softWrap = true, maxLines = Int.MAX_VALUE, minLines = 1, style =
          MaterialTheme.typography.bodyMedium)
    }

    /**
     * The empty contentDescription is an empty string, not null, and the lock icon below does the
     * same.
     */
    internal val languageIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.Rounded.Language, contentDescription = "")
    }

    internal val okButtonText: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.ok))
    }

    /**
     * Filled counterpart of leaveButton, paired with the OK label, and it ends the process the
     * same way.
     */
    internal val okExitButton: @Composable () -> Unit = {
      Button(onClick = { exitProcess(0) }, content = LoginScreen.okButtonText)
    }

    internal val lockIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.Rounded.Lock, contentDescription = "")
    }

    /**
     * Label only: no click action is defined here for the button it labels.
     */
    internal val downloadButtonText: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.download))
    }

    /**
     * The icon and text are placed one after the other in the button's row, so the heart shows to
     * the left of the label.
     */
    internal val freeVersionButtonContent: @Composable RowScope.() -> Unit = {
      Icon(imageVector = Icons.Rounded.Favorite, contentDescription = "")
      Text(text = stringResource(R.string.free_version))
    }

    /**
     * Same icon-then-text layout as freeVersionButtonContent, with a money icon.
     */
    internal val earnMoneyButtonContent: @Composable RowScope.() -> Unit = {
      Icon(imageVector = Icons.Rounded.AttachMoney, contentDescription = "")
      Text(text = stringResource(R.string.earn_money))
    }
  }
}
