/*
 * Draws a floating action button that opens a horizontal tray of further buttons, and three pop-up
 * views that are each composed only while a local boolean state is true. The toggle button flips
 * showOptions. That one flag both slides the tray in or out and turns the arrow icon through 180
 * degrees. Click handlers come from builder functions that receive either a MutableState flag or
 * the MainViewModel. The manage dialog reads installed versions, the last update and several
 * settings from the view model. The cfg dialog lists the view model's cfgPro pairs, each with a
 * copy button.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.material.icons.rounded.Keyboard
import androidx.compose.material.icons.rounded.ManageAccounts
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import br.com.veldelio.toolbox.AvailableGame
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R

@Composable
fun OptionsFAB(viewModel: MainViewModel) {
   // All four flags use remember rather than rememberSaveable, so each starts false when
   // OptionsFAB enters composition and is lost when it leaves or the activity is recreated.
   val showOptions = remember { mutableStateOf(false) }
   val showManage = remember { mutableStateOf(false) }
   val showCfgPro = remember { mutableStateOf(false) }
   val showAlternativeInstall = remember { mutableStateOf(false) }
   // The angle is 180 while the tray is open and 0 while it is closed, reached by a 300 ms tween
   // that starts after a 5 ms delay. Toggling again mid-way retargets from the current angle
   // instead of jumping.
   val fabRotation by animateFloatAsState(
      targetValue = if (showOptions.value) 180f else 0f,
      label = "FloatAnimation",
      animationSpec = tween(
         durationMillis = 300,
         delayMillis = 5
      )
   )
   // This view is composed independently of showManage, so it can appear over the manage dialog.
   // It receives a lambda that clears the flag, and clearing the flag is the only way it is
   // removed here.
   if (showAlternativeInstall.value) {
      AlternativeInstall(viewModel) { showAlternativeInstall.value = false }
   }
   // The tray comes first in the Row, so it sits to the left of the toggle button.
   Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
      // The entering tray starts fully transparent and the leaving tray ends fully transparent,
      // each combined with a horizontal slide.
      AnimatedVisibility(
         visible = showOptions.value,
         enter = slideInHorizontally(initialOffsetX = OptionsFabSlideInOffset) + fadeIn(initialAlpha = 0f),
         exit = slideOutHorizontally(targetOffsetX = OptionsFabSlideOutOffset) + fadeOut(targetAlpha = 0f)
      ) {
         Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The keyboard button, the only way to open the cfg dialog from the tray, exists only
            // when cfgPro has entries. The spacer after it is always drawn, so with an empty
            // cfgPro the tray begins with an 8 dp gap.
            if (viewModel.cfgPro.isNotEmpty()) {
               FloatingActionButton(onClick = OptionsFabShowCfgProTrue(showCfgPro)) {
                  Icon(Icons.Rounded.Keyboard, "")
               }
            }
            Spacer(Modifier.width(8.dp))
            FloatingActionButton(onClick = OptionsFabShowManageTrue(showManage)) {
               Icon(Icons.Rounded.ManageAccounts, "")
            }
            Spacer(Modifier.width(8.dp))
            FloatingActionButton(onClick = OptionsFabOpenSocial(viewModel)) {
               Icon(Icons.Rounded.Replay, "")
            }
            Spacer(Modifier.width(8.dp))
            FloatingActionButton(onClick = OptionsFabOpenSupport(viewModel)) {
               Icon(Icons.Rounded.DeleteForever, "")
            }
            // This trailing spacer leaves 8 dp between the last tray button and the toggle button.
            Spacer(Modifier.width(8.dp))
         }
      }
      // Flipping the flag drives the tray's AnimatedVisibility and the fabRotation target at the
      // same time.
      FloatingActionButton(onClick = { showOptions.value = !showOptions.value }) {
         Icon(Icons.Rounded.ArrowBackIosNew, "", modifier = Modifier.rotate(fabRotation))
      }
   }
   
   // Dismissing the dialog and pressing OK go through handlers built from the same showManage
   // flag.
   if (showManage.value) {
      AlertDialog(
         onDismissRequest = OptionsFabHideManage(showManage),
         confirmButton = {
            TextButton(onClick = OptionsFabHideManage(showManage)) { Text(stringResource(R.string.ok)) }
         },
         text = {
            Column(
               Modifier
                  .fillMaxWidth()
                  .verticalScroll(rememberScrollState()),
               Arrangement.Top, Alignment.CenterHorizontally,
            ) {
               Text(
                  text = stringResource(R.string.installed_version),
                  style = MaterialTheme.typography.bodyLarge,
                  fontWeight = FontWeight.Bold,
               )
               // Entries are visited in declaration order. Games for which installedVersion
               // returns null are skipped, so with nothing installed only the heading shows.
               AvailableGame.entries.forEach {
                  val version = viewModel.installedVersion(it)
                  if (version != null) {
                     Spacer(Modifier.height(8.dp))
                     Badge(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer
                     ) {
                        // The builder returns a function, and it is called at once with the
                        // Badge's content scope as its argument.
                        OptionsFabGameVersionText(it, version)(this)
                     }
                  }
               }
               Spacer(Modifier.height(16.dp))
               Divider()
               Text(
                  text = stringResource(R.string.last_update),
                  style = MaterialTheme.typography.bodyLarge,
                  fontWeight = FontWeight.Bold,
               )
               Badge(
                  containerColor = MaterialTheme.colorScheme.secondaryContainer
               ) {
                  // The last update text is built from the view model in the same way, by invoking
                  // the returned function with the Badge content scope.
                  OptionsFabLastUpdateText(viewModel)(this)
               }
               Spacer(Modifier.height(16.dp))
               Divider()
               Text(
                  text = stringResource(R.string.manage),
                  style = MaterialTheme.typography.bodyLarge,
                  fontWeight = FontWeight.Bold,
               )
               Text(
                  text = stringResource(R.string.portal_instructions),
                  style = MaterialTheme.typography.bodyLarge,
                  textAlign = TextAlign.Justify,
               )
               TextButton(onClick = OptionsFabOpenStripePortal(viewModel)) { Text(stringResource(R.string.manage)) }
               Divider()
               // The whole row is clickable, and the info icon inside it has a separately built
               // handler. Both builders receive the same showAlternativeInstall flag.
               Row(modifier = Modifier.clickable(onClick = OptionsFabShowAlternativeInstall(showAlternativeInstall)),
                  verticalAlignment = Alignment.CenterVertically) {
                  IconButton(onClick = OptionsFabShowAlternativeInstallFromInfo(showAlternativeInstall)) {
                     Icon(
                        Icons.Outlined.Info, ""
                     )
                  }
                  Text(
                     stringResource(R.string.connection_issues),
                     color = Color.Red,
                     textDecoration = TextDecoration.Underline
                  )
               }
               // The custom image row and its switch exist only when cfgPro is non-empty. The
               // row's click and the switch's change each use their own handler. The switch's
               // checked value is read straight from viewModel.useCustomImage.
               if (viewModel.cfgPro.isNotEmpty()) {
                  Row(modifier = Modifier.clickable(onClick = OptionsFabShowAlternativeInstallFromCustomImage(showAlternativeInstall)),
                     verticalAlignment = Alignment.CenterVertically) {
                     Text(stringResource(R.string.use_custom_image))
                     // This scope belongs to this call site inside the conditional, so it is
                     // cancelled when the row leaves composition.
                     val scope = rememberCoroutineScope()
                     Switch(
                        checked = viewModel.useCustomImage.value, colors = SwitchDefaults.colors(
                           checkedThumbColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        ), onCheckedChange = OptionsFabCustomImageToggle(viewModel, scope)
                     )
                  }
               }
               // Seeded once from the saved setting when the dialog content is first composed; the
               // switch's callback keeps both in step.
               val useManageAllFiles: MutableState<Boolean> =
                  remember { mutableStateOf(viewModel.useManageAllFiles()) }
               // Unlike the custom image switch, this one reads the remembered local state, not
               // the view model.
               Row(verticalAlignment = Alignment.CenterVertically) {
                  Text(stringResource(R.string.use_manage_all_files))
                  Switch(
                     checked = useManageAllFiles.value,
                     onCheckedChange = OptionsFabManageAllFilesToggle(viewModel, useManageAllFiles)
                  )
               }
               // The secondary server downloads each product from the version's alternative link.
               listOf(false to R.string.primary_server, true to R.string.secondary_server).forEach { (alternative, label) ->
                  val selected = viewModel.useAlternativeServer() == alternative
                  // Each row is selected when useAlternativeServer() equals its boolean, so only
                  // one of the two matches at a time. Making the whole row selectable means
                  // tapping the label selects it.
                  Row(
                     Modifier.selectable(selected = selected, onClick = { viewModel.setUseAlternativeServer(alternative) }),
                     verticalAlignment = Alignment.CenterVertically
                  ) {
                     // Passing null for onClick leaves click handling to the row's selectable
                     // modifier.
                     RadioButton(selected = selected, onClick = null)
                     Text(stringResource(label))
                  }
               }
            }
         }
      )
   }
   // The clipboard manager and this coroutine scope are obtained once and shared by every copy
   // button in the list.
   if (showCfgPro.value) {
      val clipboardManager = LocalClipboardManager.current
      val scope = rememberCoroutineScope()
      AlertDialog(
         onDismissRequest = OptionsFabHideCfgPro(showCfgPro),
         confirmButton = {
            TextButton(onClick = OptionsFabHideCfgPro(showCfgPro)) { Text(stringResource(R.string.ok)) }
         },
         text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
               Text(
                  stringResource(R.string.cfg_pro_description),
                  style = MaterialTheme.typography.bodyMedium
               )
               TextButton(onClick = OptionsFabWatchTutorial(viewModel)) { Text(stringResource(R.string.how_to_apply)) }
               // Caps the list at 43% of the height offered to it and scrolls beyond that. The
               // description and tutorial button stay above the list.
               Column(
                  modifier = Modifier
                     .fillMaxHeight(.43f)
                     .verticalScroll(rememberScrollState()),
                  verticalArrangement = Arrangement.Top,
                  horizontalAlignment = Alignment.CenterHorizontally
               ) {
                  // In each pair, first is shown as the heading. The copied flag is remembered by
                  // position within the loop, so if cfgPro is reordered the flags stay with
                  // positions, not with pairs.
                  viewModel.cfgPro.forEach { pair ->
                     val copied = remember { mutableStateOf(false) }
                     Text(
                        pair.first,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                     )
                     Row(verticalAlignment = Alignment.CenterVertically) {
                        Badge(
                           modifier = Modifier.fillMaxWidth().weight(1f),
                           containerColor = MaterialTheme.colorScheme.secondaryContainer
                        ) {
                           // The badge text is built from the pair and its copied flag, so it can
                           // change when that flag changes.
                           OptionsFabCopiedText(pair, copied)(this)
                        }
                        // The copy action receives the shared clipboard manager and scope along
                        // with this row's pair and copied flag.
                        IconButton(onClick = CopyTextAction(clipboardManager, pair, scope, copied)) {
                           Icon(
                              Icons.Rounded.ContentCopy,
                              ""
                           )
                        }
                     }
                  }
               }
            }
         }
      )
   }
}
