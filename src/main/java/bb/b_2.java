package bb;

import androidx.compose.ui.unit.TextUnitKt;

/** Int.sp under R8's name: the packed TextUnit. */
public final class b_2 {
    private b_2() {
    }

    public static long w(int value) {
        return TextUnitKt.getSp(value);
    }
}
