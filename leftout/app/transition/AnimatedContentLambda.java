/*
 * Re-runs one of three composable calls with the arguments captured when it was built. The
 * constructor chosen sets kind: 0 for the transition and content call, 1 for the dialog call, and
 * 2 for the popup call. invoke receives a Composer and an int, ignores the int, and forwards the
 * four stored objects along with the stored changed flags.
 */
package app.transition;

import app.animation.Transition;

import app.camera.imaging.Composer;

import app.camera.imaging.RuntimeHelpers;

import app.content.ContentLambda;

import app.files.FileHashes;

import app.layout.PositionProvider;

import app.runtime.ComposableLambda;

import app.ui.UiModifier;

import app.window.DialogParams;

import app.window.Popups;

import app.window.WindowProperties;

import kotlin.Function;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class AnimatedContentLambda extends Lambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Function fourth;
    /**
     * Flags from the original call, passed on with bit 0 forced on through
     * RuntimeHelpers.updateChangedFlags.
     */
    public final int changed;

    public AnimatedContentLambda(PositionProvider positionProvider, Function0 onDismiss, WindowProperties properties, ComposableLambda content, int changed) {
        super(2);
        this.kind = 2;
        this.first = positionProvider;
        this.second = onDismiss;
        this.third = properties;
        this.fourth = content;
        this.changed = changed;
    }

    public AnimatedContentLambda(Transition transition, ServerConfig serverConfig, ServiceInterface serviceInterface, ContentLambda content, int changed) {
        super(2);
        this.kind = 0;
        this.first = transition;
        this.second = serverConfig;
        this.third = serviceInterface;
        this.fourth = content;
        this.changed = changed;
    }

    public AnimatedContentLambda(DialogParams params, Function0 onDismiss, UiModifier modifier, ComposableLambda content, int changed) {
        super(2);
        this.kind = 1;
        this.first = params;
        this.second = onDismiss;
        this.third = modifier;
        this.fourth = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any kind other than 0 or 1 takes the popup branch. Only the constructors set kind, and
        // they use 0, 1 and 2.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Casts the stored Objects back to the types the transition constructor received.
                // A mismatch between kind and those types would throw here.
                androidx.compose.animation.a_2.c((Transition) this.first, (ServerConfig) this.second, (ServiceInterface) this.third, (ContentLambda) this.fourth, composer, RuntimeHelpers.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                FileHashes.dialog((DialogParams) this.first, (Function0) this.second, (UiModifier) this.third, (ComposableLambda) this.fourth, composer2, RuntimeHelpers.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                Popups.popup((PositionProvider) this.first, (Function0) this.second, (WindowProperties) this.third, (ComposableLambda) this.fourth, composer3, RuntimeHelpers.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
