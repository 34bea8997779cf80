/*
 * Adds twelve plugin instances to the engine's plugin registry in a fixed order, each inside its
 * own try block. A plugin whose constructor or registration throws an Exception is logged with its
 * plugin name and class and skipped, and registration carries on with the next block. An Error is
 * not caught and would stop the remaining registrations.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins on an engine, as the Flutter tool's generated registrant
 * does: each one on its own, so one failing plugin does not keep the others away.
 */
public final class GeneratedPluginRegistrant {
    /**
     * Shared by every failure line, so they can be filtered together in logcat.
     */
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Each call constructs fresh plugin instances; the method keeps no state between calls.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            // The plugin is constructed inside the try, so a throwing constructor is caught as
            // well as a failing add.
            flutterEngine.getPlugins().add(new com.landevan.pro.audio_player.AudioPlayerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin audio_player, com.landevan.pro.audio_player.AudioPlayerPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.bravavia.BravaViaPlugin());
        } catch (Exception e) {
            // The logged name here is sensor_lock while the class is BravaViaPlugin, so search
            // logs by that name.
            Log.e(TAG, "Error registering plugin sensor_lock, com.landevan.pro.bravavia.BravaViaPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.calculator.CalculatorPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin calculator_mode, com.landevan.pro.calculator.CalculatorPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.conversation_shortcuts.ConversationShortcutsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin conversation_shortcuts, com.landevan.pro.conversation_shortcuts.ConversationShortcutsPlugin", e);
        }
        try {
            // Plugins are attached in the order of these blocks, so earlier ones are added to the
            // engine first.
            flutterEngine.getPlugins().add(new com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_local_notifications, com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.cloudwebrtc.webrtc.FlutterWebRTCPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_webrtc, com.cloudwebrtc.webrtc.FlutterWebRTCPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.update.GrapheneUpdatePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin graphene_update, com.landevan.pro.update.GrapheneUpdatePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.qr.GrapheneQrDecoderPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin graphene_qr_decoder, com.landevan.pro.qr.GrapheneQrDecoderPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.miniapps.MiniAppDevicePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin mini_app_device, com.landevan.pro.miniapps.MiniAppDevicePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.landevan.pro.miniapps.MiniAppPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin mini_apps, com.landevan.pro.miniapps.MiniAppPlugin", e);
        }
        try {
            // The last two plugins come from app packages rather than com ones but are registered
            // the same way.
            flutterEngine.getPlugins().add(new app.contacts.ContactsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin contacts, app.contacts.ContactsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.crypto.FileCryptoPlugin());
        } catch (Exception e) {
            // Even if this last plugin fails, the method returns normally; callers get no signal
            // besides the log.
            Log.e(TAG, "Error registering plugin file_crypto, app.crypto.FileCryptoPlugin", e);
        }
    }
}
