package br.com.veldelio.toolbox

enum class AvailableGame(val gameName: String, val gamePackage: String, val products: Array<String>, val service: String, val iconRes: Int) {
    CODM_GLOBAL("CODM Global", "com.activision.callofduty.shooter", arrayOf("cod_aimlock", "cod_regedit"), "codm", R.drawable.codm_global),
    CODM_GARENA("CODM Garena", "com.garena.game.codm", arrayOf("cod_aimlock", "cod_regedit"), "codm", R.drawable.codm_garena),
    BLOODSTRIKE("BloodStrike", "com.netease.newspike", arrayOf("bs_pack1", "bs_pack2"), "bs", R.drawable.bloodstrike),
    DELTA_FORCE("Delta Force", "com.garena.game.df", arrayOf("df_pack1", "df_pack2"), "df", R.drawable.deltaforce)
}
