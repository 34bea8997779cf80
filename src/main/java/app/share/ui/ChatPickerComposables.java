/*
 * Draws a share-to-chat picker sheet: a header that switches on a flag, a grid of chat avatars
 * with selection marks, a selected-chats summary, search fields, a loading box and a drag handle.
 * drawPickerScreen reads the night bits of Configuration.uiMode and supplies a palette through
 * ShareColorDefaults.LocalShareColors, and the other functions read their colors back with
 * $composer.j, so they follow whichever palette is supplied above them. Every function builds a
 * $dirty mask from its arguments, lays out its nodes or calls S() in the else branch, and then
 * stores a lambda holding its original arguments and $changed in the restart scope's d field.
 * drawChatList filters chats by selectedIds for drawHeaderToggle. drawChatItem falls back to
 * drawAvatar, colored from the shared avatarPalette, when a chat has no photo, and the photo path
 * shares one coil ImageLoader cached in ShareThemeProvider.cachedManager.
 */
package app.share.ui;

import coil.compose.EqualityDelegate;

import K0.Z_2;
import K0.s0_2;
import K0.y0_2;
import K0.y_2;

import android.content.Context;
import android.content.res.Configuration;

import W0.BorderModifierNodeElement;
import W0.FillElement;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import p1.SuspendPointerInputElement;

import app.graphics.ServiceActionLambda;
import app.vpn.BridgeLambda;
import app.contacts.ContactEventHandler;
import app.contacts.StorageAccessor;
import app.transport.ValueMapper;
import app.intent.ShareChatItem;
import app.intent.ShareUiState;

import d1.D_2;
import d1.E_2;
import d1.J_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import t1.N_2;

import v1.A_2;

import w1.K_2;
import w1.h0_2;

import x0.I_2;
import x0.O;
import x0.Q_2;
import x0.S_2;

/**
 * Holds only static state and static drawing methods, each taking a K0.r_2 composer and an int of
 * change bits from its caller; no instance is created anywhere in this class.
 */
public abstract class ChatPickerComposables {
    /**
     * Seven background colors for letter avatars, filled once by the static block below;
     * drawAvatar picks an entry by hash modulo the list size, so adding or removing an entry
     * changes the color that an existing name maps to.
     */
    public static final List avatarPalette;

    static {
        // The array length must match the seven assignments that follow; listOf keeps this order,
        // and that order is what the hash indices in drawAvatar map onto.
        d1.q_2[] colors = new d1.q_2[7];
        long color0 = E_2.d(4284186587L);
        colors[0] = new d1.q_2(color0);
        long color1 = E_2.d(4293420874L);
        colors[1] = new d1.q_2(color1);
        long color2 = E_2.d(4283215746L);
        colors[2] = new d1.q_2(color2);
        long color3 = E_2.d(4293435962L);
        colors[3] = new d1.q_2(color3);
        long color4 = E_2.d(4288442326L);
        colors[4] = new d1.q_2(color4);
        long color5 = E_2.d(4281050552L);
        colors[5] = new d1.q_2(color5);
        long color6 = E_2.d(4292239242L);
        colors[6] = new d1.q_2(color6);
        avatarPalette = CollectionsKt.listOf(colors);
    }

    /**
     * Draws a filled box in a palette color chosen from the name's hash, with one or two uppercase
     * initials on top. Only name feeds the change mask; isDark is carried only into the restart
     * lambda.
     */
    public static final void drawAvatar(String name, boolean isDark, K0.r_2 $composer, int $changed) {
        $composer.Z(178535442);
        boolean nameChanged = $composer.f(name);
        // Each tracked parameter gets a two-bit code in $dirty: 4 when $composer.f reports the
        // value as changed and 2 when it does not, added to whatever the caller passed in
        // $changed.
        int $dirty = $changed | (nameChanged ? 4 : 2);
        // The second argument is false only when name reported code 2 (so ($dirty & 3) == 2) and
        // bit 0 is clear; in that case the else branch calls S() and nothing is drawn in this
        // pass.
        if ($composer.P($dirty & 1, ($dirty & 3) != 2)) {
            // Takes one character when the name has length 0 or 1 and two otherwise, then
            // uppercases with Locale.ROOT so the result does not depend on the device language:
            // "anna" gives "AN", "x" gives "X", and "" gives "". Locale.ROOT matters for letters
            // whose case mapping varies by locale, such as the dotted and dotless i.
            String initials = StringsKt.take(name, name.length() <= 1 ? 1 : 2).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(initials, "toUpperCase(...)");
            // Stable color per name
            int index = name.hashCode() & 0x7fffffff;
            List palette = avatarPalette;
            // Masking with 0x7fffffff clears the sign bit so the modulo can never be negative.
            // Example: "A" hashes to 65, and 65 % 7 = 2, so it always gets palette entry 2; a hash
            // of -5 becomes 2147483643, and 2147483643 % 7 = 4.
            long background = ((d1.q_2) palette.get(index % palette.size())).a;
            // The background fills the parent; any rounding comes from the clip the caller
            // applies, such as avatarShape in drawChatItem.
            W0.p_2 modifier = androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.b_2.b, background, E_2.a);
            N_2 measurePolicy = x0.n.e(W0.c_2.y, false);
            int hashCode = Long.hashCode($composer.T);
            s0_2 locals = $composer.l();
            W0.p_2 materialized = W0.a_2.c($composer, modifier);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            // Every layout node in this file opens with b0(), then k(factory) when S is set or
            // l0() otherwise, then writes the measure policy, locals, hash and modifier through
            // y_2.v. Each must be matched by a later q(true) once its children are drawn, here at
            // the end of the if branch.
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, v1.j_2.e, measurePolicy);
            y_2.v($composer, v1.j_2.d, locals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            // The hash is written again only when S is set or the value read by M() differs from
            // this pass's hash, so an unchanged node skips the write.
            if ($composer.S || !Intrinsics.areEqual($composer.M(), hashCode)) {
                f4.b_2.q(hashCode, $composer, hashCode, setCompositeHash);
            }
            y_2.v($composer, v1.j_2.c, materialized);
            long fontSize = bb.b_2.w(22);
            ShareFontWeight weight = ShareFontWeight.y;
            // The initials use font size 22 and color d1.q_2.c, over the hash-picked background.
            ShareText.text(initials, null, d1.q_2.c, fontSize, weight, 0L, null, 0L, 0, false, 0, 0, null, $composer, 200064, 0, 131026);
            $composer.q(true);
        } else {
            $composer.S();
        }
        // s() can return null, so the restart lambda is attached only when a scope exists; it
        // captures the original $changed rather than $dirty, so the next run recomputes the change
        // bits itself.
        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareMessage($changed, name, isDark);
        }
    }

    /**
     * Draws one grid cell: a 60-unit clipped avatar (photo or initials), a check badge when
     * selected, an indicator dot when the chat asks for one and is not selected, and the title
     * below. The whole column is clickable and calls onClick.
     */
    public static final void drawChatItem(ShareChatItem chat, boolean isSelected, Function0 onClick, K0.r_2 $composer, int $changed) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        $composer.Z(1362387858);
        // Each parameter takes a two-bit slot: chat at 4/2, isSelected at 32/16 and onClick at
        // 256/128, with the higher value meaning changed.
        int $dirty = $changed | ($composer.f(chat) ? 4 : 2) | ($composer.g(isSelected) ? 32 : 16) | ($composer.h(onClick) ? 256 : 128);
        // 0x93 keeps bit 0 and the low bit of each slot. The value 146 equals 2 + 16 + 128,
        // meaning all three arguments reported unchanged; any changed argument sets a different
        // bit, and the drawing branch runs.
        if ($composer.P($dirty & 1, ($dirty & 0x93) != 146)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);
            W0.m_2 companion = W0.m_2.a;
            W0.p_2 itemModifier = androidx.compose.foundation.layout.b_2.d(4);
            // The interaction object is created only when M() returns the empty marker K0.l_2.a,
            // and it is then stored with i0, so later passes read back the same instance instead
            // of allocating a new one.
            Object interaction = $composer.M();
            if (interaction == K0.l_2.a) {
                interaction = new w0.i_2();
                $composer.i0(interaction);
            }
            // The click modifier wraps the whole column, so a tap on the avatar, the badges or the
            // label all call onClick.
            W0.p_2 clickableModifier = androidx.compose.foundation.a_2.c(itemModifier, (w0.i_2) interaction, null, false, null, onClick, 28);
            W0.f_2 centerHorizontally = W0.c_2.G;
            x0.s_2 columnPolicy = ColumnMeasurePolicies.of(x0.j_2.b, centerHorizontally, $composer, 48);
            int columnHash = Long.hashCode($composer.T);
            s0_2 columnLocals = $composer.l();
            W0.p_2 columnModifier = W0.a_2.c($composer, clickableModifier);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            v1.i_2 setMeasurePolicy = v1.j_2.e;
            y_2.v($composer, setMeasurePolicy, columnPolicy);
            v1.i_2 setLocals = v1.j_2.d;
            y_2.v($composer, setLocals, columnLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), columnHash)) {
                f4.b_2.q(columnHash, $composer, columnHash, setCompositeHash);
            }
            v1.i_2 setModifier = v1.j_2.c;
            y_2.v($composer, setModifier, columnModifier);

            N_2 outerBoxPolicy = x0.n.e(W0.c_2.C, false);
            int outerBoxHash = Long.hashCode($composer.T);
            s0_2 outerBoxLocals = $composer.l();
            W0.p_2 outerBoxModifier = W0.a_2.c($composer, companion);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, outerBoxPolicy);
            y_2.v($composer, setLocals, outerBoxLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), outerBoxHash)) {
                f4.b_2.q(outerBoxHash, $composer, outerBoxHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, outerBoxModifier);

            // Every avatar, photo or initials, is laid out at 60 units before any scaling.
            W0.p_2 avatarSize = androidx.compose.foundation.layout.b_2.i(companion, 60);
            float scale;
            if (isSelected) {
                scale = 0.85F;
            } else {
                scale = 1.0F;
            }
            // A selected chat shrinks to 0.85, so a 60-unit avatar draws at 51. When unselected
            // the scale is 1.0, the condition is false, and no graphics layer is added at all.
            W0.p_2 scaledAvatar = scale != 1.0F || scale != 1.0F ? ShareGraphicsLayer.graphicsLayer(avatarSize, scale, scale, 0.0F, null, 524284)
                    : avatarSize;
            B0.d_2 avatarShape = B0.e_2.a;
            W0.p_2 clippedAvatar = eb.g_2.A(scaledAvatar, avatarShape);
            // Selection draws a 2-unit border in colors.accent; unselected items keep a 0-width
            // border in d1.q_2.f, so the modifier chain has the same shape in both states.
            float borderWidth = isSelected ? (float) 2 : 0;
            long borderColor = isSelected ? colors.accent : d1.q_2.f;
            J_2 borderBrush = new J_2(borderColor);
            // Clip, border and, below, the badge backgrounds all use the same avatarShape, so the
            // border follows the clipped outline.
            W0.p_2 avatarModifier = clippedAvatar.f(new BorderModifierNodeElement(borderWidth, borderBrush, avatarShape));
            W0.h_2 center = W0.c_2.y;
            N_2 avatarPolicy = x0.n.e(center, false);
            int avatarHash = Long.hashCode($composer.T);
            s0_2 avatarLocals = $composer.l();
            W0.p_2 avatarMod = W0.a_2.c($composer, avatarModifier);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, avatarPolicy);
            y_2.v($composer, setLocals, avatarLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), avatarHash)) {
                f4.b_2.q(avatarHash, $composer, avatarHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, avatarMod);

            // A non-null photoUri loads the image; a null one draws generated initials. Each
            // branch opens its own X group with a distinct key and closes it with q(false).
            if (chat.photoUri != null) {
                $composer.X(-874375141);
                String photoUri = chat.photoUri;
                ShareThemeProvider loaderHolder = ShareThemeProvider.INSTANCE;
                Context context = (Context) $composer.j(K_2.b);
                Intrinsics.checkNotNullParameter(context, "context");
                // Shared loader, created once with the application context
                coil.ImageLoader imageLoader = ShareThemeProvider.cachedManager;
                // This is double-checked creation. The first read avoids taking the lock once a
                // loader exists, and the second read inside synchronized keeps two threads that
                // both saw null from each building a loader.
                if (imageLoader == null) {
                    synchronized (loaderHolder) {
                        imageLoader = ShareThemeProvider.cachedManager;
                        if (imageLoader == null) {
                            // The loader is kept in a static field that outlives this composable,
                            // so it is built from the application context rather than the context
                            // read from the composition.
                            Context applicationContext = context.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            imageLoader = ShareThemeProvider.cachedManager = ShareThemeProvider.create(applicationContext);
                        }
                    }
                }
                String title = chat.title;
                FillElement fillMaxSize = androidx.compose.foundation.layout.b_2.b;
                t1.i_2 contentScale = t1.j_2.a;
                // This Y group and the enclosing X group are both closed by the two q(false) calls
                // after asyncImage, in that order.
                $composer.Y(2032051394);
                Function1 transform = coil.compose.AsyncImagePainter.Companion.getDefaultTransform();
                EqualityDelegate equality = coil.compose.EqualityDelegateKt.getDefaultModelEqualityDelegate();
                // Passes the chat title, the fill-size modifier, center alignment and the shared
                // loader, so every photo cell shares one loader instance.
                ShareAsyncImage.asyncImage(photoUri, equality, imageLoader, title, fillMaxSize, transform, center, contentScale, $composer, 1573248, 0);
                $composer.q(false);
                $composer.q(false);
            } else {
                $composer.X(-874018641);
                // Without a photo, the initials and color come from the chat title; the same title
                // therefore always gets the same avatar color.
                drawAvatar(chat.title, chat.isDark, $composer, 0);
                $composer.q(false);
            }
            // Closes the avatar box. The badge and dot that follow are children of the outer box,
            // so they draw over the avatar rather than beside it.
            $composer.q(true);

            // The check badge is a 24-unit accent-colored circle drawn only for selected chats;
            // the else branch opens and closes an empty group so the two states use different
            // group keys.
            if (isSelected) {
                $composer.X(1818227509);
                W0.p_2 badgeModifier = androidx.compose.foundation.a_2.a(eb.g_2.A(androidx.compose.foundation.layout.b_2.i(companion,
                        24), avatarShape), colors.accent, E_2.a);
                N_2 badgePolicy = x0.n.e(center, false);
                int badgeHash = Long.hashCode($composer.T);
                s0_2 badgeLocals = $composer.l();
                W0.p_2 badgeMod = W0.a_2.c($composer, badgeModifier);
                $composer.b0();
                if ($composer.S) {
                    $composer.k(factory);
                } else {
                    $composer.l0();
                }
                y_2.v($composer, setMeasurePolicy, badgePolicy);
                y_2.v($composer, setLocals, badgeLocals);
                if ($composer.S || !Intrinsics.areEqual($composer.M(), badgeHash)) {
                    f4.b_2.q(badgeHash, $composer, badgeHash, setCompositeHash);
                }
                y_2.v($composer, setModifier, badgeMod);
                long checkSize = bb.b_2.w(13);
                // Draws a check mark at size 13 in color d1.q_2.c on the accent badge.
                ShareText.text("\u2713", null, d1.q_2.c, checkSize, ShareFontWeight.z, 0L, null, 0L, 0, false, 0, 0, null, $composer, 200070, 0, 131026);
                $composer.q(true);
                $composer.q(false);
            } else {
                $composer.X(1818618636);
                $composer.q(false);
            }

            // The dot requires showsBadge and an unselected chat, so the check badge and the dot
            // never show at the same time; selecting a chat hides its dot.
            if (chat.showsBadge && !isSelected) {
                $composer.X(1818676730);
                W0.p_2 dotModifier = androidx.compose.foundation.a_2.a(eb.g_2.A(androidx.compose.foundation.layout.b_2.i(companion,
                        10), avatarShape), colors.indicator, E_2.a);
                long dotBorderColor = colors.surface;
                J_2 dotBorderBrush = new J_2(dotBorderColor);
                // A 10-unit dot in colors.indicator gets a 1.5-unit ring in colors.surface, which
                // sets it apart from the avatar it overlaps.
                x0.n.a(dotModifier.f(new BorderModifierNodeElement((float) 1.5, dotBorderBrush, avatarShape)), $composer, 0);
                $composer.q(false);
            } else {
                $composer.X(1818970796);
                $composer.q(false);
            }

            // Closes the outer box; the spacer and label that follow belong to the column.
            $composer.q(true);
            // Leaves 6 units between the avatar area and the title.
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.a(companion, 6));
            String label = chat.title;
            long labelSize = bb.b_2.w(12);
            ShareFontWeight labelWeight = ShareFontWeight.x;
            // The title is drawn at size 12 in colors.textPrimary with a ShareTextAlign(3)
            // alignment, under the same click area as the avatar.
            ShareText.text(label, null, colors.textPrimary, labelSize, labelWeight, 0L, new ShareTextAlign(3), 0L, 2, false, 1, 0, null, $composer, 199680, 3120, 120274);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            // Captures chat, isSelected and onClick with the caller's $changed for the next run.
            restartScope.d = new ShareToggle(chat, isSelected, onClick, $changed);
        }
    }

    /**
     * Draws a bordered rounded input with a hint, a clear button when text is present, and below
     * it a clickable row with a label and, for more than one selection, a count badge; tapping
     * that row calls onCollapse.
     */
    public static final void drawSearchField(String query, int selectedCount, Function1 onQueryChange, Function0 onClearQuery, Function0 onCollapse, K0.r_2 composer, int changed) {
        composer.Z(200020670);
        // The slots run query 4/2, selectedCount 32/16, onQueryChange 256/128, onClearQuery
        // 2048/1024 and onCollapse 16384/8192; selectedCount is compared as an int through d.
        int $dirty = changed | (composer.f(query) ? 4 : 2) | (composer.d(selectedCount) ? 32 : 16) | (composer.h(onQueryChange) ? 256 : 128) | (composer.h(onClearQuery) ? 2048 : 1024)
                | (composer.h(onCollapse) ? 16384 : 8192);
        // 9362 = 2 + 16 + 128 + 1024 + 8192, the value when all five arguments report unchanged;
        // 0x2493 masks exactly those low slot bits plus bit 0.
        if (composer.P($dirty & 1, ($dirty & 0x2493) != 9362)) {
            ShareColors colors = (ShareColors) composer.j(ShareColorDefaults.LocalShareColors);
            // smallSpacing 10 is used both as the column's vertical padding (beside 16
            // horizontally) and as the field's inner vertical padding.
            float smallSpacing = 10;
            FillElement fillMaxWidth = androidx.compose.foundation.layout.b_2.a;
            W0.p_2 columnModifier = androidx.compose.foundation.layout.b_2.e(fillMaxWidth, 16, smallSpacing);
            x0.s_2 columnPolicy = ColumnMeasurePolicies.of(x0.j_2.b, W0.c_2.F, composer, 0);
            int columnHash = Long.hashCode(composer.T);
            s0_2 columnLocals = composer.l();
            W0.p_2 columnMod = W0.a_2.c(composer, columnModifier);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            composer.b0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.l0();
            }
            v1.i_2 setMeasurePolicy = v1.j_2.e;
            y_2.v(composer, setMeasurePolicy, columnPolicy);
            v1.i_2 setLocals = v1.j_2.d;
            y_2.v(composer, setLocals, columnLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if (composer.S || !Intrinsics.areEqual(composer.M(), columnHash)) {
                f4.b_2.q(columnHash, composer, columnHash, setCompositeHash);
            }
            v1.i_2 setModifier = v1.j_2.c;
            y_2.v(composer, setModifier, columnMod);

            float mediumSpacing = 12;
            // The 12-unit corner radius is used twice, once for the clip and once for the border
            // shape, so the background and the 1-unit divider-colored border line up.
            W0.p_2 clippedField = eb.g_2.A(fillMaxWidth, B0.e_2.a(mediumSpacing));
            long fieldBackground = colors.fieldBackground;
            D_2 rectangle = E_2.a;
            W0.p_2 backgroundModifier = androidx.compose.foundation.a_2.a(clippedField, fieldBackground, rectangle);
            long borderColor = colors.divider;
            B0.d_2 borderShape = B0.e_2.a(mediumSpacing);
            J_2 borderBrush = new J_2(borderColor);
            // Inner padding is 12 horizontally and 10 vertically, applied after background and
            // border so the text sits inside the outline.
            W0.p_2 fieldModifier = androidx.compose.foundation.layout.b_2.e(backgroundModifier.f(new BorderModifierNodeElement(1, borderBrush, borderShape)), mediumSpacing,
                    smallSpacing);
            W0.g_2 centerVertically = W0.c_2.E;
            I_2 fieldRowPolicy = RowMeasurePolicies.of(x0.j_2.a, centerVertically, composer, 48);
            int fieldRowHash = Long.hashCode(composer.T);
            s0_2 fieldRowLocals = composer.l();
            W0.p_2 fieldRowMod = W0.a_2.c(composer, fieldModifier);
            composer.b0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.l0();
            }
            y_2.v(composer, setMeasurePolicy, fieldRowPolicy);
            y_2.v(composer, setLocals, fieldRowLocals);
            if (composer.S || !Intrinsics.areEqual(composer.M(), fieldRowHash)) {
                f4.b_2.q(fieldRowHash, composer, fieldRowHash, setCompositeHash);
            }
            y_2.v(composer, setModifier, fieldRowMod);

            // The input box takes the row's remaining width, which leaves room for the clear
            // button at the end.
            W0.p_2 inputWeight = RowWeight.rest();
            N_2 inputPolicy = x0.n.e(W0.c_2.u, false);
            int inputHash = Long.hashCode(composer.T);
            s0_2 inputLocals = composer.l();
            W0.p_2 inputMod = W0.a_2.c(composer, inputWeight);
            composer.b0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.l0();
            }
            y_2.v(composer, setMeasurePolicy, inputPolicy);
            y_2.v(composer, setLocals, inputLocals);
            if (composer.S || !Intrinsics.areEqual(composer.M(), inputHash)) {
                f4.b_2.q(inputHash, composer, inputHash, setCompositeHash);
            }
            y_2.v(composer, setModifier, inputMod);
            // The hint is drawn before the text field inside the same box, so it shows under the
            // empty field and disappears as soon as query has any character.
            if (query.length() == 0) {
                composer.X(1677468604);
                String hint = com.bumptech.glide.d_2.U(2131886304, composer);
                long hintSize = bb.b_2.w(16);
                ShareText.text(hint, null, colors.textSecondary, hintSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058);
                composer.q(false);
            } else {
                composer.X(1677678660);
                composer.q(false);
            }
            long textSize = bb.b_2.w(16);
            long textColor = colors.textPrimary;
            // The last int packs query's bits (0xe) as they are, and shifts onQueryChange's bits
            // down from 0x380 to 0x70 to fit the callee's second slot: a changed onQueryChange
            // (256) becomes 32. The cursor is drawn in colors.accent.
            ShareTextField.basicTextField(query, onQueryChange, fillMaxWidth, false, new ShareTextStyle(textColor, textSize, null, 0L, 0, 0L, 16777212), null, null, false, 4, 0, null,
                    null, new J_2(colors.accent), null, composer, $dirty & 0xe | 0x30000180 | $dirty >> 3 & 0x70, 48600);
            composer.q(true);

            int length = query.length();
            W0.m_2 companion = W0.m_2.a;
            // The 22-unit clear button appears only for a non-empty query and calls onClearQuery;
            // an empty query gets an empty group instead.
            if (length > 0) {
                composer.X(1477141978);
                // Shifting right by 9 moves onClearQuery's bits from 0x1c00 to 0xe, so a changed
                // callback (2048) arrives as 4 in the button's first slot.
                I0.e_2.a(onClearQuery, androidx.compose.foundation.layout.b_2.i(companion, 22), false, null, null,
                        ComposableLambdas.remember(-1430430548, new ShareIconButton(colors, 0), composer), composer, $dirty >> 9 & 0xe | 0x30030);
                composer.q(false);
            } else {
                composer.X(1477668606);
                composer.q(false);
            }

            composer.q(true);
            // The same 8-unit gap is used for the spacer below the field and, inside the row,
            // before the count badge.
            float gap = 8;
            ShareSpacer.spacer(composer, androidx.compose.foundation.layout.b_2.a(companion, gap));
            Object interaction = composer.M();
            if (interaction == K0.l_2.a) {
                interaction = new w0.i_2();
                composer.i0(interaction);
            }
            // The whole row is clickable and calls onCollapse, with 12 units of vertical padding
            // around it.
            W0.p_2 selectedRowModifier = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.a_2.c(fillMaxWidth, (w0.i_2) interaction,
                    null, false, null, onCollapse, 28), 0.0F, mediumSpacing, 1);
            I_2 selectedRowPolicy = RowMeasurePolicies.of(x0.j_2.d, centerVertically, composer, 54);
            int selectedRowHash = Long.hashCode(composer.T);
            s0_2 selectedRowLocals = composer.l();
            W0.p_2 selectedRowMod = W0.a_2.c(composer, selectedRowModifier);
            composer.b0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.l0();
            }
            y_2.v(composer, setMeasurePolicy, selectedRowPolicy);
            y_2.v(composer, setLocals, selectedRowLocals);
            if (composer.S || !Intrinsics.areEqual(composer.M(), selectedRowHash)) {
                f4.b_2.q(selectedRowHash, composer, selectedRowHash, setCompositeHash);
            }
            y_2.v(composer, setModifier, selectedRowMod);

            // The label always shows, in weight y at size 17; only the badge after it depends on
            // the count.
            String selectedLabel = com.bumptech.glide.d_2.U(2131886309, composer);
            long labelSize = bb.b_2.w(17);
            ShareFontWeight labelWeight = ShareFontWeight.y;
            ShareText.text(selectedLabel, null, colors.textPrimary, labelSize, labelWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026);
            // The badge needs at least two selections: a count of 1 or 0 shows the label alone.
            if (selectedCount > 1) {
                composer.X(17902401);
                ShareSpacer.spacer(composer, androidx.compose.foundation.layout.b_2.m(gap));
                W0.p_2 badgeModifier = androidx.compose.foundation.a_2.a(eb.g_2.A(androidx.compose.foundation.layout.b_2.i(companion,
                        22), B0.e_2.a), colors.textPrimary, rectangle);
                N_2 badgePolicy = x0.n.e(W0.c_2.y, false);
                int badgeHash = Long.hashCode(composer.T);
                s0_2 badgeLocals = composer.l();
                W0.p_2 badgeMod = W0.a_2.c(composer, badgeModifier);
                composer.b0();
                if (composer.S) {
                    composer.k(factory);
                } else {
                    composer.l0();
                }
                y_2.v(composer, setMeasurePolicy, badgePolicy);
                y_2.v(composer, setLocals, badgeLocals);
                if (composer.S || !Intrinsics.areEqual(composer.M(), badgeHash)) {
                    f4.b_2.q(badgeHash, composer, badgeHash, setCompositeHash);
                }
                y_2.v(composer, setModifier, badgeMod);
                // The count is drawn in colors.surface on a textPrimary circle, which inverts the
                // usual text colors.
                String countText = String.valueOf(selectedCount);
                long countSize = bb.b_2.w(13);
                ShareFontWeight countWeight = ShareFontWeight.z;
                ShareText.text(countText, null, colors.surface, countSize, countWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026);
                composer.q(true);
                composer.q(false);
            } else {
                composer.X(18475157);
                composer.q(false);
            }

            // The two q(true) calls close the selected row and then the outer column, in the
            // reverse order they were opened.
            composer.q(true);
            composer.q(true);
        } else {
            composer.S();
        }

        y0_2 restartScope = composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareTitleText(query, selectedCount, onQueryChange, onClearQuery, onCollapse, changed);
        }
    }

    /**
     * Draws a 75-unit header band: an icon button at the start that calls supplier, and a centered
     * column with a heading and a one-line summary of selectedIds.
     */
    public static final void drawSelectedSummary(ArrayList selectedIds, Function0 supplier, K0.r_2 $composer, int $changed) {
        $composer.Z(886728722);
        // Both arguments are compared with h: selectedIds at 4/2 and supplier at 32/16; 18 below
        // equals 2 + 16, the all-unchanged value.
        int $dirty = $changed | ($composer.h(selectedIds) ? 4 : 2) | ($composer.h(supplier) ? 32 : 16);
        if ($composer.P($dirty & 1, ($dirty & 0x13) != 18)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);

            W0.p_2 rowModifier = androidx.compose.foundation.layout.b_2.a(androidx.compose.foundation.layout.b_2.a, 75);
            N_2 boxPolicy = x0.n.e(W0.c_2.u, false);
            int boxHash = Long.hashCode($composer.T);
            s0_2 boxLocals = $composer.l();
            W0.p_2 boxMod = W0.a_2.c($composer, rowModifier);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            v1.i_2 setMeasurePolicy = v1.j_2.e;
            y_2.v($composer, setMeasurePolicy, boxPolicy);
            v1.i_2 setLocals = v1.j_2.d;
            y_2.v($composer, setLocals, boxLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), boxHash)) {
                f4.b_2.q(boxHash, $composer, boxHash, setCompositeHash);
            }
            v1.i_2 setModifier = v1.j_2.c;
            y_2.v($composer, setModifier, boxMod);

            W0.h_2 centerStart = W0.c_2.x;
            ShareBoxScope boxScope = ShareBoxScope.a;
            // The 44-unit button is aligned to the box's center-start and padded by 12. `$dirty >>
            // 3 & 0xe` moves supplier's bits from slot 0x70 to 0xe, so a changed supplier (32)
            // arrives as 4.
            I0.e_2.a(supplier,
                    androidx.compose.foundation.layout.b_2.i(androidx.compose.foundation.layout.b_2.g(boxScope.a(centerStart), 12,
                    0.0F, 0.0F, 14), 44), false, null, null, ComposableLambdas.remember(-1005096075, new ShareIconButton(colors, 2), $composer), $composer,
                    $dirty >> 3 & 0xe | 0x30000);
            // The text column is centered in the box, so the heading stays centered whatever the
            // button width.
            W0.p_2 contentModifier = boxScope.a(W0.c_2.y);
            W0.f_2 centerHorizontally = W0.c_2.G;
            x0.s_2 columnPolicy = ColumnMeasurePolicies.of(x0.j_2.b, centerHorizontally, $composer, 48);
            int columnHash = Long.hashCode($composer.T);
            s0_2 columnLocals = $composer.l();
            W0.p_2 columnMod = W0.a_2.c($composer, contentModifier);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, columnPolicy);
            y_2.v($composer, setLocals, columnLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), columnHash)) {
                f4.b_2.q(columnHash, $composer, columnHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, columnMod);

            String heading = com.bumptech.glide.d_2.U(2131886315, $composer);
            long headingSize = bb.b_2.w(20);
            ShareFontWeight headingWeight = ShareFontWeight.z;
            ShareText.text(heading, null, colors.textPrimary, headingSize, headingWeight, 0L, null, 0L, 0, false, 0, 0, null, $composer, 199680, 0, 131026);
            W0.m_2 companion = W0.m_2.a;
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.a(companion, 2));
            String summary;
            // An empty list shows a fixed string resource instead of an empty line; each branch
            // uses its own group key.
            if (selectedIds.isEmpty()) {
                $composer.X(-1607960485);
                summary = com.bumptech.glide.d_2.U(2131886313, $composer);
                $composer.q(false);
            } else {
                $composer.X(-1607957908);
                // The mapper is created once and stored, so joinToString gets the same transform
                // object on every pass.
                Object mapper = $composer.M();
                if (mapper == K0.l_2.a) {
                    mapper = new ValueMapper(6);
                    $composer.i0(mapper);
                }
                // Joins with ", " and a limit of -1, which means no limit in joinToString: every
                // id is mapped and joined, and the "..." truncation marker is never added.
                // Example: two ids give "first, second" after mapping.
                summary = CollectionsKt.joinToString(selectedIds, ", ", "", "", -1, "...", (Function1) mapper);
                $composer.q(false);
            }
            long summarySize = bb.b_2.w(13);
            long summaryColor = colors.textSecondary;
            // The summary is padded by 64 horizontally so it clears the start button, and it is
            // drawn in colors.textSecondary at size 13.
            ShareText.text(summary, androidx.compose.foundation.layout.b_2.f(companion, 64, 0.0F, 2), summaryColor, summarySize, null, 0L, null, 0L, 2, false,
                    1, 0, null, $composer, 3120, 3120, 120816);
            $composer.q(true);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ServiceActionLambda(selectedIds, supplier, $changed);
        }
    }

    /**
     * Draws a 240-unit tall full-width box with an accent-colored circular progress indicator in
     * its center.
     */
    public static final void drawLoadingIndicator(int $changed, K0.r_2 $composer) {
        $composer.Z(955801094);
        // With no arguments to compare, the decision rests on $changed alone: a caller passing 0
        // gets false, and any nonzero value gets true.
        if ($composer.P($changed & 1, $changed != 0)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);

            W0.p_2 wrapModifier = androidx.compose.foundation.layout.b_2.a(androidx.compose.foundation.layout.b_2.a, 240);
            N_2 wrapPolicy = x0.n.e(W0.c_2.y, false);
            int wrapHash = Long.hashCode($composer.T);
            s0_2 wrapLocals = $composer.l();
            W0.p_2 wrapMod = W0.a_2.c($composer, wrapModifier);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, v1.j_2.e, wrapPolicy);
            y_2.v($composer, v1.j_2.d, wrapLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), wrapHash)) {
                f4.b_2.q(wrapHash, $composer, wrapHash, setCompositeHash);
            }
            y_2.v($composer, v1.j_2.c, wrapMod);

            ShareProgressIndicator.circularProgressIndicator(null, colors.accent, 0.0F, 0L, 0, $composer, 0);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            // The restart lambda carries the original $changed and the int 17, which sets it apart
            // from drawDivider's restart lambda with 16.
            restartScope.d = new SheetRestartLambda($changed, 17);
        }
    }

    /**
     * Draws the main picker column: the header toggle, an optional super-group entry, a grid of
     * chats, and an animated block that is visible only while something is selected.
     */
    public static final void drawChatList(
            ShareUiState uiState,
            Function1 onToggle,
            Function1 onCommentChanged,
            Function1 onSearchChanged,
            Function1 onToggleSearch,
            Function0 supplier,
            Function0 supplier2,
            Function0 supplier3,
            K0.r_2 $composer,
            int $changed) {
        $composer.Z(-1525618266);
        // Eight slots are tracked at 4/2, 32/16, 256/128, 2048/1024, 16384/8192, 131072/65536,
        // 1048576/524288 and 8388608/4194304.
        int $dirty = $changed | ($composer.h(uiState) ? 4 : 2) | ($composer.h(onToggle) ? 32 : 16) | ($composer.h(onCommentChanged) ? 256 : 128) | ($composer.h(onSearchChanged) ? 2048 : 1024)
                | ($composer.h(onToggleSearch) ? 16384 : 8192) | ($composer.h(supplier) ? 131072 : 65536) | ($composer.h(supplier2) ? 1048576 : 524288)
                | ($composer.h(supplier3) ? 8388608 : 4194304);
        // 4793490 is the sum of the eight unchanged codes (2 + 16 + 128 + 1024 + 8192 + 65536 +
        // 524288 + 4194304), and 0x492493 masks those bits plus bit 0.
        if ($composer.P($dirty & 1, (0x492493 & $dirty) != 4793490)) {
            // The selection count drives both the super-group condition and the visibility of the
            // animated block below.
            int size = uiState.selectedIds.size();
            b1.i_2 focusManager = (b1.i_2) $composer.j(h0_2.i);
            x0.s_2 columnPolicy = ColumnMeasurePolicies.of(x0.j_2.b, W0.c_2.F, $composer, 0);
            int columnHash = Long.hashCode($composer.T);
            s0_2 columnLocals = $composer.l();
            FillElement fillMaxWidth = androidx.compose.foundation.layout.b_2.a;
            W0.p_2 columnMod = W0.a_2.c($composer, fillMaxWidth);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, v1.j_2.e, columnPolicy);
            y_2.v($composer, v1.j_2.d, columnLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), columnHash)) {
                f4.b_2.q(columnHash, $composer, columnHash, setCompositeHash);
            }
            y_2.v($composer, v1.j_2.c, columnMod);

            boolean isSearchVisible = uiState.isSearchVisible;
            String searchQuery = uiState.searchQuery;
            Iterable chats = uiState.chats;
            // Builds selectedItems in the order of uiState.chats, not the order of selection.
            // Chats whose id is absent from selectedIds are skipped, and if two chats share an id,
            // both are kept.
            ArrayList selectedItems = new ArrayList<>();
            for (Object item : chats) {
                ShareChatItem chat = (ShareChatItem) item;
                if (uiState.selectedIds.contains(chat.id)) {
                    selectedItems.add(item);
                }
            }

            // The clear-focus action wraps focusManager and is rebuilt whenever h reports the
            // focus manager as changed, so it never holds an outdated one.
            boolean focusManagerChanged = $composer.h(focusManager);
            Object clearFocus = $composer.M();
            Z_2 empty = K0.l_2.a;
            if (focusManagerChanged || clearFocus == empty) {
                clearFocus = new StorageAccessor(focusManager, 2);
                $composer.i0(clearFocus);
            }

            // Shifting left by 6 moves onToggle's bits from 0x70 to 0xc00 and onCommentChanged's
            // from 0x380 to 0x6000, the slots drawHeaderToggle uses for onToggle and onEdit. For
            // example, a changed onToggle (32) arrives as 2048. Other slots arrive as 0, so
            // drawHeaderToggle checks those arguments itself.
            drawHeaderToggle(isSearchVisible, searchQuery, selectedItems, onToggle, onCommentChanged, (Function0) clearFocus, $composer, $dirty << 6 & 0xfc00);

            // The super-group entry shows only while the flag is on and nothing is selected.
            // `$dirty >> 21 & 0xe` moves supplier3's bits down to the first slot, so 8388608
            // becomes 4.
            if (uiState.showSuperGroups && size == 0) {
                $composer.X(2145525123);
                com.bumptech.glide.d_2.a(supplier3, $composer, $dirty >> 21 & 0xe);
                $composer.q(false);
            } else {
                $composer.X(2145589510);
                $composer.q(false);
            }

            // Cells adapt to a minimum width of 72. The grid is bounded by the values 100 and 340
            // and padded by 12 horizontally and 8 vertically.
            AdaptiveGridCells gridCells = new AdaptiveGridCells(72);
            W0.p_2 gridModifier = androidx.compose.foundation.layout.b_2.b(fillMaxWidth, 100, 340);
            float horizontalPadding = 12;
            float verticalPadding = 8;
            x0.E_2 contentPadding = new x0.E_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // Compares onSearchChanged's slot with 2048 (its changed code). The non-short-circuit
            // | keeps $composer.h(uiState) running on every pass, even when the first test is
            // already true.
            boolean contentChanged = ($dirty & 0x1c00) == 2048 | $composer.h(uiState);
            Object gridContent = $composer.M();
            if (contentChanged || gridContent == empty) {
                gridContent = new BridgeLambda(20, uiState, onSearchChanged);
                $composer.i0(gridContent);
            }

            ShareLazyGrid.lazyVerticalGrid(gridCells, gridModifier, null, contentPadding, null, null, null, false, (Function1) gridContent, $composer, 3120);

            // The block shows only while size > 0 and receives the count with uiState and the
            // three callbacks; the enter and exit transitions both come from q0.z_2 with the
            // argument 3.
            ShareAnimatedVisibility.animatedVisibility(size > 0, null, q0.z_2.a(null, 3), q0.z_2.b(null, 3), null,
                    ComposableLambdas.remember(-1703304204, new AnimatedSheetContent(uiState, size, onToggleSearch, supplier, supplier2), $composer), $composer, 1600518);
            $composer.q(true);
        } else {
            $composer.S();
        }
        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareSheetBody(uiState, onToggle, onCommentChanged, onSearchChanged, onToggleSearch, supplier, supplier2, supplier3, $changed);
        }
    }

    /**
     * Draws a 75-unit row: a rounded field with a search icon, a hint, a focused text input and a
     * clear button, followed by a tappable cancel label. Both the cancel label and the keyboard
     * action are built from onClear.
     */
    public static final void drawSearchBar(String query, Function1 onQueryChange, Function0 onClear, K0.r_2 $composer, int $changed) {
        $composer.Z(398976152);
        int $dirty = $changed | ($composer.f(query) ? 4 : 2) | ($composer.h(onQueryChange) ? 32 : 16) | ($composer.h(onClear) ? 256 : 128);
        // 146 = 2 + 16 + 128: query, onQueryChange and onClear all report unchanged.
        if ($composer.P($dirty & 1, ($dirty & 0x93) != 146)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);
            // The requester and the effect below are each stored once, when their slot still holds
            // the empty marker. The effect is built from that same requester, so both refer to one
            // object.
            Object requesterValue = $composer.M();
            Z_2 empty = K0.l_2.a;
            if (requesterValue == empty) {
                requesterValue = new b1.p_2();
                $composer.i0(requesterValue);
            }
            b1.p_2 state = (b1.p_2) requesterValue;
            Object focusEffect = $composer.M();
            if (focusEffect == empty) {
                focusEffect = new RequestFocusEffect(state, null);
                $composer.i0(focusEffect);
            }
            // The effect is passed with key Unit.INSTANCE, a key that never changes between
            // passes.
            y_2.d($composer, (Function2) focusEffect, Unit.INSTANCE);
            FillElement fillMaxWidth = androidx.compose.foundation.layout.b_2.a;
            W0.p_2 row = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.b_2.a(fillMaxWidth, 75), 12,
                    0.0F, 2);
            W0.g_2 centerVertically = W0.c_2.E;
            x0.b_2 start = x0.j_2.a;
            I_2 rowPolicy = RowMeasurePolicies.of(start, centerVertically, $composer, 48);
            int rowHash = Long.hashCode($composer.T);
            s0_2 rowLocals = $composer.l();
            W0.p_2 rowMod = W0.a_2.c($composer, row);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            v1.i_2 setMeasurePolicy = v1.j_2.e;
            y_2.v($composer, setMeasurePolicy, rowPolicy);
            v1.i_2 setLocals = v1.j_2.d;
            y_2.v($composer, setLocals, rowLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), rowHash)) {
                f4.b_2.q(rowHash, $composer, rowHash, setCompositeHash);
            }
            v1.i_2 setModifier = v1.j_2.c;
            y_2.v($composer, setModifier, rowMod);

            W0.p_2 fieldWeight = RowWeight.rest();
            float corner = 10;
            // The field takes the row's remaining width before the cancel label and is clipped to
            // a 10-unit corner, with 10 horizontal and 8 vertical padding.
            W0.p_2 fieldBackground = androidx.compose.foundation.a_2.a(eb.g_2.A(fieldWeight, B0.e_2.a(corner)), colors.fieldBackground, E_2.a);
            float spacing = 8;
            W0.p_2 fieldModifier = androidx.compose.foundation.layout.b_2.e(fieldBackground, corner, spacing);
            I_2 fieldPolicy = RowMeasurePolicies.of(start, centerVertically, $composer, 48);
            int fieldHash = Long.hashCode($composer.T);
            s0_2 fieldLocals = $composer.l();
            W0.p_2 fieldMod = W0.a_2.c($composer, fieldModifier);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, fieldPolicy);
            y_2.v($composer, setLocals, fieldLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), fieldHash)) {
                f4.b_2.q(fieldHash, $composer, fieldHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, fieldMod);

            i1.b_2 searchIcon = com.bumptech.glide.c_2.I(android.R.drawable.ic_menu_search, $composer);
            long iconTint = colors.textSecondary;
            W0.m_2 companion = W0.m_2.a;
            ShareIcon.icon(searchIcon, null, androidx.compose.foundation.layout.b_2.i(companion, 16), iconTint, $composer, 432);
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.m(6));
            W0.p_2 column = RowWeight.rest();
            N_2 columnPol = x0.n.e(W0.c_2.u, false);
            int columnHash = Long.hashCode($composer.T);
            s0_2 columnLocals = $composer.l();
            W0.p_2 columnMod = W0.a_2.c($composer, column);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, columnPol);
            y_2.v($composer, setLocals, columnLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), columnHash)) {
                f4.b_2.q(columnHash, $composer, columnHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, columnMod);
            // As in drawSearchField, the hint sits under the input in the same box and shows only
            // for an empty query.
            if (query.length() == 0) {
                $composer.X(2101054293);
                String hint = com.bumptech.glide.d_2.U(2131886308, $composer);
                long hintSize = bb.b_2.w(15);
                ShareText.text(hint, null, colors.textSecondary, hintSize, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 3072, 0, 131058);
                $composer.q(false);
            } else {
                $composer.X(2101263388);
                $composer.q(false);
            }
            // The input carries the remembered requester, which ties it to the effect started
            // above.
            W0.p_2 inputModifier = ShareFocusRequester.focusRequester(fillMaxWidth, state);
            long textSize = bb.b_2.w(15);
            long textColor = colors.textPrimary;
            ShareTextStyle textStyle = new ShareTextStyle(textColor, textSize, null, 0L, 0, 0L, 16777212);
            J_2 cursorBrush = new J_2(colors.accent);
            SearchFieldKeyboardOptions keyboardOptions = new SearchFieldKeyboardOptions(119);
            // Compares onClear's slot with 256 (its changed code), so the keyboard action is
            // rebuilt only when onClear changes or nothing is stored yet.
            int clearChanged = ($dirty & 0x380) == 256 ? 1 : 0;
            Object searchActionValue = $composer.M();
            if (clearChanged != 0 || searchActionValue == empty) {
                searchActionValue = new SearchKeyboardAction(1, onClear);
                $composer.i0(searchActionValue);
            }
            Function1 searchAction = (Function1) searchActionValue;
            SearchFieldKeyboardActions keyActions = new SearchFieldKeyboardActions(searchAction, 47);
            int queryChangeBits = $dirty & 0x70;
            // query and onQueryChange occupy the same slots here as in the callee, so their bits
            // pass through unshifted in the last int.
            ShareTextField.basicTextField(query, onQueryChange, inputModifier, false, textStyle, keyboardOptions, keyActions, true, 0, 0, null, null, cursorBrush, null, $composer, $dirty & 0xe | 0x6180000 | queryChangeBits,
                    48664);
            $composer.q(true);

            if (query.length() > 0) {
                $composer.X(-550407337);
                // 32 is onQueryChange's changed code; the clear action captures onQueryChange and
                // is rebuilt only when that callback changes.
                int queryChanged = queryChangeBits == 32 ? 1 : 0;
                Object clearAction = $composer.M();
                if (queryChanged != 0 || clearAction == empty) {
                    clearAction = new ShareCallback(onQueryChange, 1);
                    $composer.i0(clearAction);
                }
                // A 20-unit clear button, shown only for a non-empty query, runs the action built
                // from onQueryChange rather than onClear, which the cancel label uses.
                I0.e_2.a((Function0) clearAction, androidx.compose.foundation.layout.b_2.i(companion, 20), false, null, null,
                        ComposableLambdas.remember(-1883127208, new ShareIconButton(colors, 1), $composer), $composer, 196656);
                $composer.q(false);
            } else {
                $composer.X(-549873982);
                $composer.q(false);
            }

            $composer.q(true);
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.m(spacing));
            String cancelLabel = com.bumptech.glide.d_2.U(2131886302, $composer);
            // The cancel label is clickable with onClear and padded by 4 horizontally and 8
            // vertically, making it a larger tap target than the text alone.
            W0.p_2 cancelModifier = androidx.compose.foundation.layout.b_2.e(androidx.compose.foundation.a_2.d(companion, false, null,
                    onClear, 7), 4, spacing);
            long cancelSize = bb.b_2.w(17);
            ShareText.text(cancelLabel, cancelModifier, colors.textPrimary, cancelSize, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 3072, 0, 131056);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareLabel(query, onQueryChange, onClear, $changed);
        }
    }

    /**
     * Passes isChecked as the state value to android.support.v4.media.session.b_2.a under the
     * label "header_toggle", with a ShareAnimatedContent lambda that captures title, selectedItems
     * and the three callbacks.
     */
    public static final void drawHeaderToggle(boolean isChecked, String title, ArrayList selectedItems, Function1 onToggle, Function1 onEdit, Function0 onClear, K0.r_2 $composer, int $changed) {
        $composer.Z(49333639);
        int $dirty;
        // A slot is checked here only when the caller left it as 0. drawChatList already fills the
        // onToggle and onEdit slots, so those two comparisons are skipped in that call.
        if (($changed & 6) == 0) {
            $dirty = ($composer.g(isChecked) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= $composer.f(title) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $composer.h(selectedItems) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= $composer.h(onToggle) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            $dirty |= $composer.h(onEdit) ? 16384 : 8192;
        }
        if ((0x30000 & $changed) == 0) {
            $dirty |= $composer.h(onClear) ? 131072 : 65536;
        }
        // 74898 = 2 + 16 + 128 + 1024 + 8192 + 65536, the value when all six slots report
        // unchanged.
        if ($composer.P($dirty & 1, (0x12493 & $dirty) != 74898)) {
            Boolean checked = isChecked;
            // ValueMapper(5) is created once and passed as the content key function, so the same
            // object is reused on every pass.
            Object contentKey = $composer.M();
            if (contentKey == K0.l_2.a) {
                contentKey = new ValueMapper(5);
                $composer.i0(contentKey);
            }
            // Only isChecked's own bits (0xe) are forwarded; the captured arguments reach the
            // content lambda through ComposableLambdas.remember with key -653619318.
            android.support.v4.media.session.b_2.a(checked, null, (Function1) contentKey, null, "header_toggle", null,
                    ComposableLambdas.remember(-653619318, new ShareAnimatedContent(title, onToggle, onEdit, onClear, selectedItems), $composer), $composer, $dirty & 0xe | 0x186180);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareSection(isChecked, title, selectedItems, onToggle, onEdit, onClear, $changed);
        }
    }

    /**
     * Entry point for the screen. It rejects null arguments, picks a light or dark palette,
     * supplies it through LocalShareColors, and draws a ShareSheetLambda holding all nine
     * arguments.
     */
    public static final void drawPickerScreen(ShareUiState uiState, Function0 onDismiss, Function1 onSearchQueryChanged, Function1 onToggleSearch,
            Function1 onChatSelected, Function1 onCommentChanged, Function0 onClearComment, Function0 onSend,
            Function0 onOpenSuperGroups, K0.r_2 $composer, int $changed) {
        // Each argument is checked up front, so a null fails here by name before any drawing
        // starts.
        Intrinsics.checkNotNullParameter(uiState, "uiState");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        Intrinsics.checkNotNullParameter(onSearchQueryChanged, "onSearchQueryChanged");
        Intrinsics.checkNotNullParameter(onToggleSearch, "onToggleSearch");
        Intrinsics.checkNotNullParameter(onChatSelected, "onChatSelected");
        Intrinsics.checkNotNullParameter(onCommentChanged, "onCommentChanged");
        Intrinsics.checkNotNullParameter(onClearComment, "onClearComment");
        Intrinsics.checkNotNullParameter(onSend, "onSend");
        Intrinsics.checkNotNullParameter(onOpenSuperGroups, "onOpenSuperGroups");
        $composer.Z(1341649238);
        // The nine slots run from 4/2 for uiState up to 67108864/33554432 for onOpenSuperGroups.
        int $dirty = $changed | ($composer.h(uiState) ? 4 : 2) | ($composer.h(onDismiss) ? 32 : 16) | ($composer.h(onSearchQueryChanged) ? 256 : 128)
                | ($composer.h(onToggleSearch) ? 2048 : 1024) | ($composer.h(onChatSelected) ? 16384 : 8192)
                | ($composer.h(onCommentChanged) ? 131072 : 65536) | ($composer.h(onClearComment) ? 1048576 : 524288)
                | ($composer.h(onSend) ? 8388608 : 4194304) | ($composer.h(onOpenSuperGroups) ? 67108864 : 33554432);
        // 38347922 = 4793490 + 33554432, the all-unchanged sum of the nine slots.
        if ($composer.P($dirty & 1, (0x2492493 & $dirty) != 38347922)) {
            // Night-mode bits of uiMode select the dark palette
            y_2.a(ShareColorDefaults.LocalShareColors.a((((Configuration) $composer.j(K_2.a)).uiMode & 0x30) == 32 ? ShareColorDefaults.DarkColors : ShareColorDefaults.LightColors),
                    ComposableLambdas.remember(1812264086,
                    new ShareSheetLambda(uiState, onDismiss, onSearchQueryChanged, onToggleSearch, onChatSelected, onCommentChanged,
                    onClearComment, onSend, onOpenSuperGroups), $composer), $composer, 56);
        } else {
            $composer.S();
        }
        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            // The restart lambda is a ShareSheetLambda with the same nine arguments plus $changed
            // and the int 1, unlike the content lambda above, which takes only the nine arguments.
            restartScope.d = new ShareSheetLambda(uiState, onDismiss, onSearchQueryChanged, onToggleSearch, onChatSelected, onCommentChanged,
                    onClearComment, onSend, onOpenSuperGroups, $changed, 1);
        }
    }

    /**
     * Draws a full-size backdrop that calls supplier when tapped, and over it a column holding two
     * rounded surfaces: the first holds ShareSheetBody with 8 elevation, the second holds a
     * ServiceActionLambda built from supplier and colors. A drag handler, also given supplier, is
     * attached to the column.
     */
    public static final void drawCommentInput(ShareUiState uiState, Function0 supplier, Function1 onSearch, Function1 onCancel, Function1 onCommand, Function1 onCommitComment, Function0 onClose, Function0 onSend, Function0 onOpenSuperGroups, K0.r_2 $composer, int $changed) {
        $composer.Z(-1008721609);
        int $dirty = $changed | ($composer.h(uiState) ? 4 : 2) | ($composer.h(supplier) ? 32 : 16) | ($composer.h(onSearch) ? 256 : 128) | ($composer.h(onCancel) ? 2048 : 1024)
                | ($composer.h(onCommand) ? 16384 : 8192) | ($composer.h(onCommitComment) ? 131072 : 65536) | ($composer.h(onClose) ? 1048576 : 524288)
                | ($composer.h(onSend) ? 8388608 : 4194304) | ($composer.h(onOpenSuperGroups) ? 67108864 : 33554432);
        // Same nine-slot layout and 38347922 value as drawPickerScreen, with supplier in the
        // second slot.
        if ($composer.P($dirty & 1, ($dirty & 0x2492493) != 38347922)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);
            // The value named focusRequester is a SheetDragOffset from SheetDragOffsets.create(),
            // built once. The offset block, the drag handler and the handler's change test all
            // rely on it being the same object across passes.
            Object rememberedValue = $composer.M();
            Z_2 empty = K0.l_2.a;
            if (rememberedValue == empty) {
                rememberedValue = SheetDragOffsets.create();
                $composer.i0(rememberedValue);
            }
            SheetDragOffset focusRequester = (SheetDragOffset) rememberedValue;
            Object rememberedScope = $composer.M();
            if (rememberedScope == empty) {
                // The coroutine scope comes from y_2.j and is stored once, so the drag handler
                // keeps one scope across passes instead of getting a new one each time.
                rememberedScope = y_2.j($composer);
                $composer.i0(rememberedScope);
            }
            CoroutineScope scope = (CoroutineScope) rememberedScope;
            Object rememberedScale = $composer.M();
            if (rememberedScale == empty) {
                // zoomScale starts at 1.0 and is shared by the size block and the drag handler.
                rememberedScale = new K0.i0(1.0F);
                $composer.i0(rememberedScale);
            }
            K0.i0 zoomScale = (K0.i0) rememberedScale;
            Object rememberedInteraction = $composer.M();
            if (rememberedInteraction == empty) {
                rememberedInteraction = new w0.i_2();
                $composer.i0(rememberedInteraction);
            }
            w0.i_2 backdropInteraction = (w0.i_2) rememberedInteraction;

            // The backdrop fills the available size and calls supplier on a click that is not
            // consumed by the sheet above it.
            W0.p_2 backdrop = androidx.compose.foundation.a_2.c(androidx.compose.foundation.layout.b_2.b, backdropInteraction, null, false,
                    null, supplier, 28);
            N_2 backdropPolicy = x0.n.e(W0.c_2.B, false);
            int backdropHash = Long.hashCode($composer.T);
            s0_2 backdropLocals = $composer.l();
            W0.p_2 backdropMod = W0.a_2.c($composer, backdrop);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            v1.i_2 setMeasurePolicy = v1.j_2.e;
            y_2.v($composer, setMeasurePolicy, backdropPolicy);
            v1.i_2 setLocals = v1.j_2.d;
            y_2.v($composer, setLocals, backdropLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), backdropHash)) {
                f4.b_2.q(backdropHash, $composer, backdropHash, setCompositeHash);
            }
            v1.i_2 setModifier = v1.j_2.c;
            y_2.v($composer, setModifier, backdropMod);

            Object rememberedSheetInteraction = $composer.M();
            if (rememberedSheetInteraction == empty) {
                rememberedSheetInteraction = new w0.i_2();
                $composer.i0(rememberedSheetInteraction);
            }
            w0.i_2 sheetInteraction = (w0.i_2) rememberedSheetInteraction;
            Object rememberedNoOp = $composer.M();
            if (rememberedNoOp == empty) {
                rememberedNoOp = new NoOpAction(11);
                $composer.i0(rememberedNoOp);
            }
            Function0 consumeClick = (Function0) rememberedNoOp;
            FillElement fillMaxWidth = androidx.compose.foundation.layout.b_2.a;
            // The sheet swallows clicks so they don't reach the dismissing backdrop
            W0.p_2 supplierModifier = W0.a_2.a(androidx.compose.foundation.a_2.c(fillMaxWidth, sheetInteraction, null, false, null, consumeClick, 28), new S_2(3));
            boolean requesterChanged = $composer.h(focusRequester);
            Object offsetBlock = $composer.M();
            if (requesterChanged || offsetBlock == empty) {
                offsetBlock = new ContactEventHandler(focusRequester, 1);
                $composer.i0(offsetBlock);
            }
            // The offset block reads the remembered SheetDragOffset and is rebuilt only when h
            // reports that object as changed.
            W0.p_2 offsetModifier = androidx.compose.foundation.layout.b_2.c(supplierModifier, (Function1) offsetBlock);
            Object sizeBlock = $composer.M();
            if (sizeBlock == empty) {
                sizeBlock = new ContactEventHandler(zoomScale, 2);
                $composer.i0(sizeBlock);
            }
            // The size block wraps zoomScale, so size changes reach the same holder the drag
            // handler receives.
            W0.p_2 zoomMod = ShareSizeObserver.onSizeChanged(offsetModifier, (Function1) sizeBlock);
            // Rebuilds the handler when the scope, the offset holder or supplier (0x70 slot equal
            // to 32) changes; the non-short-circuit | makes both h checks run on every pass.
            boolean handlerChanged = $composer.h(scope) | $composer.h(focusRequester) | ($dirty & 0x70) == 32;
            Object handlerValue = $composer.M();
            if (handlerChanged || handlerValue == empty) {
                handlerValue = new SheetDragHandler(scope, focusRequester, supplier, zoomScale);
                $composer.i0(handlerValue);
            }
            PointerInputEventHandler handler = (PointerInputEventHandler) handlerValue;
            p1.i_2 pointerPass = p1.x_2.a;
            // The pointer input is keyed on Unit.INSTANCE with the handler stored above.
            W0.p_2 pointerMod = zoomMod.f(new SuspendPointerInputElement(Unit.INSTANCE, null, handler, 6));
            x0.s_2 columnPolicy = ColumnMeasurePolicies.of(x0.j_2.c, W0.c_2.F, $composer, 6);
            int columnHash = Long.hashCode($composer.T);
            s0_2 columnLocals = $composer.l();
            W0.p_2 columnMod = W0.a_2.c($composer, pointerMod);
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, setMeasurePolicy, columnPolicy);
            y_2.v($composer, setLocals, columnLocals);
            if ($composer.S || !Intrinsics.areEqual($composer.M(), columnHash)) {
                f4.b_2.q(columnHash, $composer, columnHash, setCompositeHash);
            }
            y_2.v($composer, setModifier, columnMod);

            // Both surfaces use 16 as their horizontal inset and corner radius, so they line up
            // edge to edge.
            float sheetPadding = 16;
            W0.p_2 container = androidx.compose.foundation.layout.b_2.f(fillMaxWidth, sheetPadding, 0.0F, 2);
            B0.d_2 pillShape = B0.e_2.a(sheetPadding);
            long surfaceColor = colors.surface;
            S0.e_2 content = ComposableLambdas.remember(-1977257714, new ShareSheetBody(uiState, onSearch, onCancel, onCommand, onCommitComment, onClose, onSend, onOpenSuperGroups), $composer);
            float elevation = 8;
            ShareSurface.surface(container, pillShape, surfaceColor, elevation, content, $composer, 88);
            W0.m_2 companion = W0.m_2.a;
            // The spacer between the surfaces reuses the elevation value 8 as its height.
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.a(companion, elevation));

            // The second surface has no elevation and gets content built from supplier and colors.
            ShareSurface.surface(androidx.compose.foundation.layout.b_2.f(fillMaxWidth, sheetPadding, 0.0F, 2), B0.e_2.a(sheetPadding), colors.surface, 0.0F,
                    ComposableLambdas.remember(-1217405243, new ServiceActionLambda(3, supplier, colors), $composer), $composer, 120);
            WeakHashMap insetsCache = O.u;
            x0.a_2 bottomInsets = x0.b_2.e($composer).e;
            u1.g_2 insetsLocal = Q_2.a;
            // Ends with a zero-height spacer padded by the bottom inset read from x0.b_2.e, so the
            // last surface clears that inset.
            ShareSpacer.spacer($composer, androidx.compose.foundation.layout.b_2.a(W0.a_2.a(companion, new InsetsPaddingFactory(bottomInsets, 7)), 0));
            // The two q(true) calls close the column and then the backdrop box.
            $composer.q(true);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            restartScope.d = new ShareSheetLambda(uiState, supplier, onSearch, onCancel, onCommand, onCommitComment, onClose, onSend, onOpenSuperGroups, $changed, 2);
        }
    }

    /**
     * Draws a full-width box with a centered 36-by-4 bar with corners of 2 in colors.divider, set
     * apart from the content by padding of 8 and 4.
     */
    public static final void drawDivider(int $changed, K0.r_2 $composer) {
        $composer.Z(-1317637096);
        // Like drawLoadingIndicator, the decision depends only on $changed being nonzero.
        if ($composer.P($changed & 1, $changed != 0)) {
            ShareColors colors = (ShareColors) $composer.j(ShareColorDefaults.LocalShareColors);
            float handleHeight = 4;
            W0.p_2 inset = androidx.compose.foundation.layout.b_2.g(androidx.compose.foundation.layout.b_2.a, 0.0F, 8, handleHeight,
                    5);
            N_2 boxPolicy = x0.n.e(W0.c_2.y, false);
            int boxHash = Long.hashCode($composer.T);
            s0_2 boxLocals = $composer.l();
            W0.p_2 boxMod = W0.a_2.c($composer, inset);
            v1.k_2.q.getClass();
            A_2 factory = v1.j_2.b;
            $composer.b0();
            if ($composer.S) {
                $composer.k(factory);
            } else {
                $composer.l0();
            }
            y_2.v($composer, v1.j_2.e, boxPolicy);
            y_2.v($composer, v1.j_2.d, boxLocals);
            v1.i_2 setCompositeHash = v1.j_2.f;
            if ($composer.S || !Intrinsics.areEqual($composer.M(), boxHash)) {
                f4.b_2.q(boxHash, $composer, boxHash, setCompositeHash);
            }
            y_2.v($composer, v1.j_2.c, boxMod);

            x0.n.a(androidx.compose.foundation.a_2.a(eb.g_2.A(androidx.compose.foundation.layout.b_2.j(W0.m_2.a, 36, handleHeight),
                    B0.e_2.a(2)), colors.divider, E_2.a), $composer, 0);
            $composer.q(true);
        } else {
            $composer.S();
        }

        y0_2 restartScope = $composer.s();
        if (restartScope != null) {
            // Uses the same restart lambda class as drawLoadingIndicator, told apart only by the
            // int 16.
            restartScope.d = new SheetRestartLambda($changed, 16);
        }
    }
}
