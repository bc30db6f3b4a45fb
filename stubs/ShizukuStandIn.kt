// Stand-in for the Shizuku service, the device-side program the Shizuku API binds to (it runs
// commands as the shell user on a phone): an IShizukuService binder that answers the calls the API
// makes, running each command on this machine, and the device's part, which installs Shizuku's
// package and hands the binder to the app as Shizuku's provider would.
// Under Robolectric the external storage is a temporary folder, so commands act on real files there.
package stubs

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection
import org.robolectric.Shadows.shadowOf
import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuApiConstants

class ShizukuStandIn(@Volatile var permissionGranted: Boolean = false) : IShizukuService.Stub() {

    private var application: IShizukuApplication? = null

    companion object {
        const val PACKAGE = "moe.shizuku.privileged.api"

        /** Shizuku's app is installed on the device, its service not started. */
        fun install() {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = PACKAGE })
        }

        /** Shizuku installed and running: its binder is handed to the app. */
        fun start(permissionGranted: Boolean = false): ShizukuStandIn {
            install()
            return ShizukuStandIn(permissionGranted).also {
                Shizuku.onBinderReceived(it, ApplicationProvider.getApplicationContext<android.content.Context>().packageName)
            }
        }

        /** The service stops: the app loses the binder. */
        fun stop() = Shizuku.onBinderReceived(null, null)
    }

    override fun getVersion() = ShizukuApiConstants.SERVER_VERSION

    override fun getUid() = 2000

    override fun getSELinuxContext() = "u:r:shell:s0"

    override fun attachApplication(application: IShizukuApplication, args: Bundle?) {
        this.application = application
        application.bindApplication(Bundle().apply {
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_UID, uid)
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_VERSION, version)
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_PATCH_VERSION, ShizukuApiConstants.SERVER_PATCH_VERSION)
            putString(ShizukuApiConstants.BIND_APPLICATION_SERVER_SECONTEXT, seLinuxContext)
            putBoolean(ShizukuApiConstants.BIND_APPLICATION_PERMISSION_GRANTED, permissionGranted)
            putBoolean(ShizukuApiConstants.BIND_APPLICATION_SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE, false)
        })
    }

    override fun checkSelfPermission() = permissionGranted

    override fun shouldShowRequestPermissionRationale() = false

    /** The user taps "allow": the permission is granted and the answer goes back to the app. */
    override fun requestPermission(requestCode: Int) {
        permissionGranted = true
        application?.dispatchRequestPermissionResult(requestCode, Bundle().apply {
            putBoolean(ShizukuApiConstants.REQUEST_PERMISSION_REPLY_ALLOWED, true)
        })
    }

    override fun checkPermission(permission: String?) =
        if (permissionGranted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED

    override fun newProcess(cmd: Array<String>, env: Array<String>?, dir: String?): IRemoteProcess = RemoteProcess(cmd, dir)

    /** A command run on this machine; its output is read once it has ended. */
    private class RemoteProcess(cmd: Array<String>, dir: String?) : IRemoteProcess.Stub() {
        private val output = File.createTempFile("shizuku", ".out").apply { deleteOnExit() }
        private val error = File.createTempFile("shizuku", ".err").apply { deleteOnExit() }
        private val process = ProcessBuilder(*cmd).redirectOutput(output).redirectError(error)
            .apply { if (dir != null) directory(File(dir)) }.start()

        override fun getInputStream(): ParcelFileDescriptor = ended(output)
        override fun getErrorStream(): ParcelFileDescriptor = ended(error)
        override fun waitFor() = process.waitFor()
        override fun exitValue() = process.exitValue()
        override fun destroy() = process.destroy()
        override fun alive() = process.isAlive
        override fun waitForTimeout(timeout: Long, unit: String) = process.waitFor(timeout, TimeUnit.valueOf(unit))
        override fun getOutputStream(): ParcelFileDescriptor = throw UnsupportedOperationException("no input")

        private fun ended(file: File): ParcelFileDescriptor {
            process.waitFor()
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
    }

    // Calls the app never makes.
    override fun getSystemProperty(name: String?, defaultValue: String?) = throw UnsupportedOperationException()
    override fun setSystemProperty(name: String?, value: String?) = throw UnsupportedOperationException()
    override fun addUserService(conn: IShizukuServiceConnection?, args: Bundle?) = throw UnsupportedOperationException()
    override fun removeUserService(conn: IShizukuServiceConnection?, args: Bundle?) = throw UnsupportedOperationException()
    override fun exit() = throw UnsupportedOperationException()
    override fun attachUserService(binder: IBinder?, options: Bundle?) = throw UnsupportedOperationException()
    override fun dispatchPackageChanged(intent: Intent?) = throw UnsupportedOperationException()
    override fun isHidden(uid: Int) = throw UnsupportedOperationException()
    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) = throw UnsupportedOperationException()
    override fun getFlagsForUid(uid: Int, mask: Int) = throw UnsupportedOperationException()
    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) = throw UnsupportedOperationException()
}
