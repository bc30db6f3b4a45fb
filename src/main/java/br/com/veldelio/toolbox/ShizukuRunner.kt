package br.com.veldelio.toolbox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rikka.shizuku.Shizuku

/**
 * Runs shell commands through Shizuku, with the privileges of its service (the shell user).
 */
object ShizukuRunner {

    interface CommandResultListener {
        fun onCommandResult(output: String, done: Boolean)
        fun onCommandError(error: String)
    }

    // Shizuku 13 keeps newProcess private, so it is reached by reflection.
    private val newProcess = Shizuku::class.java.getDeclaredMethod(
        "newProcess", Array<String>::class.java, Array<String>::class.java, String::class.java
    ).apply { isAccessible = true }

    /**
     * The command runs off the main thread; the listener is called back on the scope's own
     * dispatcher, with the output on exit code 0 and the error text otherwise. The tag names the
     * command in error texts.
     */
    fun command(command: String, listener: CommandResultListener, tag: String, coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val process = newProcess.invoke(null, arrayOf("sh", "-c", command), null, null) as Process
                    val output = process.inputStream.bufferedReader().use { it.readText() }
                    val error = process.errorStream.bufferedReader().use { it.readText() }
                    val exitCode = process.waitFor()
                    if (exitCode == 0) Result.success(output)
                    else Result.failure(RuntimeException("$tag: exit code $exitCode $error"))
                } catch (e: Exception) {
                    Result.failure(RuntimeException("$tag: ${(e.cause ?: e).message}"))
                }
            }
            result.onSuccess { listener.onCommandResult(it, true) }
                .onFailure { listener.onCommandError(it.message.orEmpty()) }
        }
    }
}
