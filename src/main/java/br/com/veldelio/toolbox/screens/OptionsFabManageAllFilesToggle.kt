/*
 * Toggle handler that copies the checked value into the local state and into the view model's
 * setting.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import br.com.veldelio.toolbox.MainActivity
import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabManageAllFilesToggle(private val viewModel: MainViewModel, private val useManageAllFiles: MutableState<Boolean>) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        useManageAllFiles.value = checked
        viewModel.setUseManageAllFiles(checked)
        // Only turning the option on calls askManageAllFiles; turning it off just saves the
        // setting.
        if (checked) MainActivity.askManageAllFiles()
    }

}
