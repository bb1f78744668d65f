/*
 * Checks under Robolectric that ApiModelsKt.getContext() returns the very Application instance the
 * runner created, compared by identity.
 */
package ru.galrelia.proverka.auto.data

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiModelsKtTest {
	@Test
	fun contextIsTheRunningApplication() = assertSame(RuntimeEnvironment.getApplication(), ApiModelsKt.getContext())
}
