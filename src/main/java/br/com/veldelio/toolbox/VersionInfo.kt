package br.com.veldelio.toolbox

data class VersionInfo(val id: String, val name: String, val alternativeLinks: HashMap<String, ArrayList<String>>)
