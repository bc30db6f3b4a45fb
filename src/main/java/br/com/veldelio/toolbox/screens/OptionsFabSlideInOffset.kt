/*
 * Offset function that halves its input by integer division, so 101 gives 50.
 */
package br.com.veldelio.toolbox.screens

internal object OptionsFabSlideInOffset : (Int) -> Int {
    override fun invoke(value: Int): Int = value / 2

}
