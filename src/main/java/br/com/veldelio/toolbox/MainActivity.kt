package br.com.veldelio.toolbox

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController

class MainActivity : AppCompatActivity() {

    internal lateinit var viewModel: MainViewModel
        private set

    // The app's navigation, set once its NavHost is composed.
    internal lateinit var navController: NavHostController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // Shizuku reports the answer to a permission request through this listener.
        viewModel.addShizukuListener()
        val scaffold = MainActivityScaffold(this)
        setContent { scaffold() }
    }

    override fun onDestroy() {
        viewModel.removeShizukuListener()
        super.onDestroy()
    }

    companion object {
        /**
         * Opens the system page where the user grants this app access to all files.
         */
        fun askManageAllFiles() {
            val intent = Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + VikingsToolbox.instance.packageName)
            )
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            VikingsToolbox.instance.startActivity(intent)
        }
    }
}
