/*
 * Holds the two fixed seven-colour share palettes and the composition local through which a
 * ShareColors reaches the composables.
 */
package app.share.ui;

import runtime.ShareLocal;

import graphics.ColorFactory;

import providers.DefaultValueFactory;

public abstract class ShareColorDefaults {
    /**
     * Arguments follow the ShareColors constructor order: sheetBackground, accent, subtleGray,
     * label, secondaryLabel, separator, unreadDot. Each is an ARGB long passed through
     * ColorFactory.fromArgb.
     */
    public static final ShareColors light = new ShareColors(ColorFactory.fromArgb(4294967295L), ColorFactory.fromArgb(4278221567L), ColorFactory.fromArgb(4294111991L), ColorFactory.fromArgb(4278190080L), ColorFactory.fromArgb(4287532691L), ColorFactory.fromArgb(4291940822L), ColorFactory.fromArgb(4281648985L));

    public static final ShareColors dark = new ShareColors(ColorFactory.fromArgb(4280032286L), ColorFactory.fromArgb(4278879487L), ColorFactory.fromArgb(4281084974L), ColorFactory.fromArgb(4294967295L), ColorFactory.fromArgb(4287532691L), ColorFactory.fromArgb(4281874490L), ColorFactory.fromArgb(4281389400L));

    /**
     * AnimatedSheetContent reads the palette from this local with composer.consume.
     */
    public static final ShareLocal localColors = new ShareLocal(new DefaultValueFactory(10));

    /** ChatPickerComposables provides and reads the palette and its local under these names. */
    public static final ShareLocal LocalShareColors = localColors;
    public static final ShareColors LightColors = light;
    public static final ShareColors DarkColors = dark;
}
