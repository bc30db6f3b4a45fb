/*
 * Shows a help dialog offering two fallback install routes: a link that asks the view model to
 * open the zip download, and a button that picks a local zip file. A picked file is copied into
 * the app cache by getFileFromUri. The view model then opens its install dialog, and processZip
 * runs on a background thread using this composable's coroutine scope.
 */
package br.com.veldelio.toolbox.screens

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import br.com.veldelio.toolbox.GetCustomContents
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import br.com.veldelio.toolbox.VikingsToolbox
import java.io.File
import java.io.FileOutputStream

@Composable
fun AlternativeInstall(viewModel: MainViewModel, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The picker allows multiple selection, but only the first URI is used. An empty result, or a
    // URI whose scheme is not content, leaves the callback doing nothing.
    val filePicker =
        rememberLauncherForActivityResult(GetCustomContents(isMultiple = true)) { uris ->
            uris.getOrNull(index = 0)?.getFileFromUri()?.let { file ->
                viewModel.openInstallDialog(alternativeInstall = true)
                // processZip runs on a new plain thread rather than in the scope, but it still
                // receives the scope. The trailing true is passed by position.
                Thread {
                    viewModel.processZip(
                        outputFile = file,
                        coroutineScope = scope,
                        true
                    )
                }.start()
            } ?: return@rememberLauncherForActivityResult
        }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
            ) {
                Text(text = stringResource(id = R.string.close))
            }
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.connection_issues_help),
                    textAlign = TextAlign.Justify
                )
                // Both the row's clickable modifier and the inner button call openDownloadZip, so
                // taps on the icon also open the download.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable {
                        viewModel.openDownloadZip()
                    }
                ) {
                    TextButton(
                        onClick = { viewModel.openDownloadZip() },
                    ) {
                        Text(text = stringResource(R.string.download_zip))
                    }
                    Icon(
                        imageVector = Icons.Rounded.OpenInNew, contentDescription = ""
                    )
                }
                // The picker's input is the zip MIME type, so the content picker is asked for zip
                // files.
                SmallFloatingActionButton(
                    onClick = { filePicker.launch("application/zip") },
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                ) {
                    Text(text = stringResource(R.string.install_zip))
                }
            }

        },
    )
}

/**
 * Copies a content URI's bytes into a new temp file in the app cache directory and returns it. Any
 * other scheme returns null, and the temp file is not deleted here.
 */
private fun Uri.getFileFromUri(): File? {
    if (this.scheme == "content") {
        val contentResolver = VikingsToolbox.instance.contentResolver
        val mime = MimeTypeMap.getSingleton()
        // The suffix comes from the resolver's MIME type; for example, application/zip maps to
        // zip, which gives a name ending in .zip.
        val extension = mime.getExtensionFromMimeType(contentResolver.getType(this))
        val file = File.createTempFile(
            "myTempFile",
            ".$extension",
            VikingsToolbox.instance.cacheDir
        )
        // If openInputStream yields null, nothing is copied, and the empty temp file is still
        // returned.
        contentResolver.openInputStream(this).use { it ->
            FileOutputStream(file).use { output ->
                it?.copyTo(output)
            }
        }
        return file
    }
    return null
}
