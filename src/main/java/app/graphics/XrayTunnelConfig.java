/*
 * Holds the parameters of one VLESS proxy over REALITY and renders them as the xray-core JSON
 * config that the controller hands to the engine. Equality and hashing compare all eight fields
 * through fields(), which lets the controller skip an engine restart when a new placement yields
 * identical parameters. tunSettings describes the tun interface from fixed addresses and resolvers
 * that every instance shares.
 */
package app.graphics;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.Pair;
import app.util.Codec;
import app.vpn.CidrAddress;
import app.vpn.VpnTunnel;
import app.vpn.WgTunnelConfig;

import java.util.List;
import java.util.Map;

/**
 * A VLESS/REALITY proxy configuration. [toString] is redacted so logging can
 * never expose proxy parameters.
 */
public final class XrayTunnelConfig {

  // Private tun addressing.
  public static final List tunAddresses;

  // Resolvers routed through the tunnel.
  public static final List dnsServers;

  public final String id;
  public final String serverAddress;
  public final int serverPort;
  public final String publicKey;
  public final String serverName;
  public final String shortId;
  public final String flow;
  public final String fingerprint;

  static {
    // Two tun addresses, one IPv4 and one IPv6, are built once at class load and shared by every
    // tunnel.
    CidrAddress[] addresses = new CidrAddress[2];
    addresses[0] = android.support.v4.media.session.b_2.J("10.99.0.1/30");
    addresses[1] = android.support.v4.media.session.b_2.J("fd00:2017:a4b:1::1/64");
    tunAddresses = kotlin.collections.CollectionsKt.listOf(addresses);
    // These resolvers go into the tun settings only; toJson writes no DNS section.
    dnsServers = kotlin.collections.CollectionsKt.listOf(new String[]{"1.1.1.1", "2606:4700:4700::1111"});
  }

  public XrayTunnelConfig(
      final String id,
      final String serverAddress,
      final int serverPort,
      final String publicKey,
      final String serverName,
      final String shortId,
      final String flow,
      final String fingerprint) {
    this.id = id;
    this.serverAddress = serverAddress;
    this.serverPort = serverPort;
    this.publicKey = publicKey;
    this.serverName = serverName;
    this.shortId = shortId;
    this.flow = flow;
    this.fingerprint = fingerprint;
  }

  public static VpnTunnel tunSettings(final String sessionName) {
    // Routes come from WgTunnelConfig.defaultRoutes, and the 1500 MTU matches the mtu that toJson
    // writes into the tun inbound.
    return new VpnTunnel(sessionName, tunAddresses, WgTunnelConfig.defaultRoutes, dnsServers, EmptyList.INSTANCE, 1500);
  }

  /** The xray-core JSON config, with the tun fd passed through the env. */
  public final String toJson(final int tunFd) {
    MapBuilder reality = new MapBuilder();
    reality.put("serverName", serverName);
    reality.put("fingerprint", fingerprint);
    reality.put("publicKey", publicKey);
    // shortId and flow are optional: when null, the key is left out entirely instead of being
    // written with a null value.
    if (shortId != null) {
      reality.put("shortId", shortId);
    }
    Map realitySettings = reality.build();
    MapBuilder user = new MapBuilder();
    user.put("id", id);
    user.put("encryption", "none");
    if (flow != null) {
      user.put("flow", flow);
    }
    Map userSettings = user.build();
    Map server =
        MapsKt.mapOf(
            new Pair("address", serverAddress),
            new Pair("port", serverPort),
            new Pair("users", kotlin.collections.CollectionsKt.listOf(userSettings)));
    Map outbound =
        MapsKt.mapOf(
            new Pair("tag", "proxy"),
            new Pair("protocol", "vless"),
            new Pair(
                "settings",
                MapsKt.mapOf(new Pair("vnext", kotlin.collections.CollectionsKt.listOf(server)))),
            new Pair(
                "streamSettings",
                MapsKt.mapOf(
                    new Pair("network", "tcp"),
                    new Pair("security", "reality"),
                    new Pair("realitySettings", realitySettings))));
    // The tun inbound's name and mtu are constants, so two rendered configs differ only in the fd
    // and the proxy fields.
    Map inbound =
        MapsKt.mapOf(
            new Pair("tag", "tun-in"),
            new Pair("protocol", "tun"),
            new Pair(
                "settings",
                MapsKt.mapOf(new Pair("name", "arx-xray"), new Pair("mtu", 1500))));
    Map root =
        MapsKt.mapOf(
            new Pair("log", MapsKt.mapOf(new Pair("loglevel", "warning"))),
            new Pair("env", MapsKt.mapOf(new Pair("xray.tun.fd", String.valueOf(tunFd)))),
            new Pair("inbounds", kotlin.collections.CollectionsKt.listOf(inbound)),
            new Pair("outbounds", kotlin.collections.CollectionsKt.listOf(outbound)));
    StringBuilder builder = new StringBuilder();
    Codec.writeJson(builder, root);
    return builder.toString();
  }

  /**
   * Order matters: equals and hashCode compare these lists position by position, so two configs
   * are equal only when every field, nulls included, matches.
   */
  public final List fields() {
    return kotlin.collections.CollectionsKt.listOf(
        new Object[]{id, serverAddress, serverPort, publicKey, serverName, shortId, flow, fingerprint});
  }

  @Override
  public final boolean equals(final Object o) {
    return o instanceof XrayTunnelConfig && fields().equals(((XrayTunnelConfig) o).fields());
  }

  @Override
  public final int hashCode() {
    return fields().hashCode();
  }

  @Override
  public final String toString() {
    // Returns a constant, so string concatenation or logging of a config never includes its id,
    // key or server address.
    return "XrayTunnelConfig(<redacted>)";
  }
}
