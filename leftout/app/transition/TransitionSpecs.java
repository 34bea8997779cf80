/*
 * Shared animation specs plus factories that wrap one spec into enter or exit configs. The static
 * fields are built once, when the class initializes. enter and exit build identical
 * TransitionParts and differ only in the wrapper type they return.
 */
package app.transition;

import android.support.v4.media.session.b_2;

import app.animation.AnimationSpecs;

import app.animation.Converters;

import app.animation.FiniteAnimationSpec;

import app.animation.SpringSpec;

import app.animation.TweenSpec;

import app.animation.VisibilityThresholds;

import app.core2.ChannelHandler;

import app.encoding.Base642;

import app.unit.PackedOffset;

import app.unit.PackedSize;

public abstract class TransitionSpecs {
    public static final ChannelHandler DefaultSpring;
    public static final SpringSpec SnapSpec;
    public static final SpringSpec DefaultFloatSpec;
    public static final SpringSpec DefaultOffsetSpec;

    static {
        ConverterLambda convertTo = ConverterLambda.convertTo;
        ConverterLambda convertFrom = ConverterLambda.convertFrom;
        ChannelHandler floatConverter = Converters.floatConverter;
        DefaultSpring = new ChannelHandler(25, convertTo, convertFrom);
        // Other transition code falls back to this spec whenever a fade has no spec of its own.
        SnapSpec = AnimationSpecs.spring(5, null);
        Object thresholds = VisibilityThresholds.defaults;
        long offset = Base642.pack(1, 1);
        DefaultFloatSpec = AnimationSpecs.spring(1, new PackedOffset(offset));
        long size = b_2.c(1, 1);
        DefaultOffsetSpec = AnimationSpecs.spring(1, new PackedSize(size));
    }

    /**
     * Bit 0 of mask set means the caller gave no spec. A fresh spring(5, null) then replaces
     * tweenSpec. For example, enter(t, 1) ignores t and enter(t, 0) uses t. The TransitionParts
     * constructor is always given 62 together with three nulls.
     */
    public static ServerConfig enter(TweenSpec tweenSpec, int mask) {
        FiniteAnimationSpec spec = (mask & 1) != 0 ? AnimationSpecs.spring(5, null) : tweenSpec;
        return new ServerConfig(new TransitionParts(new VpnDriver(spec), null, null, null, 62));
    }

    public static ServiceInterface exit(TweenSpec tweenSpec, int mask) {
        // Follows the same mask rule as enter but returns a ServiceInterface.
        FiniteAnimationSpec spec = (mask & 1) != 0 ? AnimationSpecs.spring(5, null) : tweenSpec;
        return new ServiceInterface(new TransitionParts(new VpnDriver(spec), null, null, null, 62));
    }
}
