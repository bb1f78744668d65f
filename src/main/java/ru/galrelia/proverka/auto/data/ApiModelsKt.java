package ru.galrelia.proverka.auto.data;

import T6.d_2;

import android.content.Context;

import ru.galrelia.proverka.auto.di.a_2;

public final class ApiModelsKt {
    // Application context supplied lazily by the DI module
    private static final d_2 contextDelegate = a_2.INSTANCE.invoke();

    static final Context getContext() {
        // The cast throws ClassCastException if the delegate yields a non-Context value.
        return (Context) contextDelegate.getValue();
    }
}
