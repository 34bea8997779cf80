package app.audio;

/**
 * One seek of an AudioPlayer as its timeout sees it (TaskDispatcher kind 17): the queued entry
 * (VpnRuntime) that the seek queue runs, compared by identity with the queue's current one.
 */
public interface SeekRequest {
}
