package com.dexterous.flutterlocalnotifications.models.styles;

/**
 * Stands in for the flutter_local_notifications plugin's base of the style details (its Android
 * code is served by no registry).
 */
public abstract class StyleInformation {
}
