/*
 * Wraps order submission as a no-argument function that returns the launched Job, so the pay and
 * user-check callbacks can start an order without holding the scope or state it needs.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import br.com.veldelio.toolbox.MainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PixDialogPlaceOrder(
    private val coroutineScope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val isWaiting: MutableState<Boolean>,
    private val navController: NavController,
    private val error: MutableState<String>
) : () -> Job {
    /**
     * Each call starts a separate coroutine in the held scope and hands its Job back to the
     * caller.
     */
    override fun invoke(): Job = coroutineScope.launch {
        submitPixOrder(viewModel, isWaiting, navController, error)
    }
}
