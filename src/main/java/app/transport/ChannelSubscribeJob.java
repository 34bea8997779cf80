package app.transport;

import android.util.Log;

import java.util.concurrent.CancellationException;

import org.json.JSONObject;

/**
 * Runs one subscribe attempt for the connection identified by generation and socket. It
 * authorizes, sends the pusher:subscribe frame, then starts the follow-up job.
 */
public final class ChannelSubscribeJob extends J9.i_2 implements R9.e_2 {
    public final PusherTransport transport;
    public final long generation;
    public final va.F_2 socket;
    public final TransportConfig config;
    public final String authToken;

    public ChannelSubscribeJob(PusherTransport pusherTransport, long generation, va.F_2 socket, TransportConfig transportConfig, String authToken, H9.c_2 continuation) {
        super(2, continuation);
        this.transport = pusherTransport;
        this.generation = generation;
        this.socket = socket;
        this.config = transportConfig;
        this.authToken = authToken;
    }

    @Override
    public final Object k(Object scope, Object continuation) {
        da.v_2 coroutineScope = (da.v_2) scope;
        return ((ChannelSubscribeJob) n((H9.c_2) continuation, coroutineScope)).q(D9.x_2.a);
    }

    @Override
    public final H9.c_2 n(H9.c_2 continuation, Object value) {
        TransportConfig transportConfig = this.config;
        String str = this.authToken;
        return new ChannelSubscribeJob(this.transport, this.generation, this.socket, transportConfig, str, continuation);
    }

    @Override
    public final Object q(Object result) {
        Ea.l_2.S(result);
        try {
            // Checked before authorizing so a replaced connection skips the authorization call
            // entirely.
            if (!this.transport.checkActiveConnection(this.generation, this.socket)) {
                return D9.x_2.a;
            }
            String auth = PusherTransport.authorizeSocket(this.transport, this.config, this.authToken);
            PusherTransport pusherTransport = this.transport;
            long generation = this.generation;
            va.F_2 socket = this.socket;
            TransportConfig transportConfig = this.config;
            synchronized (pusherTransport.lock) {
                // The connection may have been replaced while authorization was running.
                if (!pusherTransport.isActiveConnectionLocked(generation, socket)) {
                    return D9.x_2.a;
                }
                String frame = new JSONObject().put("event", "pusher:subscribe")
                        .put("data", new JSONObject().put("auth", auth).put("channel", transportConfig.channelName)).toString();
                // A refused send throws, so the catch below schedules a reconnect for this
                // generation.
                if (!((Ja.f_2) socket).g(frame)) {
                    throw new IllegalStateException("WebSocket rejected subscribe frame");
                }
                // Only the newest follow-up job stays in subscriptionJob; any earlier one is
                // handed to g before being replaced.
                da.g0_2 previousJob = pusherTransport.subscriptionJob;
                if (previousJob != null) {
                    previousJob.g(null);
                }
                pusherTransport.subscriptionJob = da.x_2.v(pusherTransport.scope, null, null, new PostSubscribeJob(pusherTransport, generation, null), 3);
            }
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e2) {
            // Only the exception class name is logged, never its message.
            Log.w("GrapheneNativeTransport", "Native transport authorization failed type=".concat(e2.getClass().getSimpleName()));
            this.transport.scheduleReconnect(this.generation, "authorization-failure");
        }
        return D9.x_2.a;
    }
}
