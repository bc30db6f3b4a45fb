/*
 * Handler that ends the whole process with exit status zero.
 */
package br.com.veldelio.toolbox.screens

import kotlin.system.exitProcess

internal object ExitApp : () -> Unit {
    override fun invoke() {
        exitProcess(0)
    }
}
