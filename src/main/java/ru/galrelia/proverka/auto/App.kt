package ru.galrelia.proverka.auto

import android.app.Application
import ru.galrelia.proverka.auto.di.a_2

// The app's start: Android creates it from the manifest.
class App : Application() {
	override fun onCreate() {
		super.onCreate()
		a_2.application = this
	}
}
