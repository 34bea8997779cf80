package app.transport

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The Dart handlers' name for the account manager. */
typealias ContactBook = AccountManager

/**
 * The accounts' realtime transports: the active account's ([active], the app's transport that the
 * Dart side attaches its sink to) and one per inactive account. Inactive transports have no sink:
 * their frames stay in the ingress journal ([inactiveStore]) until Dart reads them as notices and
 * marks them handled. Every change runs under one mutex, in call order.
 */
class AccountManager(context: Context, @JvmField val active: PusherTransport) {
    private val context: Context = context.applicationContext

    /** The journal the inactive transports write to (one database for all transports). */
    @JvmField
    val inactiveStore: IngressJournal = active.networkMonitor

    private val mutex = Mutex()
    private val inactive = LinkedHashMap<String, ConfigEntry>()
    private var serviceActive = false

    /** The messaging service started or stopped: the inactive transports follow it. */
    fun setServiceActive(running: Boolean) {
        val transports =
            synchronized(inactive) {
                serviceActive = running
                inactive.values.map { it.transport }
            }
        transports.forEach { it.setServiceRunning(running) }
    }

    /** Points the active transport at [config] for [accountName] and connects it. */
    suspend fun replaceActive(accountName: String, config: TransportConfig): Boolean =
        mutex.withLock {
            // The account that becomes active no longer needs its inactive transport.
            val stale = synchronized(inactive) {
                inactive.entries.filter { it.value.config.sessionKey == config.sessionKey }
                    .map { inactive.remove(it.key) }
            }
            stale.forEach { it?.transport?.shutdown() }
            active.configure(accountName, config)
            active.connect(accountName)
            true
        }

    /** The active transport's state, for the owner that configured it. */
    suspend fun readActiveAccounts(accountName: String): Map<String, Any?> =
        mutex.withLock {
            synchronized(active.lock) {
                require(active.owner == null || active.owner == accountName) { "Native transport owned by another runtime" }
                mapOf(
                    "sessionKey" to active.config?.sessionKey,
                    "state" to active.connectionState.value,
                    "inactiveAccounts" to synchronized(inactive) { inactive.keys.toList() },
                )
            }
        }

    /**
     * Makes the inactive transports exactly [configs] (account id -> config): removed or changed
     * accounts are shut down, new ones start. Returns the account ids kept.
     */
    suspend fun updateInactiveAccounts(accountName: String, configs: Map<String, TransportConfig>): List<String> =
        mutex.withLock {
            val removed = ArrayList<PusherTransport>()
            val added = ArrayList<PusherTransport>()
            synchronized(inactive) {
                val iterator = inactive.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (configs[entry.key] != entry.value.config) {
                        removed.add(entry.value.transport)
                        iterator.remove()
                    }
                }
                for ((accountId, config) in configs) {
                    if (accountId in inactive) continue
                    val transport = PusherTransport(context, null, 14)
                    // Nobody drains an inactive account's journal but Dart's notice reads.
                    transport.journalEnabled = true
                    inactive[accountId] = ConfigEntry(config, transport)
                    added.add(transport)
                }
            }
            removed.forEach { it.shutdown() }
            for (transport in added) {
                val config = synchronized(inactive) { inactive.values.first { it.transport === transport }.config }
                transport.configure(accountName, config)
                transport.connect(accountName)
                synchronized(inactive) { transport.setServiceRunning(serviceActive) }
            }
            synchronized(inactive) { inactive.keys.toList() }
        }

    /**
     * The unhandled frames of every inactive account (at most 32 each, oldest first) as maps with
     * accountId, receiptId, name and data.
     */
    suspend fun collectReceipts(accountName: String): List<Map<String, String>> =
        mutex.withLock {
            val entries = synchronized(inactive) { inactive.entries.map { it.key to it.value } }
            val notices = ArrayList<Map<String, String>>()
            for ((accountId, entry) in entries) {
                @Suppress("UNCHECKED_CAST")
                val poll = SessionPoller(this, entry, null) as suspend CoroutineScope.() -> List<ReceiptEntry>
                for (frame in withContext(Dispatchers.IO, poll)) {
                    notices.add(
                        mapOf(
                            "accountId" to accountId,
                            "receiptId" to frame.receiptId,
                            "name" to frame.eventName,
                            "data" to frame.data,
                        ),
                    )
                }
            }
            notices
        }

    /** Marks one inactive account's frame as handled; false when there is no such frame. */
    suspend fun checkAccountReady(accountName: String, accountId: String, transportId: String): Boolean =
        mutex.withLock {
            val entry = synchronized(inactive) { inactive[accountId] } ?: return@withLock false
            @Suppress("UNCHECKED_CAST")
            val mark = ReceiptHandler(this, entry, transportId, null) as suspend CoroutineScope.() -> Boolean
            withContext(Dispatchers.IO, mark)
        }

    /** Stops every inactive transport. */
    suspend fun clearSessions(accountName: String) {
        mutex.withLock {
            val transports = synchronized(inactive) { inactive.values.map { it.transport }.also { inactive.clear() } }
            transports.forEach { it.shutdown() }
        }
    }

    /** clearSessions under the name its saved state ([ActivityContinuation]) resumes. */
    suspend fun syncActivity(key: String?) = clearSessions(key.orEmpty())

    /** collectReceipts under the name its saved state ([PendingContinuation]) resumes. */
    suspend fun flushPending(key: String?) = collectReceipts(key.orEmpty())

    /** checkAccountReady under the name its saved state ([ScopeContinuation]) resumes. */
    suspend fun applyScope(first: String?, second: String?, third: String?) =
        checkAccountReady(first.orEmpty(), second.orEmpty(), third.orEmpty())

    /** readActiveAccounts under the name its saved state ([OwnerContinuation]) resumes. */
    suspend fun releaseOwner(key: String?) = readActiveAccounts(key.orEmpty())
}
