/*
 * Handles Flutter method-channel calls about inactive transports by choosing a ContactBook
 * operation from the method name and sending its return value back through the result. Every
 * branch first needs a map of arguments and reads an account name from it through ConfigParser.
 * Any Exception thrown while parsing or inside ContactBook becomes one shared error code.
 */
package app.transport

import config.ConfigParser
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import mapping.toAccount

internal suspend fun inactiveTransport(
    methodCall: MethodCall,
    result: MethodChannel.Result,
    contacts: ContactBook,
) {
    try {
        // A missing or non-map argument fails here, before the method name is checked.
        val arguments =
            methodCall.arguments as? Map<*, *>
                ?: error("Missing inactive transport arguments")
        val accountName = ConfigParser.readAccountName(arguments)
        when (methodCall.method) {
            "inactiveTransportNotices" -> {
                val notices =
                    contacts.collectReceipts(accountName)
                result.success(notices)
            }

            "inactiveTransportNoticeHandled" -> {
                // The value travels under the key receiptId but is handed on as transportId.
                val accountId =
                    arguments["accountId"] as? String
                        ?: error("Missing inactive account")
                val transportId =
                    arguments["receiptId"] as? String
                        ?: error("Missing inactive receipt")
                result.success(
                    contacts.checkAccountReady(
                        accountName = accountName,
                        accountId = accountId,
                        transportId = transportId,
                    ),
                )
            }

            "inactiveTransportsSync" -> {
                val configs =
                    arguments["configs"] as? List<*>
                        ?: error("Missing inactive configurations")
                // Each configuration must be a map with a string accountId. One bad entry fails
                // the whole sync before ContactBook is called.
                val parsed =
                    configs.map { raw ->
                        val entry =
                            raw as? Map<*, *>
                                ?: error("Invalid inactive configuration")
                        val accountId =
                            entry["accountId"] as? String
                                ?: error("Missing inactive account")
                        accountId to entry.toAccount()
                    }
                // Duplicates must be rejected because toMap keeps only the last entry for a key.
                // For ids [a, b, a], the set has 2 elements against 3 entries, so require throws.
                require(parsed.map { it.first }.toSet().size == parsed.size) {
                    "Duplicate inactive account"
                }
                result.success(
                    contacts.updateInactiveAccounts(
                        accountName = accountName,
                        configs = parsed.toMap(),
                    ),
                )
            }

            else -> {
                // Any unrecognised method name falls through to clearing sessions for the account
                // and answers null.
                contacts.clearSessions(accountName)
                result.success(null)
            }
        }
    } catch (exception: Exception) {
        // Only the exception's class name is sent, such as IllegalArgumentException from require,
        // never its message.
        result.error(
            "inactive-transport-unavailable",
            exception::class.java.simpleName,
            null,
        )
    }
}
