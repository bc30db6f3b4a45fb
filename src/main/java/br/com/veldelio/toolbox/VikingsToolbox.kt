package br.com.veldelio.toolbox

import android.app.Application

class VikingsToolbox: Application() {

    companion object {
        lateinit var instance: VikingsToolbox
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

}
