package provider;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Content URIs of the Contacts provider the contacts code queries.
 */
public final class ContactsUris {
    /** The contacts table (ContactsContract.Contacts.CONTENT_URI). */
    public static final Uri contacts = ContactsContract.Contacts.CONTENT_URI;

    private ContactsUris() {
    }
}
