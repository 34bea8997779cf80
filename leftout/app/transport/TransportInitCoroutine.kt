/*
 * Extends Session with a suspend step that calls the transport's elapsedRealtimeClock.
 */
package app.transport

internal suspend fun Session.transportInit() {
    transport.elapsedRealtimeClock()
}
