/*
 * Login success callback that stores the versions, banners, configuration pairs and user data on
 * the view model, selects the first version, and then navigates to the panel route.
 */
package br.com.veldelio.toolbox.screens

import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.UserData
import br.com.veldelio.toolbox.VersionInfo

internal class LoginSuccessHandler(
    private val viewModel: MainViewModel,
    private val navController: NavController
) : (ArrayList<VersionInfo>, List<String>, ArrayList<Pair<String, String>>, UserData) -> Unit {
    override fun invoke(
        versionList: ArrayList<VersionInfo>,
        bannerList: List<String>,
        cfgPro: ArrayList<Pair<String, String>>,
        user: UserData
    ) {
        viewModel.versions = versionList
        viewModel.userData = user
        viewModel.bannerList = bannerList
        viewModel.cfgPro = cfgPro
        // Requires a non-empty version list, because an empty one throws IndexOutOfBoundsException
        // here before navigation.
        viewModel.selectVersion(versionList[0])
        navController.navigate("panel")
    }
}
