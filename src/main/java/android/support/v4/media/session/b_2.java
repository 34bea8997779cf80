package android.support.v4.media.session;

/** R8 outline helpers of the app, merged by R8 into one class (the package is only where R8 put it). */
public final class b_2 {
    private b_2() {
    }

    /**
     * The update download (GrapheneUpdateWorker): where the body of a 200 or 206 answer starts in
     * the artifact. A 200 answer is the whole file, so the download restarts at 0; a 206 answer
     * must be exactly the asked range "bytes have-(size-1)/size", anything else is refused as a
     * permanent failure.
     */
    /**
     * R8 outline helper of the VPN bridge: the string argument key of a method call; a missing,
     * non-string or blank one is refused as invalid_config (missing_field).
     */
    public static String L(String key, java.util.Map args) throws app.tunnel.BridgeException {
        Object value = args.get(key);
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw app.tunnel.TunnelErrors.invalidConfigError("missing_field", key + " is missing");
        }
        return (String) value;
    }

    /** As L, for a field of the mtls map of setControlPlane. */
    public static String K(String key, java.util.Map mtls) throws app.tunnel.BridgeException {
        Object value = mtls.get(key);
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw app.tunnel.TunnelErrors.invalidConfigError("missing_field", "mtls." + key + " is missing");
        }
        return (String) value;
    }

    public static long P(int code, long have, long size, String contentRange) {
        if (code == 200) {
            return 0L;
        }
        String expected = "bytes " + have + "-" + (size - 1) + "/" + size;
        if (code != 206 || have <= 0L || contentRange == null || !contentRange.trim().equals(expected)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return have;
    }

    /**
     * R8 outline helper of the tunnel settings: parses "address/prefix" (e.g. 10.99.0.1/30 or
     * ::/0) into a CidrAddress; an address with a ':' is IPv6.
     */
    public static app.vpn.CidrAddress J(String cidr) {
        int slash = cidr.indexOf('/');
        if (slash <= 0) {
            throw new IllegalArgumentException("bad CIDR " + cidr);
        }
        String address = cidr.substring(0, slash);
        int prefix = Integer.parseInt(cidr.substring(slash + 1));
        boolean v6 = address.indexOf(':') >= 0;
        if (prefix < 0 || prefix > (v6 ? 128 : 32)) {
            throw new IllegalArgumentException("bad prefix in " + cidr);
        }
        return new app.vpn.CidrAddress(prefix, address, v6);
    }

    /**
     * AnimatedContent(targetState, transitionSpec, label) of the share sheet, with content for each
     * state; transitionSpec may give the transform under its Java name.
     */
    public static void a(Object targetState, W0.p_2 modifier, kotlin.jvm.functions.Function1 transitionSpec, Object contentAlignment, String label, Object contentKey, Object content, K0.r_2 composer, int changed) {
        kotlin.jvm.functions.Function1 spec = new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object scope) {
                return K0.Boxed.unbox(transitionSpec.invoke(new q0.k_2((androidx.compose.animation.AnimatedContentTransitionScope) scope)));
            }
        };
        C0.FoundationKt.shareAnimatedContent(targetState, spec, label, (kotlin.jvm.functions.Function4) content, composer.c, 0);
    }
}
