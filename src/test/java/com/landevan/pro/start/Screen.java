package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The user at an activity's Compose screen (the share sheet): what it shows (each element's texts and content
 * descriptions, in order), a tap on the element that shows a label, and typing into the text field shown.
 */
public final class Screen {
    private final Activity activity;

    public Screen(Activity activity) {
        this.activity = activity;
    }

    /** The labels of each element shown, an element's own joined with "/". */
    public List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (SemanticsNode node : nodes(true)) {
            List<String> labels = labels(node.getConfig());
            if (!labels.isEmpty()) {
                shown.add(String.join("/", labels));
            }
        }
        return shown;
    }

    /** Taps the element that shows the label; false when none that takes a tap does. */
    public boolean tap(String label) {
        AccessibilityAction<Function0<Boolean>> click = find(label, SemanticsActions.INSTANCE.getOnClick());
        return click != null && settle(click.getAction().invoke());
    }

    /** Types the text into the text field shown (the sheet shows one at a time); false when there is none. */
    public boolean type(String text) {
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = find(null, SemanticsActions.INSTANCE.getSetText());
        return setText != null && settle(setText.getAction().invoke(new AnnotatedString(text, List.of(), List.of())));
    }

    /** The action of the element that shows the label in it (any label: null): of those that take the action, the innermost. */
    private <T> T find(String label, androidx.compose.ui.semantics.SemanticsPropertyKey<T> action) {
        T found = null;
        int shown = Integer.MAX_VALUE;
        for (SemanticsNode node : nodes(false)) {
            T one = SemanticsConfigurationKt.getOrNull(node.getConfig(), action);
            List<String> labels = within(node);
            if (one != null && (label == null || labels.contains(label)) && labels.size() < shown) {
                found = one;
                shown = labels.size();
            }
        }
        return found;
    }

    private static List<String> within(SemanticsNode node) {
        List<String> labels = labels(node.getConfig());
        for (SemanticsNode child : node.getChildren()) {
            labels.addAll(within(child));
        }
        return labels;
    }

    private boolean settle(boolean done) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return done;
    }

    private static List<String> labels(SemanticsConfiguration config) {
        List<String> labels = new ArrayList<>();
        for (Object value : new Object[] {SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getContentDescription()),
                SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getText()),
                SemanticsConfigurationKt.getOrNull(config, SemanticsProperties.INSTANCE.getInputText())}) {
            for (Object one : value instanceof List ? (List<?>) value : value == null ? List.of() : List.of(value)) {
                if (!String.valueOf(one).isEmpty()) {
                    labels.add(String.valueOf(one));
                }
            }
        }
        return labels;
    }

    /** The elements shown, once no progress indicator shows (the user waits up to 5 s for one to go). */
    private List<SemanticsNode> nodes(boolean merged) {
        for (int waited = 0; ; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            RootForTest root = root(activity.getWindow().getDecorView());
            if (root == null) {
                return List.of();
            }
            // Compose lays out changed content when it draws, and nothing draws here: lay it out as a frame would
            root.measureAndLayoutForTest();
            List<SemanticsNode> nodes = SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), merged, true);
            if (waited >= 5000 || nodes.stream().noneMatch(node -> node.getConfig().contains(SemanticsProperties.INSTANCE.getProgressBarRangeInfo()))) {
                return nodes;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static RootForTest root(View view) {
        if (view instanceof RootForTest) {
            return (RootForTest) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RootForTest found = root(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
