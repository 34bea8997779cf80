package app.audio;

import app.vpn.DefaultProvider;

public final class PlayerApi {
    /**
     * One codec is shared by every instance.
     */
    public static final D9.l_2 messageCodec = Ea.d_2.C(new DefaultProvider(26));
    public final t9.f_2 binaryMessenger;
    public final String prefix;

    public PlayerApi(t9.f_2 binaryMessenger) {
        S9.k_2.e(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        // The prefix is always empty for this constructor.
        this.prefix = "";
    }
}
