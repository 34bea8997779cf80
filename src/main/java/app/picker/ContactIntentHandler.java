/*
 * Serves three method-channel calls, chosen by the mode fixed at construction: mode 0 hands a
 * requested type to a DispatchTask, mode 1 turns a contact map into an Android contacts INSERT
 * intent with one ContentValues row per field, and any other mode opens the contact named by a
 * numeric contactId. Each path needs an attached activity from activityRef; without one the call
 * fails with "No activity available". Before work is posted to the handler, the channel result is
 * parked in pendingResult. PickerResultHandler compares incoming result codes against requestCode
 * and answers that parked result.
 */
package app.picker;

import app.platform.DispatchTask;

import app.messaging.TaskRunnable;

import app.channel.ChannelHandler;

import app.contacts.ContactsHolder;

import app.contacts.model.ContactsWriter;
import app.contacts.model.EmailAddress;
import app.contacts.model.EventDate;
import app.contacts.model.InstantMessage;
import app.contacts.model.Note;
import app.contacts.model.Organization;
import app.contacts.model.PhoneNumber;
import app.contacts.model.PostalAddress;
import app.contacts.model.Relation;
import app.contacts.model.Supplier;

import app.contacts.types.EmailTypes;
import app.contacts.types.EventTypes;
import app.contacts.types.ImTypes;
import app.contacts.types.MiniAppPluginCompanion;
import app.contacts.types.PhoneTypes;
import app.contacts.types.PostalTypes;
import app.contacts.types.RelationTypes;
import app.contacts.types.TypeKey;

import app.convert.ContactBuilder;

import app.util.MessageFormats;

import app.values.CallSession;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class ContactIntentHandler extends ChannelHandler {
    /**
     * Request code that PickerResultHandler compares against incoming activity results; a result
     * with any other code makes that listener return false, leaving it for other listeners.
     */
    public int requestCode;
    /**
     * Binding to the current activity; while it is null, or yields no activity, every mode replies
     * with an error instead of launching anything.
     */
    public ActivityPluginBinding activityRef;
    /**
     * Channel result held open until the launched activity returns; PickerResultHandler nulls it
     * before replying, so each stored result is answered at most once.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Selects the branch in handleCall: 0, 1, or any other value for the view-contact path.
     */
    public final int mode;

    /**
     * The mode is final, so one instance serves one kind of call for its whole lifetime.
     */
    public ContactIntentHandler(Context context, ExecutorService executor, int mode) {
        super(context, executor);
        this.mode = mode;
    }

    /**
     * Every successful branch stores result in pendingResult and posts work to the handler instead
     * of replying directly, while each failure replies at once through sendError.
     */
    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        Handler handler = this.handler;
        switch (this.mode) {
            case 0:
                ActivityPluginBinding activityHolder = this.activityRef;
                if (activityHolder != null) {
                    FragmentActivity activity = (FragmentActivity) activityHolder.getActivity();
                    if (activity != null) {
                        // A missing "type" argument makes checkNotNull throw, rather than
                        // producing a channel error.
                        Object typeArg = call.argument("type");
                        Intrinsics.checkNotNull(typeArg);
                        String type = (String) typeArg;
                        // Stored before posting, so the reply can be routed back once the launched
                        // activity returns.
                        this.pendingResult = result;
                        handler.post(new DispatchTask(activity, this, type, call, 3));
                        return;
                    }
                }
                sendError(result, "No activity available");

                break;
            case 1:
                // The contact arrives as a loosely typed map; a missing or null argument still
                // produces an insert intent, just with no prefilled data.
                Map<?, ?> map = (Map<?, ?>) call.argument("contact");
                ContactsHolder contactsHolder;
                if (map != null) {
                    // Keep only the entries whose key is a String
                    ArrayList<Pair<String, Object>> pairs = new ArrayList<>();
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        if (key instanceof String) {
                            pairs.add(new Pair<>((String) key, value));
                        }
                    }
                    // ContactBuilder receives only the String-keyed entries, so entries keyed by
                    // numbers or other types never reach it.
                    contactsHolder = ContactBuilder.fromMap(MapsKt.toMap(pairs));
                } else {
                    contactsHolder = null;
                }
                // Build intent to insert contact via native Contacts app
                Intent intentInsert = new Intent("android.intent.action.INSERT");
                // With this directory contact type, the rows gathered below are attached under the
                // "data" extra that the Android contacts insert intent reads.
                intentInsert.setType("vnd.android.cursor.dir/contact");

                if (contactsHolder != null) {
                    // Phones, emails and relations pass this 0 as the last argument of
                    // putTypeAndLabel, whereas postal and website rows pass null.
                    Integer primaryType = 0;
                    // Each entry is one data row: its mimetype column names the row kind and its
                    // fields go into the generic dataN columns.
                    ArrayList<ContentValues> arrayList = new ArrayList<>();
                    ContactsWriter name = contactsHolder.name;
                    if (name != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/name");
                        CallSession.putOptional(contentValues, "data4", name.prefix);
                        CallSession.putOptional(contentValues, "data2", name.givenName);
                        CallSession.putOptional(contentValues, "data5", name.middleName);
                        CallSession.putOptional(contentValues, "data3", name.familyName);
                        CallSession.putOptional(contentValues, "data6", name.suffix);
                        CallSession.putOptional(contentValues, "data7", name.phoneticGivenName);
                        CallSession.putOptional(contentValues, "data8", name.phoneticMiddleName);
                        CallSession.putOptional(contentValues, "data9", name.phoneticFamilyName);
                        // A size above one means at least one name column was written beside
                        // mimetype; a name with nothing set adds no row.
                        if (contentValues.size() > 1) arrayList.add(contentValues);
                    }
                    for (PhoneNumber phone : contactsHolder.phones) {
                        Object obj = PhoneTypes.INSTANCE;
                        TypeKey type2 = phone.type;
                        // Each toAndroidType call returns a pair of the numeric Android type and a
                        // label, which then fill the type columns of the row.
                        Pair typeId = PhoneTypes.toAndroidType(type2.type, type2.label);
                        int id = ((Number) typeId.getFirst()).intValue();
                        String label = (String) typeId.getSecond();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
                        contentValues.put("data1", phone.number);
                        CallSession.putTypeAndLabel(contentValues, id, label, primaryType);
                        arrayList.add(contentValues);
                    }
                    // Emails follow the same pattern as phones: the address in data1 plus the
                    // converted type and label.
                    for (EmailAddress email : contactsHolder.emails) {
                        Object obj2 = EmailTypes.INSTANCE;
                        TypeKey type3 = email.type;
                        Pair typeId = EmailTypes.toAndroidType(type3.type, type3.label);
                        int id = ((Number) typeId.getFirst()).intValue();
                        String label = (String) typeId.getSecond();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                        contentValues.put("data1", email.address);
                        CallSession.putTypeAndLabel(contentValues, id, label, primaryType);
                        arrayList.add(contentValues);
                    }
                    for (PostalAddress postal : contactsHolder.addresses) {
                        // Only whether some entry is non-blank matters to the scan below, not the
                        // order of the array.
                        String[] fields = new String[]{
                                postal.formattedAddress, postal.street, postal.poBox, postal.neighborhood,
                                postal.city, postal.region, postal.postcode, postal.country };

                        // Add the address once, if any of its parts is not blank
                        for (int i = 0; i < 8; i++) {
                            String field = fields[i];
                            if (field != null && !StringsKt.isBlank(field)) {
                                Object obj4 = PostalTypes.INSTANCE;
                                TypeKey type4 = postal.type;
                                Pair typeId = PostalTypes.toAndroidType(type4.type, type4.label);
                                int id = ((Number) typeId.getFirst()).intValue();
                                String label = (String) typeId.getSecond();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
                                // The row copies every part of the address, not only the non-blank
                                // field that triggered it.
                                CallSession.putOptional(contentValues, "data1", postal.formattedAddress);
                                CallSession.putOptional(contentValues, "data4", postal.street);
                                CallSession.putOptional(contentValues, "data5", postal.poBox);
                                CallSession.putOptional(contentValues, "data6", postal.neighborhood);
                                CallSession.putOptional(contentValues, "data7", postal.city);
                                CallSession.putOptional(contentValues, "data8", postal.region);
                                CallSession.putOptional(contentValues, "data9", postal.postcode);
                                CallSession.putOptional(contentValues, "data10", postal.country);
                                CallSession.putTypeAndLabel(contentValues, id, label, null);
                                arrayList.add(contentValues);
                                // The break ends the scan at the first non-blank part. For
                                // example, an address with only city "Paris" matches at index 4
                                // and adds one row. An address whose parts are all null or blank
                                // adds none.
                                break;
                            }
                        }
                    }
                    for (Organization org : contactsHolder.organizations) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/organization");
                        CallSession.putOptional(contentValues, "data1", org.company);
                        CallSession.putOptional(contentValues, "data4", org.title);
                        CallSession.putOptional(contentValues, "data5", org.department);
                        CallSession.putOptional(contentValues, "data8", org.phoneticName);
                        CallSession.putOptional(contentValues, "data6", org.jobDescription);
                        CallSession.putOptional(contentValues, "data7", org.symbol);
                        CallSession.putOptional(contentValues, "data9", org.officeLocation);
                        // Same rule as the name row: an organization with no field set beyond the
                        // mimetype is dropped.
                        if (contentValues.size() > 1) arrayList.add(contentValues);
                    }
                    for (Supplier site : contactsHolder.websites) {
                        // Empty URLs are skipped, but a URL made only of spaces passes this length
                        // check, unlike the blank check used for addresses.
                        if (site.url.length() > 0) {
                            Object obj = MiniAppPluginCompanion.INSTANCE;
                            TypeKey type5 = site.type;
                            Pair typeId = MiniAppPluginCompanion.toAndroidType(type5.type, type5.label);
                            int id = ((Number) typeId.getFirst()).intValue();
                            String label = (String) typeId.getSecond();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("mimetype", "vnd.android.cursor.item/website");
                            contentValues.put("data1", site.url);
                            CallSession.putTypeAndLabel(contentValues, id, label, null);
                            arrayList.add(contentValues);
                        }
                    }
                    for (InstantMessage instantMessage : contactsHolder.instantMessages) {
                        // Empty handles are skipped; as with websites, only length is tested, not
                        // blankness.
                        if (instantMessage.handle.length() > 0) {
                            Object obj = ImTypes.INSTANCE;
                            TypeKey type6 = instantMessage.protocol;
                            Pair typeId = ImTypes.toAndroidType(type6.type, type6.label);
                            int id = ((Number) typeId.getFirst()).intValue();
                            String label = (String) typeId.getSecond();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("mimetype", "vnd.android.cursor.item/im");
                            contentValues.put("data1", instantMessage.handle);
                            // In the Android IM row, data5 holds the protocol and data6 the custom
                            // protocol name, so the converted pair goes there rather than through
                            // putTypeAndLabel.
                            contentValues.put("data5", id);
                            contentValues.put("data6", label);
                            arrayList.add(contentValues);
                        }
                    }
                    for (EventDate eventDate : contactsHolder.events) {
                        String dataStr;
                        Integer year = eventDate.year;
                        if (year != null) {
                            // With a year the date is written in full, e.g. year 1990, month 3,
                            // day 7 gives "1990-03-07". Without a year the "--" form, such as
                            // "--03-07", records only month and day.
                            dataStr = String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{year, eventDate.month, eventDate.day}, 3));
                        } else {
                            dataStr = String.format("--%02d-%02d", Arrays.copyOf(new Object[]{eventDate.month, eventDate.day}, 2));
                        }
                        Object obj = EventTypes.INSTANCE;
                        TypeKey type8 = eventDate.type;
                        Pair typeId = EventTypes.toAndroidType(type8.type, type8.label);
                        int id = ((Number) typeId.getFirst()).intValue();
                        String label = (String) typeId.getSecond();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/contact_event");
                        contentValues.put("data1", dataStr);
                        contentValues.put("data2", id);
                        // A label is written only for id 0, the custom type in ContactsContract,
                        // and only when it is non-empty; other event types carry no data3.
                        if (id == 0 && label.length() > 0) contentValues.put("data3", label);
                        arrayList.add(contentValues);
                    }
                    for (Relation relation : contactsHolder.relations) {
                        Object obj = RelationTypes.INSTANCE;
                        TypeKey type7 = relation.type;
                        Pair typeId = RelationTypes.toAndroidType(type7.type, type7.label);
                        int id = ((Number) typeId.getFirst()).intValue();
                        String label = (String) typeId.getSecond();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/relation");
                        contentValues.put("data1", relation.name);
                        // Relations use the same layout as phones, with the related person's name
                        // in data1.
                        CallSession.putTypeAndLabel(contentValues, id, label, primaryType);
                        arrayList.add(contentValues);
                    }

                    for (Note note : contactsHolder.notes) {
                        // Notes with empty text add no row.
                        if (note.text.length() > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("mimetype", "vnd.android.cursor.item/note");
                            contentValues.put("data1", note.text);
                            arrayList.add(contentValues);
                        }
                    }


                    // When no row was built the extra is left off, so the intent opens a blank
                    // insert screen.
                    if (!arrayList.isEmpty()) {
                        intentInsert.putParcelableArrayListExtra("data", arrayList);
                    }
                }

                ActivityPluginBinding activityHolderInsert = this.activityRef;
                if (activityHolderInsert != null) {
                    FragmentActivity activityInsert = (FragmentActivity) activityHolderInsert.getActivity();
                    if (activityInsert != null) {
                        // Stored so the outcome of the insert screen is answered through the same
                        // pendingResult path.
                        this.pendingResult = result;
                        handler.post(new TaskRunnable(activityInsert, intentInsert, this, 20));
                        return;
                    }
                }
                sendError(result, "No activity available");

                break;
            default:
                // toLongOrNull yields null for text such as "abc" or for numbers beyond the long
                // range, and such a contactId ends in "Invalid contactId".
                Number parsedId = StringsKt.toLongOrNull((String) MessageFormats.requireArgument(result, "result", call, "contactId"));
                if (parsedId != null) {
                    long id2 = parsedId.longValue();
                    // For id 42 this appends /42 to the Contacts content URI, giving the URI of
                    // that single contact row.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id2);
                    if (uri != null) {
                        ActivityPluginBinding activityHolderView = this.activityRef;
                        if (activityHolderView != null) {
                            FragmentActivity activityView = (FragmentActivity) activityHolderView.getActivity();
                            if (activityView != null) {
                                this.pendingResult = result;
                                handler.post(new TaskRunnable(activityView, uri, this, 21));
                                return;
                            }
                        }
                        sendError(result, "No activity available");
                        // Returning here keeps the activity error from falling through to the
                        // "Invalid contactId" reply below.
                        return;
                    }
                }
                sendError(result, "Invalid contactId");

                break;
        }
    }
}
