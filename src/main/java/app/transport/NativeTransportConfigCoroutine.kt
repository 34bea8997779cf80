/*
 * Handles a method-channel call that replaces an account's active transport configuration. The
 * whole argument map is read for the account name and converted by toAccount, and the return value
 * of replaceActive is sent back.
 */
package app.transport

import config.ConfigParser
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import mapping.toAccount

internal suspend fun nativeTransportConfig(
    methodCall: MethodCall,
    result: MethodChannel.Result,
    contacts: ContactBook,
) {
    try {
        val arguments =
            methodCall.arguments as? Map<*, *>
                ?: error("Missing native transport configuration")
        val accountName = ConfigParser.readAccountName(arguments)
        val config =
            arguments.toAccount()
        result.success(
            contacts.replaceActive(
                accountName = accountName,
                config = config,
            ),
        )
    } catch (exception: Exception) {
        // Callers see only the exception class name.
        result.error(
            "invalid-native-transport-config",
            exception::class.java.simpleName,
            null,
        )
    }
}
