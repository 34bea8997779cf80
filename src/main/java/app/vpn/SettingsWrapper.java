/*
 * Holds a `PipController` as the source behind `SettingsSource` and adds no behaviour of its own.
 */
package app.vpn;

public final class SettingsWrapper implements SettingsSource {

    public final app.pip.PipController source;

    public SettingsWrapper(app.pip.PipController clipboardPipController) {
        this.source = clipboardPipController;
    }
}
