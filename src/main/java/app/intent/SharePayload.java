/*
 * Immutable bundle of shared files, target contacts and an optional message. Equality and hashing
 * use all three fields; a null message equals only another null and hashes as 0.
 */
package app.intent;

import hashing.HashCombiner;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Set;

public final class SharePayload {
    public final Set contacts;
    public final ArrayList files;
    public final String message;

    public SharePayload(ArrayList files, Set contacts, String message) {
        this.files = files;
        this.contacts = contacts;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharePayload)) {
            return false;
        }
        SharePayload sharePayload = (SharePayload) obj;
        return this.files.equals(sharePayload.files) && this.contacts.equals(sharePayload.contacts) && Intrinsics.areEqual(this.message, sharePayload.message);
    }

    @Override
    public final int hashCode() {
        // Computes (files * 31 + contacts) * 31 + message, so field order matters: moving the same
        // contents between fields changes the hash.
        int hashCode = (this.contacts.hashCode() + (this.files.hashCode() * 31)) * 31;
        String text = this.message;
        return hashCode + (text == null ? 0 : text.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SharePayload(files=");
        sb.append(this.files);
        sb.append(", contacts=");
        sb.append(this.contacts);
        sb.append(", message=");
        return HashCombiner.appendClosing(sb, this.message, ")");
    }
}
