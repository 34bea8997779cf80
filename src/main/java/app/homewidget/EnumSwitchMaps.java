/*
 * Static tables mapping enum ordinals to switch-case numbers, filled once when the class loads. An
 * entry left at 0 matches no case.
 */
package app.homewidget;

public abstract class EnumSwitchMaps {
    /**
     * Indexed by WidgetKind ordinal and sized to that enum's constant count.
     */
    public static final int[] $SwitchMap$app$homewidget$WidgetType;

    static {
        int[] widgetTypes = new int[WidgetKind.values().length];
        try {
            // Ordinal 5 maps to case 1, and ordinals 0 to 4 map to cases 2 to 6, so the sixth
            // constant is the first case handled.
            widgetTypes[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            widgetTypes[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            widgetTypes[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            widgetTypes[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            widgetTypes[3] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            widgetTypes[4] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$homewidget$WidgetType = widgetTypes;
        // SectionKind ordinals 0 to 3 (CLOUD, SIM, KEY, VPN) map to cases 1 to 4 in declaration
        // order.
        int[] sectionKinds = new int[SectionKind.values().length];
        try {
            sectionKinds[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sectionKinds[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sectionKinds[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            sectionKinds[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        // ValueTint ordinals 0 to 4 map to cases 1 to 5 in declaration order, so reordering that
        // enum changes which case each constant reaches.
        int[] valueTints = new int[ValueTint.values().length];
        try {
            valueTints[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTints[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTints[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTints[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTints[4] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
