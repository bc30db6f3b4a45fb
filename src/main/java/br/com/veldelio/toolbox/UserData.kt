package br.com.veldelio.toolbox

data class UserData(
    val remainingDays: Int,
    val seller: String,
    val lastUpdate: String,
    val lastUpdateToolbox: String,
    val zipDownloadLink: String,
    val zipPassword: HashMap<String, String>
)
