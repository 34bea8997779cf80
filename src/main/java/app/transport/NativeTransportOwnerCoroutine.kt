/*
 * Answers a method-channel call with the active accounts that ContactBook reads for the account
 * name taken from the argument map.
 */
package app.transport

import config.ConfigParser
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal suspend fun nativeTransportOwner(
    methodCall: MethodCall,
    result: MethodChannel.Result,
    contacts: ContactBook,
) {
    try {
        val arguments =
            methodCall.arguments as? Map<*, *>
                ?: error("Missing native transport runtime owner")
        val accountName = ConfigParser.readAccountName(arguments)
        result.success(
            contacts.readActiveAccounts(
                accountName = accountName,
            ),
        )
    } catch (error: IllegalArgumentException) {
        // Only these two types are caught, and error and require raise them. Any other exception
        // escapes the handler. Here the message text is sent.
        result.error("invalid-native-transport-owner", error.message, null)
    } catch (error: IllegalStateException) {
        result.error("invalid-native-transport-owner", error.message, null)
    }
}
