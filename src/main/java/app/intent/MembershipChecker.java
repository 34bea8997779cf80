/*
 * Decides from a JSON payload whether a principal is an active human member. It returns true only
 * when lifecycle_state is "active", membership.is_member is true, principal_kind is "human", and
 * status is one of the four allowed values.
 */
package app.intent;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MembershipChecker {
    public static final Set allowedStatuses = SetsKt.setOf(new String[]{"owner", "administrator", "member", "restricted"});

    public static boolean isActiveHumanMember(String payload) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        try {
            JSONObject object = new JSONObject(payload);
            // A missing membership object throws JSONException, which ends in false just as
            // unparsable text does. Missing fields inside membership read as "" or false and so
            // fail the checks.
            JSONObject membership = object.getJSONObject("membership");
            return Intrinsics.areEqual(object.optString("lifecycle_state"), "active") && membership.optBoolean("is_member") && Intrinsics.areEqual(membership.optString("principal_kind"), "human") && allowedStatuses.contains(membership.optString("status"));
        } catch (JSONException ignored) {
            return false;
        }
    }
}
