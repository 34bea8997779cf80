package K0;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import v1.i_2;

/**
 * Runtime helpers the share sheet's Java calls under R8's names: Updater.set, LaunchedEffect,
 * rememberCoroutineScope's scope, CompositionLocalProvider and updateChangedFlags.
 */
public final class y_2 {
    private y_2() {
    }

    /** Updater.set: writes value to the current node through setter when it changed. */
    public static void v(r_2 composer, i_2 setter, Object value) {
        setter.set(composer.c, value);
    }

    /** LaunchedEffect(key) running block in the composition's coroutine context. */
    public static void d(r_2 composer, Function2 block, Object key) {
        EffectsKt.LaunchedEffect(key, block, composer.c, 0);
    }

    /** A coroutine scope bound to the composition (cancelled when its slot is forgotten). */
    public static CoroutineScope j(r_2 composer) {
        return new SlotScope(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer.c));
    }

    /** CompositionLocalProvider(value) around content. */
    public static void a(ProvidedValue value, Object content, r_2 composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, (Function2) content, composer.c, changed);
    }

    /** updateChangedFlags. */
    public static int y(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** mutableStateOf(value). */
    public static e0_2 q(Object value) {
        return new e0_2(value);
    }

    /** LaunchedEffect(key1, key2) running block. */
    public static void e(Object key1, Object key2, Function2 block, r_2 composer) {
        EffectsKt.LaunchedEffect(key1, key2, block, composer.c, 0);
    }
}
