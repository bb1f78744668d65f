package ru.galrelia.proverka.auto.di

import T6.d_2
import android.app.Application

// The DI module's supplier of the application context, which the app's start hands in.
object a_2 {
	lateinit var application: Application

	operator fun invoke() = d_2 { application }
}
