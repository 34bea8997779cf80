package com.dexterous.flutterlocalnotifications.models;

/**
 * Stands in for the flutter_local_notifications plugin's notification style (its Android code is
 * served by no registry). Only the style the app sets.
 */
public enum NotificationStyle {
    Default
}
