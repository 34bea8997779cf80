package app.transport;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.landevan.pro.MainActivity;
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.autofill.NotificationHelpers;
import app.dispatch.MasterKeys;
import app.disguise.DeferredAction;
import app.share.ShareDelegate;
import kotlin.Triple;
import app.vpn.BridgeLambda;
import app.vpnprofile.DispatchTask;
import app.graphics.DispatchFunction;
import app.scheduling.RequestBuilder;
import mapping.IndexRangeHelper;
import app.hint.NativeHintParser;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.collections.EmptySet;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The public entry points that change state are synchronized on this instance. removeRecipient,
 * refreshExecutor, disableGroups and deliver take no lock themselves; within this class they are
 * only reached from synchronized methods, with deliver reached through postHint.
 */
public final class NexoNotificationManager {
    /**
     * One sink shared by every instance; updateLease attaches it to each new transport together
     * with that lease's owner string.
     */
    public static final ResultSink RESULT_SINK = new ResultSink(1);
    public final Context context;
    public final Handler handler;
    public boolean enabled;
    /**
     * Recipient id to LeaseEntry, which holds the owner string, transport config, transport, token
     * objects and the private, group and thread settings. At most one lease exists per recipient,
     * and removeRecipient is the only place that stops a lease's transport.
     */
    public final LinkedHashMap leases;
    /**
     * Notification tag to DeferredRequest for hints waiting out a deferral. deliver caps it at 256
     * entries, and removeRecipient and disableGroups cancel entries through each request's stored
     * canceller.
     */
    public final LinkedHashMap pendingTasks;
    /**
     * Owns a scheduler that refreshExecutor creates lazily through the dispatchTask factory and
     * shuts down when no group lease remains. The scheduler field is guarded by the builder's own
     * lock object, not by this manager's monitor.
     */
    public final RequestBuilder executor;
    /**
     * Recipient to Triple(lease token, group token, thread token) for each lease with groups on.
     * refreshExecutor replaces the whole map rather than editing it, and volatile makes each new
     * reference visible to threads that read it without taking the manager's lock.
     */
    public volatile Object snapshot;
    /**
     * Holds the foreground and visible-chat state and makes the defer, claim, release and
     * duplicate decisions for hints.
     */
    public final RouteState tracker;
    /** The deferred hint tasks (pendingTasks), under the name RouteExpiryTask reads. */
    public final LinkedHashMap pending;
    /** The window after suppression lifts; kept by the tracker. */
    public final SuppressionWindow suppressionWindow;
    /**
     * Runs receipt-database operations: reserve, commit and discard for ownership-transferred
     * notices.
     */
    public final ShareDelegate nativeBridge;
    /**
     * Recipient to a LinkedHashSet of Pair(tag, notification id) for what deliver has posted.
     * Insertion order lets deliver trim the oldest entries past 256 per recipient.
     */
    public final LinkedHashMap shownNotifications;
    /**
     * Title and body shared by every posted notification; only setForegroundState changes them,
     * and only as a valid pair.
     */
    public String title;
    public String body;
    /**
     * Recipients allowed by the last syncRecipients call. The set is empty while suppressed, and
     * updateLease tears down any lease for a recipient outside it.
     */
    public Set recipients;
    // Recipients whose messages may currently be shown.
    public Set lastRecipients;
    public NexoNotificationManager(Context appContext) {
        this.context = appContext;
        this.leases = new LinkedHashMap();
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper);
        // Both factories receive this manager. The builder keeps them plus a fresh lock object,
        // and refreshExecutor invokes dispatchTask to build the scheduler when the first group
        // lease appears.
        DispatchFunction threadFactory = new DispatchFunction(this, 10);
        DispatchTask executorFactory = new DispatchTask(this, 28);
        RequestBuilder callbacks = new RequestBuilder(0);
        callbacks.owner = this;
        callbacks.dispatchFunction = threadFactory;
        callbacks.dispatchTask = executorFactory;
        callbacks.lock = new Object();
        this.executor = callbacks;
        this.pendingTasks = new LinkedHashMap();
        // Starts as an empty map so readers of snapshot never see null before the first
        // refreshExecutor call.
        this.snapshot = MapsKt.emptyMap();
        this.tracker = new RouteState();
        // Aliases, not copies: pending is the same map object as pendingTasks, and
        // suppressionWindow is the tracker itself, so a change made through either name is seen
        // through the other.
        this.pending = this.pendingTasks;
        this.suppressionWindow = this.tracker;
        this.nativeBridge = new ShareDelegate(appContext, 17, false);
        this.shownNotifications = new LinkedHashMap();
        // Placeholder title until setForegroundState supplies a valid pair. Because the body
        // starts empty, deliver posts nothing until then.
        this.title = "ARX";
        this.body = "";
        this.lastRecipients = EmptySet.INSTANCE;
        this.recipients = EmptySet.INSTANCE;
    }

    /**
     * Replaces the allowed-recipient and message-recipient sets from args and cleans up leases and
     * notifications that fall outside them. Every validation runs before the first field is
     * written, so a call that throws leaves all state unchanged. A missing or wrong-typed key
     * throws IllegalStateException; a bad shape throws IllegalArgumentException.
     */
    public final synchronized void syncRecipients(Map args) {
        Object value = args.get("recipients");
        List recipientsList = value instanceof List ? (List) value : null;
        if (recipientsList == null) {
            throw new IllegalStateException("Missing Nexo recipients");
        }
        // At most five recipients. An empty list passes and, like suppression, removes every lease
        // below.
        if (recipientsList.size() > 5) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!recipientsList.isEmpty()) {
            for (Object obj : recipientsList) {
                if (!(obj instanceof String)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Accepts decimal ids of 1 to 128 digits with no leading zero: "42" passes, while
                // "042", "0" and "4a" are rejected.
                Pattern compile = Pattern.compile("[1-9][0-9]{0,127}");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                if (!compile.matcher((CharSequence) obj).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }

        Object value2 = args.get("suppressed");
        Boolean suppressedValue = value2 instanceof Boolean ? (Boolean) value2 : null;
        if (suppressedValue == null) {
            throw new IllegalStateException("Missing Nexo suppression");
        }
        boolean suppressed = suppressedValue.booleanValue();
        // The previous allowed set, captured before it is overwritten; the final loop cancels
        // every notification of a recipient that drops out of it.
        Set set = this.recipients;
        List messageRecipientsList = null;
        // messageRecipients is optional and defaults to the recipients list. When the key is
        // present it must hold a list, possibly empty, of at most five strings, each also in
        // recipients.
        if (args.containsKey("messageRecipients")) {
            Object value3 = args.get("messageRecipients");
            List recipients = value3 instanceof List ? (List) value3 : null;
            if (recipients == null) {
                throw new IllegalStateException("Invalid Nexo message recipients");
            }
            messageRecipientsList = recipients;
        } else {
            messageRecipientsList = recipientsList;
        }
        if (messageRecipientsList.size() > 5) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!messageRecipientsList.isEmpty()) {
            for (Object obj2 : messageRecipientsList) {
                if (!(obj2 instanceof String && recipientsList.contains(obj2))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }

        Set allowedRecipients;
        // While suppressed both sets become empty whatever the lists held, so every lease is
        // removed and every shown notification of a previously allowed recipient is cancelled.
        if (suppressed) {
            allowedRecipients = EmptySet.INSTANCE;
        } else {
            ArrayList recipientIds = new ArrayList();
            for (Object obj : recipientsList) {
                if (obj instanceof String) {
                    recipientIds.add(obj);
                }
            }
            allowedRecipients = CollectionsKt.toSet(recipientIds);
        }
        this.recipients = allowedRecipients;
        Set authorizedMessageRecipients;
        if (suppressed) {
            authorizedMessageRecipients = EmptySet.INSTANCE;
        } else {
            ArrayList messageRecipientIds = new ArrayList();
            for (Object obj : messageRecipientsList) {
                if (obj instanceof String) {
                    messageRecipientIds.add(obj);
                }
            }
            authorizedMessageRecipients = CollectionsKt.toSet(messageRecipientIds);
        }
        // Computed before lastRecipients is overwritten: recipients that were message-enabled
        // before this call but are not now.
        Set removedMessageRecipients = CollectionsKt.subtract(this.lastRecipients, (Iterable) authorizedMessageRecipients);
        this.lastRecipients = authorizedMessageRecipients;
        this.tracker.updateRecipients(this.recipients, suppressed, authorizedMessageRecipients);
        // Still-allowed recipients that lost message permission. Example: lastRecipients
        // {"1","2"}, new recipients ["1","2"] and messageRecipients ["1"] give removed {"2"}, and
        // the intersection {"2"} has its notifications cancelled here. Recipients that were
        // dropped entirely are handled by the final loop instead.
        LinkedHashSet receiptRecipientsToClear = (LinkedHashSet) CollectionsKt.intersect((Iterable) removedMessageRecipients, (Iterable) this.recipients);
        Iterator iterator = receiptRecipientsToClear.iterator();
        while (iterator.hasNext()) {
            final String recipient = (String) iterator.next();
            Set shownReceipts = (Set) this.shownNotifications.get(recipient);
            if (shownReceipts == null) {
                continue;
            }
            Iterable receiptsToClear = (Iterable) shownReceipts;
            ArrayList receiptsToCancel = new ArrayList();
            for (Object receipt : receiptsToClear) {
                Pair receiptEntry = (Pair) receipt;
                // Tags containing the ownership-transferred delivery marker are kept shown, and
                // they stay in the ledger; all other tags are cancelled.
                if (!StringsKt.contains((CharSequence) receiptEntry.getFirst(), ":notice:ownership_transferred:delivery:", false)) {
                    receiptsToCancel.add(receipt);
                }
            }
            for (Object receipt : receiptsToCancel) {
                Pair receiptEntry = (Pair) receipt;
                String shownTag = (String) receiptEntry.getFirst();
                int shownNotificationId = ((Number) receiptEntry.getSecond()).intValue();
                NotificationManagerCompat.from(this.context).cancel(shownTag, shownNotificationId);
            }
            // Only the cancelled pairs leave the ledger, so the recipient's entry survives holding
            // just its notice notifications.
            shownReceipts.removeAll((Collection) CollectionsKt.toSet(receiptsToCancel));
        }

        // Iterates over a copy of the keys, because removeRecipient removes entries from leases
        // during the loop.
        for (String leaseRecipient : (List<String>) CollectionsKt.toList((Iterable) this.leases.keySet())) {
            if (! this.recipients.contains(leaseRecipient))
                this.removeRecipient(leaseRecipient);
        }

        // Recipients allowed before this call but not now lose their whole ledger entry, and each
        // notification logged for them is cancelled by tag and id.
        for (String recipient : (Set<String>) CollectionsKt.subtract(set, (Iterable) this.recipients)) {
            Set shownSet = (Set) this.shownNotifications.remove(recipient);
            if (shownSet != null) {
                for (Pair receipt : (Set<Pair>) shownSet) {
                    String shownTag = (String) receipt.getFirst();
                    int shownNotificationId = ((Number) receipt.getSecond()).intValue();
                    NotificationManagerCompat.from(this.context).cancel(shownTag, shownNotificationId);
                }
            }
        }
    }

    /**
     * Opens, adjusts or tears down the lease for one recipient. Owner must be 1 to 80 characters
     * from A–Z, a–z, 0–9, '_' and '-'. A recipient outside the allowed set loses any lease
     * whatever the other options say; otherwise the "enabled" flag chooses between releasing and
     * establishing.
     */
    public final synchronized void updateLease(Map opts) throws URISyntaxException {
        String recipient;
        Object value = opts.get("recipient");
        String str = value instanceof String ? (String) value : null;
        if (str == null) {
            throw new IllegalStateException("Missing Nexo recipient");
        } else {
            recipient = str;
        }

        Object value4 = opts.get("owner");
        String ownerAuthorization = value4 instanceof String ? (String) value4 : null;
        if (ownerAuthorization == null) {
            throw new IllegalStateException("Missing Nexo lease");
        }
        int length = ownerAuthorization.length();
        // Rejects lengths outside 1..80: 0 fails the first test and 81 fails the second.
        if (1 > length || length >= 81) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Pattern compile = Pattern.compile("[A-Za-z0-9_-]+");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        if (! compile.matcher((CharSequence) ownerAuthorization).matches())
            throw new IllegalArgumentException("Failed requirement.");

        if (! this.recipients.contains(recipient)) {
            this.removeRecipient(recipient);
        } else {
            boolean transportEnabled = Boolean.TRUE.equals(opts.get("enabled"));
            // With enabled not TRUE, the lease is removed only when its owner equals the caller's
            // owner or starts with "-" plus it. Example: an existing owner "-abc123" is released
            // by owner "abc"; a different owner leaves it alone.
            if (!transportEnabled) {
                LeaseEntry existingLease = (LeaseEntry) this.leases.get(recipient);
                if (existingLease != null) {
                    String existingOwnerAuthorization = existingLease.owner;
                    if (
                        existingOwnerAuthorization.equals(ownerAuthorization) ||
                        StringsKt.startsWith(existingOwnerAuthorization, "-".concat(ownerAuthorization), false)
                    )
                        this.removeRecipient(recipient);
                }
            } else {
                TransportConfig transportConfig = IndexRangeHelper.toTransportConfig(opts);
                // The config must name exactly the recipient's channel, for example
                // "private-nexoacct.42" for recipient "42", use that same string as its session
                // key and list no additional channels.
                if (!transportConfig.channelName.equals("private-nexoacct.".concat(recipient)) || !transportConfig.sessionKey.equals(transportConfig.channelName) || !transportConfig.additionalChannels.isEmpty()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Object value5 = opts.get("noticeScope");
                String noticeScope = value5 instanceof String ? (String) value5 : null;
                if (noticeScope != null) {
                    // A scope that is not exactly 64 lowercase hex characters is dropped to null
                    // rather than rejected. A lease without a scope makes deliver discard every
                    // ownership-transferred hint for that recipient.
                    Pattern scopePattern = Pattern.compile("[0-9a-f]{64}");
                    Intrinsics.checkNotNullExpressionValue(scopePattern, "compile(...)");
                    if (! scopePattern.matcher((CharSequence) noticeScope).matches())
                        noticeScope = null;
                }

                LeaseEntry existingLease = (LeaseEntry) this.leases.get(recipient);
                // Private chats default to on when the key is absent; groups and threads default
                // to off.
                boolean privateChatEnabled = ! opts.containsKey("privateEnabled") || Boolean.TRUE.equals(opts.get("privateEnabled"));
                boolean groupsEnabled = Boolean.TRUE.equals(opts.get("groupsEnabled"));
                // -1 means no thread lease. A generation is only taken when groups and threads are
                // both enabled and the number is non-negative; longValue truncates a fractional
                // number, so 3.7 becomes 3.
                long threadGeneration = -1L;

                if (groupsEnabled) {
                    boolean threadsEnabled = Boolean.TRUE.equals(opts.get("threadsEnabled"));
                    if (threadsEnabled) {
                        Object generationValue = opts.get("threadGeneration");
                        Number generationNumber = generationValue instanceof Number ? (Number) generationValue : null;
                        if (generationNumber != null) {
                            long threadGenerationLong = generationNumber.longValue();
                            // Negative generations are ignored.
                            if (threadGenerationLong >= 0L) {
                                threadGeneration = threadGenerationLong;
                            }
                        }
                    }
                }

                // If no lease exists, the first comparison is false because ownerAuthorization is
                // non-null, so the existingLease dereferences that follow are never reached.
                boolean sameOwnerAuthenticationIdentity =
                    Intrinsics.areEqual((existingLease != null ? existingLease.owner : null), ownerAuthorization) &&
                    existingLease.config.equals(transportConfig) &&
                    Intrinsics.areEqual(existingLease.noticeScope, noticeScope)
                ;

                // Same owner, config and scope: the transport is kept connected and only the flags
                // and tokens are brought up to date.
                if (sameOwnerAuthenticationIdentity) {
                    if (existingLease.privateEnabled != privateChatEnabled) {
                        this.leases.put(recipient, LeaseEntry.copy(existingLease, privateChatEnabled, false, null, 0L, null, 1007));
                    }

                    if (existingLease.groupsEnabled != groupsEnabled) {
                        if (groupsEnabled) { // enable groups
                            LinkedHashMap leaseMap = this.leases;
                            // Reads the current map entry, not existingLease, so a private-flag
                            // change written just above is preserved. Enabling groups gives the
                            // entry a new group token object.
                            leaseMap.put(recipient, LeaseEntry.copy((LeaseEntry) MapsKt.getValue(leaseMap, recipient), false, true, new Object(), 0L, null, 927));
                        } else { // disable groups
                            // disableGroups reads the entry already updated above, so turning
                            // private off and groups off in one call removes the whole lease.
                            this.disableGroups(recipient);
                        }
                        this.refreshExecutor();
                    }

                    // Re-read because the steps above may have replaced the entry or, through
                    // disableGroups, removed it; a removed lease gets no thread update.
                    LeaseEntry currentLease = (LeaseEntry) this.leases.get(recipient);
                    if (currentLease != null && currentLease.threadGeneration != threadGeneration) {
                        // A generation of zero or more gets a new thread token object, while -1
                        // clears it. Any change of generation replaces the token, even when both
                        // values are non-negative.
                        this.leases.put(
                                recipient,
                                LeaseEntry.copy(
                                        currentLease,
                                        false,
                                        false,
                                        null,
                                        threadGeneration,
                                        threadGeneration >= 0L ? new Object() : null,
                                        255
                                )
                        );
                        this.refreshExecutor();
                    }
                    return;
                }

                // Identity changed or no lease yet: the old lease is torn down, cancelling its
                // pending tasks and stopping its transport, before a new one is built.
                this.removeRecipient(recipient);
                // The same token object goes to the router and into the new entry, which ties this
                // router to this particular lease.
                Object leaseToken = new Object();
                MessageRouter messageRouter = new MessageRouter(this, recipient, leaseToken);
                PusherTransport transport = new PusherTransport(this.context, messageRouter, 2);
                this.leases.put(recipient, new LeaseEntry(ownerAuthorization, transportConfig, transport, leaseToken, privateChatEnabled, groupsEnabled, groupsEnabled ? new Object() : null, noticeScope, threadGeneration, threadGeneration >= 0L ? new Object() : null));
                // Refreshed before the transport connects, so the snapshot and scheduler already
                // include the new lease.
                this.refreshExecutor();
                transport.attachResultSink(NexoNotificationManager.RESULT_SINK, ownerAuthorization);
                transport.configure(ownerAuthorization, transportConfig);
                // A new transport follows the current enabled flag, so a lease created while
                // disabled stays stopped until setEnabled(true).
                transport.setServiceRunning(this.enabled);
                transport.connect(ownerAuthorization);
            }
        }
    }

    /**
     * A missing or non-string recipient or visibleChat is stored as null, and foreground is true
     * only for Boolean.TRUE. The four tracker fields are written together under the tracker's own
     * monitor, with an elapsedRealtime timestamp of the change.
     */
    public final synchronized void setForegroundState(Map opts) {
        Object value = opts.get("recipient");
        String str = value instanceof String ? (String) value : null;

        RouteState appStateController = this.tracker;
        Object value2 = opts.get("visibleChat");
        String str2 = value2 instanceof String ? (String) value2 : null;

        boolean appInForeground = Intrinsics.areEqual(opts.get("foreground"), Boolean.TRUE);
        long elapsedMilliseconds = SystemClock.elapsedRealtime();
        synchronized (appStateController) {
            appStateController.visibleRecipient = str;
            appStateController.visibleChat = str2;
            appStateController.foreground = appInForeground;
            appStateController.foregroundChangedAt = elapsedMilliseconds;
        }

        Object value3 = opts.get("title");
        String notificationTitle = value3 instanceof String ? (String) value3 : null;

        Object value4 = opts.get("body");
        String notificationBody = value4 instanceof String ? (String) value4 : null;

        // Title must be 1 to 256 characters and body 1 to 1024. Both must pass or neither changes:
        // title "Hi" with an empty body keeps the previous pair.
        if (notificationTitle != null && 1 <= notificationTitle.length() && notificationTitle.length() < 257) {
            if (notificationBody != null && 1 <= notificationBody.length() && notificationBody.length() < 1025) {
                this.title = notificationTitle;
                this.body = notificationBody;
            }
        }
    }

    /** Rethrows a throwable unchanged, checked or not (the Kotlin original declares none). */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates unchanged.
        // The declared return type lets callers write throw sneakyThrow(x) to end a path.
        throw (T) thrown;
    }

    /** Delivers a hint whose wait ended (see deliver). */
    public final synchronized void postHint(NexoNativeHint hint, int attempt) {
        // Runs deliver under the manager's monitor, which the unsynchronized deliver relies on
        // when it reads and writes leases, pendingTasks and shownNotifications.
        deliver(hint, attempt);
    }

    /**
     * Drops, defers, retries or posts one hint. It does nothing without a lease for the hint's
     * recipient, for a thread hint when the lease has no thread token, and for an
     * ownership-transferred hint when the lease has no notice scope. attempt counts
     * receipt-reservation retries and is passed on to the 500 ms retry.
     */
    public final void deliver(NexoNativeHint hint, int attempt) {
        NexoNativeHint resolvedHint = hint;
        String recipient = resolvedHint.registrationId;
        LeaseEntry lease = (LeaseEntry) this.leases.get(recipient);
        if (lease != null) {
            if (!resolvedHint.isThread() || lease.threadLease != null) {
                if (resolvedHint.isOwnershipTransferred()) {
                    String noticeScope = lease.noticeScope;
                    if (noticeScope == null) {
                        return;
                    }
                    // Copied field by field except one slot, which takes the lease's noticeScope.
                    // The hashing step below reads chatNotice and throws if it is null.
                    resolvedHint = new NexoNativeHint(
                            hint.registrationId,
                            hint.chatId,
                            hint.messageId,
                            hint.notice,
                            hint.silent,
                            hint.threadKey,
                            hint.chatKind,
                            hint.topicId,
                        noticeScope,
                            hint.rootMessageId
                    );
                }

                String kind = resolvedHint.chatKind;
                String chat = resolvedHint.chatId;
                String accountText = resolvedHint.registrationId;
                boolean silently = resolvedHint.silent;
                long elapsedMilliseconds1 = SystemClock.elapsedRealtime();
                RouteState meta = this.tracker;

                // When the tracker defers, the hint is parked at most once per notification tag,
                // and only while fewer than 256 hints are parked. If the tag is already waiting or
                // the cap is reached, the hint is dropped here.
                if (meta.shouldDefer(resolvedHint, elapsedMilliseconds1)) {
                    if (! this.pendingTasks.containsKey(resolvedHint.notificationTag()) && this.pendingTasks.size() < 256) {
                        LeaseEntry leaseEntry2 = (LeaseEntry) this.leases.get(accountText);
                        if (leaseEntry2 != null) {
                            RouteExpiryTask expireSuppression = new RouteExpiryTask(this, resolvedHint, 1);
                            final boolean isGroupChat = Intrinsics.areEqual(kind, "nexo_group");
                            LeaseMatcher leaseMatcher = new LeaseMatcher(this, resolvedHint, leaseEntry2, isGroupChat);
                            RequestBuilder executorFactory = executor;
                            // Waits 30100 ms, then RouteExpiryTask runs. The returned canceller is
                            // kept in the DeferredRequest with the recipient and a group flag, so
                            // removeRecipient can cancel all of a recipient's waits and
                            // disableGroups only the group ones.
                            Function0 cancelHintSuppression = executorFactory.schedule(isGroupChat, leaseMatcher, 30100L, expireSuppression);
                            this.pendingTasks.put(resolvedHint.notificationTag(), new DeferredRequest(cancelHintSuppression, accountText, Intrinsics.areEqual(kind, "nexo_group")));
                            return;
                        }
                    }
                } else {
                    Context appContext = this.context;
                    NotificationManagerCompat compatNotificationPoster = NotificationManagerCompat.from(appContext);
                    // Posting needs the manager enabled, a non-empty body and app notifications
                    // enabled; if any is missing the hint is dropped silently.
                    if (this.enabled && this.body.length() != 0 && compatNotificationPoster.areNotificationsEnabled()) {
                        String channelId = silently ? "nexo_messages_silent" : "nexo_messages";
                        // On API 26 and up the channel is recreated on every post, with vibration
                        // off and sound cleared for silent hints. The channel is then read back,
                        // and if its stored importance is 0 nothing is posted.
                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
                            NotificationHelpers.doNothing();
                            NotificationChannel quietChannel = NotificationChannels.createNexoChannel(channelId);
                            quietChannel.enableVibration(!silently);
                            if (silently) {
                                NotificationHelpers.clearSound(quietChannel);
                            }
                            notificationManager.createNotificationChannel(quietChannel);
                            NotificationChannel createdChannel = appContext.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
                            if (createdChannel != null && createdChannel.getImportance() == 0) {
                                return;
                            }
                        }

                        String noticeHash = null;
                        // Ownership-transferred hints get a key built as "nexo-notice-v1:" + scope
                        // + ":" + recipient + ":" + chat + ":" + threadKey and hashed with
                        // SHA-256. Each of the 32 digest bytes is mapped by ValueMapper and the
                        // results are joined with no separator.
                        if (resolvedHint.isOwnershipTransferred()) {
                            String noticeScope2 = resolvedHint.chatNotice;
                            Intrinsics.checkNotNull(noticeScope2);
                            String threadKey = resolvedHint.threadKey;
                            Intrinsics.checkNotNull(threadKey);
                            Intrinsics.checkNotNullParameter(accountText, "recipient");
                            Intrinsics.checkNotNullParameter(chat, "chat");
                            StringBuilder sb = MasterKeys.startBuilder("nexo-notice-v1:", noticeScope2, ":", accountText, ":");
                            sb.append(chat);
                            sb.append(":");
                            sb.append(threadKey);
                            String task = sb.toString();
                            Intrinsics.checkNotNullParameter(task, "value");
                            MessageDigest execution;
                            try {
                                execution = MessageDigest.getInstance("SHA-256");
                            } catch (NoSuchAlgorithmException e) {
                                throw rethrow(e);
                            }
                            byte[] bytes = task.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            byte[] bArr = execution.digest(bytes);
                            Intrinsics.checkNotNullExpressionValue(bArr, "digest(...)");
                            noticeHash = ArraysKt.joinToString(bArr, (CharSequence) "", "", "", -1, "...", new ValueMapper(0));
                        }

                        // A fresh receipt id for each attempt; the reserve, commit and discard
                        // calls below all name the same id.
                        String receiptId = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(receiptId, "toString(...)");
                        if (noticeHash != null) {
                            int values;
                            try {
                                long currentTimeMillis = System.currentTimeMillis();
                                ShareDelegate bridge = this.nativeBridge;
                                bridge.getClass();
                                NoticeReceiptStore valueMapper0 = new NoticeReceiptStore(currentTimeMillis, noticeHash, receiptId, 0);
                                values = ((Number) bridge.runInReceiptDatabase(valueMapper0)).intValue();
                                // 1: nothing to show, 0: retry later, anything else: show now.
                                if (values == 1) {
                                    return;
                                }
                                // A retry answer at attempt 12 or later drops the hint instead of
                                // scheduling another try. Any runtime failure from the reservation
                                // also drops it.
                                if (values == 0 && attempt >= 12) {
                                    return;
                                }
                            } catch (RuntimeException ignored) {
                                return;
                            }
                            if (values == 0) {
                                // Retries the whole delivery after 500 ms with the same attempt
                                // value this call received. The retry is not entered in
                                // pendingTasks.
                                DeferredAction retryDelivery = new DeferredAction(
                                        this, resolvedHint, attempt, 1
                                );
                                final boolean isGroupChat2 = Intrinsics.areEqual(kind, "nexo_group");
                                LeaseMatcher retryMatcher = new LeaseMatcher(this, resolvedHint, lease, isGroupChat2);
                                RequestBuilder builder = executor;
                                builder.schedule(isGroupChat2, retryMatcher, 500L, retryDelivery);
                                return;
                            }
                        }
                        // Records whether notify has run, so the failure handlers discard the
                        // reserved receipt only when nothing was actually shown.
                        boolean posted = false;
                        try {
                            // If the tracker refuses the claim, the reserved receipt is discarded,
                            // ignoring any failure doing so, and nothing is posted.
                            if (!meta.claim(resolvedHint, SystemClock.elapsedRealtime())) {
                                if (noticeHash != null) {
                                    try {
                                        this.nativeBridge.runInReceiptDatabase(new BridgeLambda(19, noticeHash, receiptId));
                                    } catch (RuntimeException ignored) {
                                    }
                                }
                                return;
                            }
                            Intent targetIntent = new Intent(appContext, MainActivity.class);
                            targetIntent.setAction("SELECT_NOTIFICATION");
                            // The category carries the hint's key. Intents that differ in
                            // categories are distinct to PendingIntent matching, so each key gets
                            // its own pending intent, with stableId as the request code.
                            targetIntent.addCategory("com.landevan.pro.nexo." + resolvedHint.buildKey());
                            targetIntent.setFlags(603979776);
                            targetIntent.putExtra("notificationId", resolvedHint.stableId());
                            targetIntent.putExtra("payload", resolvedHint.toPayloadJson());
                            PendingIntent deepLinkIntent = PendingIntent.getActivity(appContext, resolvedHint.stableId(), targetIntent, 201326592);

                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, channelId);

                            notificationBuilder.setSmallIcon(2131230944);
                            notificationBuilder.setContentTitle(this.title);
                            notificationBuilder.setContentText(this.body);
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            style.bigText(this.body);
                            style.setBigContentTitle(this.title);
                            notificationBuilder.setStyle(style);
                            notificationBuilder.setContentIntent(deepLinkIntent);

                            notificationBuilder.setAutoCancel(true);

                            String groupKey;
                            if (Intrinsics.areEqual(kind, "nexo_group")) {
                                // Group chats are grouped by the hint's key, all others by chat
                                // id.
                                groupKey = resolvedHint.buildKey();
                            } else {
                                groupKey = chat;
                            }
                            notificationBuilder.setGroup(groupKey);
                            // Silent hints get no default sound, vibration or light flags; others
                            // get the same defaults value.
                            int notificationDefaults = silently ? 0 : 3;
                            notificationBuilder.setDefaults(notificationDefaults);

                            // Ownership-transferred notices reuse a tag and id, so a repeat
                            // updates the shown notification without alerting again.
                            boolean alertOnce = resolvedHint.isOwnershipTransferred();
                            notificationBuilder.setOnlyAlertOnce(alertOnce);

                            notificationBuilder.setSilent(silently);
                            notificationBuilder.setVisibility(0);
                            notificationBuilder.setPriority(1);

                            Notification notification = notificationBuilder.build();
                            Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
                            // The commit happens before posting. If it reports false, the tracker
                            // claim is released and the receipt discarded, so a notice is shown
                            // only with a committed receipt. A commit that throws is handled by
                            // the catch below.
                            if (noticeHash != null) {
                                long currentTimeMillis2 = System.currentTimeMillis();
                                ShareDelegate nativeBridge = this.nativeBridge;
                                nativeBridge.getClass();
                                NoticeReceiptStore valueMapper = new NoticeReceiptStore(currentTimeMillis2, noticeHash, receiptId, 1);
                                boolean commitedSuccessfully = ((Boolean) nativeBridge.runInReceiptDatabase(valueMapper)).booleanValue();
                                if (!commitedSuccessfully) {
                                    meta.release(resolvedHint);
                                    try {
                                        nativeBridge.runInReceiptDatabase(new BridgeLambda(19, noticeHash, receiptId));
                                    } catch (RuntimeException ignored) {
                                    }
                                    return;
                                }
                            }

                            String tag = resolvedHint.buildKey();
                            int notificationId = resolvedHint.stableId();

                            Context applicationContext = appContext.getApplicationContext();
                            NotificationPresentationProvider notificationPresentationProvider;
                            // If the application object implements
                            // NotificationPresentationProvider it may replace the notification; a
                            // null result keeps the one built here.
                            if (applicationContext instanceof NotificationPresentationProvider) {
                                notificationPresentationProvider = (NotificationPresentationProvider) applicationContext;
                            } else {
                                notificationPresentationProvider = null;
                            }
                            if (notificationPresentationProvider != null) {
                                Notification modifiedNotification = notificationPresentationProvider.presentNotification(notification);
                                if (modifiedNotification != null) {
                                    notification = modifiedNotification;
                                }
                            }

                            compatNotificationPoster.notify(tag, notificationId, notification);
                            posted = true;

                            LinkedHashMap receiptRecipientLedger = this.shownNotifications;
                            Object shownEntry = receiptRecipientLedger.get(accountText);

                            if (shownEntry == null) {
                                Object obj2 = new LinkedHashSet<>();
                                receiptRecipientLedger.put(accountText, obj2);
                                shownEntry = obj2;
                            }
                            Set set = (Set) shownEntry;
                            // Pair equality means re-posting the same tag and id adds nothing and
                            // keeps the earlier position. Past 256 the oldest pairs are dropped
                            // from the ledger, but the notifications themselves stay shown.
                            set.add(new Pair(resolvedHint.buildKey(), resolvedHint.stableId()));
                            while (set.size() > 256)
                                set.remove(CollectionsKt.first((Iterable) set));

                        } catch (RuntimeException e) {
                            // A runtime failure releases the tracker claim and then discards the
                            // receipt if nothing was posted, after which the original exception is
                            // swallowed. If the release itself throws, the receipt is still
                            // discarded when unposted and the release failure propagates instead.
                            try {
                                meta.release(resolvedHint);
                            } catch (Throwable releaseFailure) {
                                if (noticeHash != null && !posted) {
                                    try {
                                        this.nativeBridge.runInReceiptDatabase(new BridgeLambda(19, noticeHash, receiptId));
                                    } catch (RuntimeException ignored) {
                                    }
                                }
                                throw releaseFailure;
                            }
                            if (noticeHash != null && !posted) {
                                try {
                                    ShareDelegate bridgeWithoutDatabase = this.nativeBridge;
                                    bridgeWithoutDatabase.getClass();
                                    BridgeLambda discardBridgeReceipt = new BridgeLambda(19, noticeHash, receiptId);
                                    bridgeWithoutDatabase.runInReceiptDatabase(discardBridgeReceipt);
                                } catch (RuntimeException ignored) {
                                }
                            }
                        } catch (Throwable failure) {
                            // Any other throwable skips the claim release, discards an unposted
                            // receipt and is rethrown unchanged. A throwable raised inside the
                            // handler above is not caught here.
                            if (noticeHash != null && !posted) {
                                try {
                                    ShareDelegate bridgeWithoutDatabase = this.nativeBridge;
                                    bridgeWithoutDatabase.getClass();
                                    BridgeLambda discardBridgeReceipt = new BridgeLambda(19, noticeHash, receiptId);
                                    bridgeWithoutDatabase.runInReceiptDatabase(discardBridgeReceipt);
                                } catch (RuntimeException ignored) {
                                }
                            }
                            throw sneakyThrow(failure);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the recipient's parked hints, stops and releases its lease, and refreshes the
     * scheduler. refreshExecutor runs even when no lease existed, so the snapshot is rebuilt in
     * either case.
     */
    public final void removeRecipient(String registrationId) {
        LinkedHashMap candidateTasks = new LinkedHashMap();
        LinkedHashMap pendingHintTasks = this.pendingTasks;
        for (Map.Entry pendingTask : (Set<Map.Entry>) pendingHintTasks.entrySet()) {
            boolean sameRegistrationId = Intrinsics.areEqual(((DeferredRequest) pendingTask.getValue()).recipient, registrationId);
            if (sameRegistrationId) {
                candidateTasks.put(pendingTask.getKey(), pendingTask.getValue());
            }
        }
        // Keys are copied first because entries are removed during the loop. A key that has
        // already disappeared yields null and is skipped.
        Iterator iterator = CollectionsKt.toList((Iterable) candidateTasks.keySet()).iterator();
        while (iterator.hasNext()) {
            String timerKey = (String) iterator.next();
            DeferredRequest phoneTask = (DeferredRequest) pendingHintTasks.remove(timerKey);
            if (phoneTask == null) {
                continue;
            }
            Function0 pendingTaskCanceller = phoneTask.cancel;
            if (pendingTaskCanceller != null) {
                pendingTaskCanceller.invoke();
            }
        }
        LeaseEntry leaseEntry2 = (LeaseEntry) this.leases.remove(registrationId);
        if (leaseEntry2 != null) {
            PusherTransport realtimeConnection = leaseEntry2.transport;
            // The service is stopped first; a ReceiveLoop coroutine is then launched on the
            // transport's own scope, and this call does not wait for it.
            realtimeConnection.setServiceRunning(false);
            BuildersKt.launch(realtimeConnection.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReceiveLoop(realtimeConnection, null));
        }
        this.refreshExecutor();
    }

    /**
     * A missing or non-string owner does nothing. Otherwise leases whose owner equals it or starts
     * with "-" plus it are collected first, then each one either loses only its group features,
     * when groupsOnly is TRUE, or is removed entirely.
     */
    public final synchronized void cancelByOwner(Map args) {
        Object value = args.get("owner");
        String str = value instanceof String ? (String) value : null;
        if (str == null) {
            return;
        }
        LinkedHashMap leaseEntryMap = this.leases;
        LinkedHashMap leasesToClear = new LinkedHashMap();
        for (Map.Entry leaseEntry : (Set<Map.Entry>) leaseEntryMap.entrySet()) {
            LeaseEntry activeLease = (LeaseEntry) leaseEntry.getValue();
            if (activeLease.owner.equals(str) || StringsKt.startsWith(activeLease.owner, "-" + str, false)) {
                leasesToClear.put(leaseEntry.getKey(), leaseEntry.getValue());
            }
        }
        Iterator iterator = CollectionsKt.toList((Iterable) leasesToClear.keySet()).iterator();
        while (iterator.hasNext()) {
            String recipient = (String) iterator.next();
            if (Intrinsics.areEqual(args.get("groupsOnly"), Boolean.TRUE)) {
                this.disableGroups(recipient);
            } else {
                this.removeRecipient(recipient);
            }
        }
    }

    /**
     * The flag gates posting in deliver and sets the starting state of transports created later;
     * existing transports are switched here one by one.
     */
    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Iterator iterator = this.leases.values().iterator();
        while (iterator.hasNext()) {
            LeaseEntry lease = (LeaseEntry) iterator.next();
            PusherTransport transport = lease.transport;
            transport.setServiceRunning(enabled);
        }
    }

    /**
     * Rebuilds snapshot from leases that have groups on and a group token, mapping each recipient
     * to Triple(lease, group, thread tokens). The scheduler is created before the new snapshot is
     * published when the map is non-empty, and shut down after it is published when the map is
     * empty.
     */
    public final void refreshExecutor() {
        LinkedHashMap sshPool = this.leases;
        LinkedHashMap sshTargets = new LinkedHashMap();
        for (Map.Entry targetEntry : (Set<Map.Entry>) sshPool.entrySet()) {
            LeaseEntry target = (LeaseEntry) targetEntry.getValue();
            if (target.groupsEnabled && target.groupLease != null) {
                sshTargets.put(targetEntry.getKey(), targetEntry.getValue());
            }
        }
        LinkedHashMap senderTargetState = new LinkedHashMap(MapsKt.mapCapacity(sshTargets.size()));
        for (Map.Entry targetState : (Set<Map.Entry>) sshTargets.entrySet()) {
            Object accountText = targetState.getKey();
            LeaseEntry phoneTarget = (LeaseEntry) targetState.getValue();
            senderTargetState.put(accountText, new Triple(phoneTarget.lease, phoneTarget.groupLease, phoneTarget.threadLease));
        }
        // Start the scheduler while any group lease is active, stop it otherwise.
        if (!senderTargetState.isEmpty()) {
            RequestBuilder transportExecutor = this.executor;
            synchronized (transportExecutor.lock) {
                // Creating lazily under the lock means repeated refreshes while groups stay active
                // reuse one scheduler.
                if (((TransportScheduler) transportExecutor.scheduler) == null) {
                    transportExecutor.scheduler = (TransportScheduler) ((Function0) transportExecutor.dispatchTask).invoke();
                }
            }
        }
        this.snapshot = senderTargetState;
        if (senderTargetState.isEmpty()) {
            RequestBuilder transportExecutor2 = this.executor;
            synchronized (transportExecutor2.lock) {
                TransportScheduler pendingTransportExecutor = (TransportScheduler) transportExecutor2.scheduler;
                if (pendingTransportExecutor != null) {

                    // shutdownNow returns tasks that never started. Those that are Futures are
                    // cancelled without interrupting, so anything waiting on them sees them as
                    // cancelled rather than pending forever.
                    Iterable pendingScheduledRequests = pendingTransportExecutor.executor.shutdownNow();
                    Intrinsics.checkNotNullExpressionValue(pendingScheduledRequests, "shutdownNow(...)");
                    for (final Runnable pendingScheduled : (Iterable<Runnable>) pendingScheduledRequests) {
                        Future derivedSendJob = pendingScheduled instanceof Future ? (Future) pendingScheduled : null;
                        if (derivedSendJob != null) {
                            derivedSendJob.cancel(false);
                        }
                    }
                }
                // Cleared even when no scheduler existed, so the next non-empty refresh always
                // builds a new one.
                transportExecutor2.scheduler = null;
            }
        }
    }

    /**
     * Answers false, meaning not a duplicate, when recipient, chatId or messageId is missing or
     * not a string; otherwise the tracker decides using the current elapsedRealtime.
     */
    public final synchronized boolean isDuplicate(Map args) {
        Object value = args.get("recipient");
        String recipient = value instanceof String ? (String) value : null;
        if (recipient == null) {
            return false;
        }
        Object value2 = args.get("chatId");
        String chatIdValue = value2 instanceof String ? (String) value2 : null;
        if (chatIdValue == null) {
            return false;
        }
        Object value3 = args.get("messageId");
        String messageId = value3 instanceof String ? (String) value3 : null;
        if (messageId == null) {
            return false;
        }
        return this.tracker.isDuplicate(SystemClock.elapsedRealtime(), recipient, chatIdValue, messageId);
    }

    /**
     * Builds a synthetic silent thread-message payload for the recipient, parses it the same way
     * as a hint arriving on channel "private-nexoacct." plus the recipient, and lets the tracker
     * accept it. A missing recipient or a payload the parser rejects yields false.
     */
    public final synchronized boolean requestThreadSync(Map args) {
        Object value = args.get("recipient");

        String recipient = value instanceof String ? (String) value : null;
        if (recipient == null) {
            return false;
        }
        Regex numericIdPattern = NexoNativeHint.NUMERIC_ID_PATTERN;
        String owner = "private-nexoacct.".concat(recipient);

        // For recipient "42" and chat "c1" the JSON carries type "nexo_thread_message",
        // toRegistrationId "42" and data holding scope {chat_id "c1", topic_id, root_message_id},
        // message_id, silent true and count 1. The argument values go in as given, unchecked.
        Pair[] payloadEntries = new Pair[3];
        payloadEntries[0] = new Pair("type", "nexo_thread_message");
        payloadEntries[1] = new Pair("toRegistrationId", recipient);
        Pair[] eventEntries = new Pair[4];
        Pair[] scopeEntries = new Pair[3];
        scopeEntries[0] = new Pair("chat_id", args.get("chatId"));
        scopeEntries[1] = new Pair("topic_id", args.get("topicId"));
        scopeEntries[2] = new Pair("root_message_id", args.get("rootMessageId"));
        Map scope = MapsKt.mapOf(scopeEntries);

        eventEntries[0] = new Pair("scope", scope);

        eventEntries[1] = new Pair("message_id", args.get("messageId"));

        Boolean silent = Boolean.TRUE;
        eventEntries[2] = new Pair("silent", silent);
        Integer count = 1;
        eventEntries[3] = new Pair("count", count);

        Map event = MapsKt.mapOf(eventEntries);
        payloadEntries[2] = new Pair("data", event);
        Map payload = MapsKt.mapOf(payloadEntries);
        String text = new JSONObject(payload).toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");

        NexoNativeHint hint = NativeHintParser.parse(owner, "nexo_thread_message", text);
        if (hint == null) {
            return false;
        }
        long elapsedMilliseconds = SystemClock.elapsedRealtime();
        return this.tracker.acceptThreadHint(hint, elapsedMilliseconds);
    }

    /**
     * Removes group features from one lease, keeping its transport connected. If private chats are
     * off, nothing would remain, so the whole lease is removed instead. A recipient without a
     * lease is ignored.
     */
    public final void disableGroups(String registrationId) {
        LinkedHashMap accountLeases = this.leases;
        LeaseEntry leaseEntry = (LeaseEntry) accountLeases.get(registrationId);
        if (leaseEntry == null) {
            return;
        }
        if (! leaseEntry.privateEnabled) {
            this.removeRecipient(registrationId);
        } else {
            // The copy passes false, null and -1 for the group and thread values, so the entry
            // ends with no group token and no thread generation.
            accountLeases.put(registrationId, LeaseEntry.copy(leaseEntry, false, false, (Object) null, -1L, null, 159));
            LinkedHashMap pendingHintTasks = this.pendingTasks;
            LinkedHashMap taskFilter = new LinkedHashMap();
            for (Map.Entry pendingTaskEntry : (Set<Map.Entry>) pendingHintTasks.entrySet()) {
                DeferredRequest phoneTask = (DeferredRequest) pendingTaskEntry.getValue();
                // Only parked hints flagged as group for this recipient are cancelled; its
                // private-chat waits keep running.
                if (Intrinsics.areEqual(phoneTask.recipient, registrationId) && phoneTask.group) {
                    taskFilter.put(pendingTaskEntry.getKey(), pendingTaskEntry.getValue());
                }
            }
            Iterator iterator = CollectionsKt.toList((Iterable) taskFilter.keySet()).iterator();
            while (iterator.hasNext()) {
                String timerKey = (String) iterator.next();
                DeferredRequest pendingTask = (DeferredRequest) pendingHintTasks.remove(timerKey);
                if (pendingTask == null) {
                    continue;
                }
                Function0 pendingTaskCanceller = pendingTask.cancel;
                if (pendingTaskCanceller != null) {
                    pendingTaskCanceller.invoke();
                }
            }
            // Removing the last group lease here lets refreshExecutor shut the scheduler down.
            this.refreshExecutor();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erased-cast trick as sneakyThrow. deliver uses it to pass on
        // NoSuchAlgorithmException from the SHA-256 lookup without declaring it.
        throw (T) thrown;
    }
}
