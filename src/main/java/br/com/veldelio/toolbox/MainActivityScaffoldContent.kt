package br.com.veldelio.toolbox

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import br.com.veldelio.toolbox.screens.FaqScreen
import br.com.veldelio.toolbox.screens.LoginScreen
import br.com.veldelio.toolbox.screens.PixPayment
import br.com.veldelio.toolbox.screens.StoreScreen
import br.com.veldelio.toolbox.screens.UserPanel

/**
 * The app's screens, one route each, starting at the login screen. Each screen draws its own
 * Scaffold, so the outer padding is not applied again.
 */
internal fun MainActivityScaffoldContent(activity: MainActivity): @Composable (PaddingValues) -> Unit = {
    val navController = rememberNavController().also { activity.navController = it }
    val viewModel = activity.viewModel
    NavHost(navController = navController, startDestination = "login") {
        composable("login") { LoginScreen(viewModel, navController) }
        composable("panel") { UserPanel(viewModel, navController) }
        composable("faq") { FaqScreen(viewModel, navController) }
        composable("store") { StoreScreen(viewModel, navController) }
        composable("pix_payment") { PixPayment(viewModel, navController) }
    }
}
