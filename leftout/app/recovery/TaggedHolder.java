package app.recovery;

import app.action.Action;
import app.concurrent.HandlerExecutor;
import app.diskcache.CacheEditor;
import app.diskcache.CacheEntry;
import app.dispatch.DispatchTask;
import app.dispatch.MasterKeys;
import app.extractor.Tracker;
import app.extractor.TrackingOutput;
import app.fileutil.FileCleanup;
import app.handler.Dispatcher;
import app.handler.HandlerFactory;
import app.io.BlackholeSink;
import app.io.FileSinks;
import app.io.Path;
import app.io.Sink;
import app.io.StreamSink;
import app.io.Timeout;
import app.journal.Journal;
import app.journal.JournalEntry;
import app.lrucache.CommitOnCloseSink;
import app.lrucache.DiskCache;
import app.lrucache.Editor;
import app.lrucache.EditorEntry;
import app.media.Controller;
import app.media.IndexRangeHelper;
import app.platform.FormatException;
import app.playback.Callbacks;
import app.runtime.Intrinsics;
import app.services.ServiceSupplier;
import app.source.Provider;
import app.spatial.Listener;
import app.spatial.SpatializerListener;
import app.track.ExtractorOutput;
import app.track.SeekMap;
import app.track.TrackOutput;
import app.work.ReleaseAction;
import qr.common.BitMatrix;
import qr.decode.FormatInfo;
import qr.decode.MaskPattern;
import qr.decode.Version;
import android.content.Context;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

// Library modes of the merged class app.recovery.TaggedHolder: Coil/okio DiskLruCache editor (1), Glide DiskLruCache.Editor (3),
// media3 AudioBecomingNoisyManager (4), media3 SubtitleTranscodingExtractorOutput (5), media3 SpatializerWrapperV32 (8),
// ZXing BitMatrixParser (10), OkHttp DiskLruCache.Editor (11). The served libraries provide them; the app modes stay in
// src/main/java. Modes 2, 6 and 7 and scheduleRelease() are unreached: nothing in the project constructs or calls them.
public final class TaggedHolder implements ExtractorOutput {
    public final int mode;
    public final Object delegate;
    public Object extra;
    public Object target;
    public boolean closed;

    public TaggedHolder() {
        this.mode = 2;
        this.delegate = new Object();
        this.extra = new ArrayList();
        this.target = new ArrayList();
        this.closed = true;
    }

    @Override
    public TrackOutput track(int trackId, int type) {
        SparseArray outputs = (SparseArray) this.target;
        ExtractorOutput extractor = (ExtractorOutput) this.delegate;
        // Only type 3 tracks get a wrapper. Asking for any other type sets closed, which later
        // allows endTracks to mark the wrapped outputs as ended.
        if (type != 3) {
            this.closed = true;
            return extractor.track(trackId, type);
        }
        // There is at most one wrapper per trackId, so the delegate's track is asked only once for
        // each type 3 id.
        TrackingOutput existing = (TrackingOutput) outputs.get(trackId);
        if (existing != null) return existing;
        TrackingOutput created = new TrackingOutput(extractor.track(trackId, type), (Tracker) this.extra);
        outputs.put(trackId, created);
        return created;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        ((ExtractorOutput) this.delegate).seekMap(seekMap);
    }

    @Override
    public void endTracks() {
        SparseArray outputs = (SparseArray) this.target;
        ((ExtractorOutput) this.delegate).endTracks();
        // Wrapped outputs are marked ended only after the delegate has ended its tracks, and only
        // if a non-type-3 track was requested.
        if (this.closed) {
            for (int i = 0; i < outputs.size(); ++i) {
                ((TrackingOutput) outputs.valueAt(i)).ended = true;
            }
        }
    }

    public TaggedHolder(ExtractorOutput delegate, Tracker extra) {
        this.mode = 5;
        this.delegate = delegate;
        this.extra = extra;
        this.target = new SparseArray();
    }

    public TaggedHolder(Provider provider, ServiceSupplier supplier) {
        this.mode = 6;
        this.target = new Action(this, 4);
        this.extra = provider;
        this.delegate = supplier;
    }

    /**
     * Parallel arrays of size entries with a lock beside them. A negative size throws
     * NegativeArraySizeException.
     */
    public TaggedHolder(int size) {
        this.mode = 7;
        this.delegate = new ReentrantLock();
        this.extra = new long[size];
        this.target = new boolean[size];
    }

    /**
     * With no context, no AudioManager, or disabled set to true, every field stays null and closed
     * stays false, so no listener is registered. Otherwise closed records whether the immersive
     * audio level was nonzero at construction.
     */
    public TaggedHolder(Context context, Listener listener, Boolean disabled) {
        this.mode = 8;
        AudioManager manager = context == null ? null : IndexRangeHelper.audioManager(context);
        if (manager == null || (disabled != null && disabled.booleanValue())) {
            this.delegate = null;
            this.closed = false;
            this.extra = null;
            this.target = null;
            return;
        }
        Spatializer spatializer = manager.getSpatializer();
        this.delegate = spatializer;
        int level = spatializer.getImmersiveAudioLevel();
        boolean immersive = level != 0;
        this.closed = immersive;
        SpatializerListener spatializerListener = new SpatializerListener(listener);
        this.target = spatializerListener;
        // The constructing thread must have a Looper, or requireNonNull throws. Spatializer state
        // changes are delivered through a Handler on that looper.
        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        this.extra = handler;
        spatializer.addOnSpatializerStateChangedListener(new HandlerExecutor(handler, 2), spatializerListener);
    }

    /**
     * Written flags for exactly two files, so an index passed to openSnapshot must be 0 or 1.
     */
    public TaggedHolder(Editor target, EditorEntry editorEntry) {
        this.mode = 1;
        this.target = target;
        this.delegate = editorEntry;
        this.extra = new boolean[2];
    }

    public TaggedHolder(Context context, Looper looper, Looper looper2, Callbacks callbacks, HandlerFactory handlerFactory) {
        this.mode = 4;
        this.delegate = context.getApplicationContext();
        this.target = handlerFactory.create(looper, null);
        this.extra = new Controller(this, handlerFactory.create(looper2, null), callbacks);
    }

    public TaggedHolder(CacheEditor cacheEditor, CacheEntry entry) {
        this.mode = 3;
        this.target = cacheEditor;
        this.delegate = entry;
        // Flags exist only for entries that are not yet readable. For readable entries extra is
        // null, and getFile skips the marking.
        this.extra = entry.readable ? null : new boolean[cacheEditor.valueCount];
    }

    public TaggedHolder(Journal journal, JournalEntry entry) {
        this.mode = 11;
        this.target = journal;
        this.delegate = entry;
        this.extra = entry.readable ? null : new boolean[2];
    }

    public TaggedHolder(BitMatrix matrix) throws FormatException {
        this.mode = 10;
        int dimen = matrix.dimension;
        // QR sizes are 17 + 4 × version. This rejects anything below 21 (version 1) and any size
        // not equal to 1 mod 4. For example, 25 passes and 23 fails.
        if (dimen < 21 || (dimen & 3) != 1) {
            throw FormatException.getFormatInstance();
        }
        this.delegate = matrix;
    }

    /**
     * Any mode other than 3 is handled as a journal editor. A second abort, or an abort after
     * commit, throws. The edit is completed as failed only if the entry still names this holder as
     * its editor.
     */
    public void abort() throws IOException {
        switch(this.mode) {
            default: {
                Journal journal = (Journal)this.target;
                synchronized (journal) {
                    if (!this.closed) {
                        if (Intrinsics.areEqual(((JournalEntry)this.delegate).currentEditor, this)) {
                            journal.completeEdit(this, false);
                        }
                        this.closed = true;
                    } else {
                        throw new IllegalStateException("Check failed.");
                    }
                }
                break;
            }
            case 3: {
                CacheEditor.complete((CacheEditor)this.target, this, false);
            }
        }
    }

    /**
     * Allowed once. A repeat, or a call after abort, throws. If another editor has taken over the
     * entry, this only marks the holder closed.
     */
    public void commit() {
        Journal journal = (Journal)this.target;
        synchronized (journal) {
            if (!this.closed) {
                if (Intrinsics.areEqual(((JournalEntry)this.delegate).currentEditor, this)) {
                    journal.completeEdit(this, true);
                }
                this.closed = true;
            } else {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    /**
     * Same once-only rule as commit, using the Editor lock. success decides how Editor.complete
     * finishes the edit.
     */
    public void finishEdit(boolean success) {
        Editor editor = (Editor)this.target;
        synchronized (editor) {
            if (!this.closed) {
                if (Intrinsics.areEqual(((EditorEntry)this.delegate).currentEditor, this)) {
                    Editor.complete(editor, this, success);
                }
                this.closed = true;
            } else {
                throw new IllegalStateException("editor is closed");
            }
        }
    }

    // closed selects the transposed (mirrored) read of the matrix
    public int appendModuleBit(int x, int y, int bits) {
        BitMatrix bitMatrix = (BitMatrix)this.delegate;
        // Shifts in one module per call, newest in the low bit: bits 5 (101) becomes 11 (1011) for
        // a set module and 10 (1010) otherwise.
        if (this.closed ? bitMatrix.get(y, x) : bitMatrix.get(x, y)) {
            bits = bits << 1 | 1;
        } else {
            bits <<= 1;
        }
        return bits;
    }

    /**
     * No-op unless this holder is still the entry's editor. If the journal is closed, the edit
     * completes as failed; otherwise only written is set and the edit stays open.
     */
    public void abortEdit() {
        JournalEntry journalEntry = (JournalEntry)this.delegate;
        if (Intrinsics.areEqual(journalEntry.currentEditor, this)) {
            Journal journal = (Journal)this.target;
            if (journal.closed) {
                journal.completeEdit(this, false);
            } else {
                journalEntry.written = true;
            }
        }
    }

    /**
     * Marks the index as written before handing out the path. If the cache does not treat the path
     * as valid, its file is passed to FileCleanup.cleanup first. An index outside the flag array
     * throws.
     */
    public Path openSnapshot(int index) {
        Path path;
        Editor editor = (Editor)this.target;
        synchronized (editor) {
            if (this.closed) {
                throw new IllegalStateException("editor is closed");
            }
            ((boolean[])this.extra)[index] = true;
            path = (Path)((EditorEntry)this.delegate).files.get(index);
            DiskCache diskCache = editor.cache;
            if (!diskCache.isEntryValid(path)) {
                FileCleanup.cleanup(diskCache.fileFor(path));
            }
        }
        return path;
    }

    /**
     * Only the entry's current editor may call this. The cache directory is created so the caller
     * can write the returned file directly.
     */
    public File getFile() {
        File file;
        synchronized ((CacheEditor)this.target) {
            CacheEntry entry = (CacheEntry)this.delegate;
            if (entry.editor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                ((boolean[])this.extra)[0] = true;
            }
            file = entry.files[0];
            ((CacheEditor)this.target).directory.mkdirs();
        }
        return file;
    }

    /**
     * An editor that is no longer current gets a BlackholeSink, so its writes are discarded.
     */
    public Sink openSink(int index) {
        Journal journal = (Journal)this.target;
        Sink sink;
        synchronized (journal) {
            if (this.closed) {
                throw new IllegalStateException("Check failed.");
            }
            if (Intrinsics.areEqual(((JournalEntry)this.delegate).currentEditor, this)) {
                if (!((JournalEntry)this.delegate).readable) {
                    boolean[] written = (boolean[])this.extra;
                    Intrinsics.checkNotNull(written);
                    written[index] = true;
                }
                File file = (File)((JournalEntry)this.delegate).files.get(index);
                StreamSink streamSink;
                try {
                    Intrinsics.checkNotNullParameter(file, "file");
                    try {
                        Logger logger = FileSinks.logger;
                        // false truncates any earlier content of the file.
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        streamSink = new StreamSink(1, fileOutputStream, new Timeout());
                    } catch (FileNotFoundException missingParent) {
                        // A missing parent directory is created and the open is retried once. If
                        // that also fails, the caller gets a BlackholeSink.
                        file.getParentFile().mkdirs();
                        Logger logger = FileSinks.logger;
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        streamSink = new StreamSink(1, fileOutputStream, new Timeout());
                    }
                } catch (FileNotFoundException notFound) {
                    return new BlackholeSink();
                }
                return new CommitOnCloseSink(streamSink, new ReleaseAction(2, journal, this));
            }
            sink = new BlackholeSink();
        }
        return sink;
    }

    /**
     * Once decoded, the result is cached in target. A failure leaves target null, so the next call
     * reads the matrix again.
     */
    public FormatInfo readFormatInfo() throws FormatException {
        FormatInfo formatInfo;
        FormatInfo cached = (FormatInfo)this.target;
        if (cached != null) {
            return cached;
        }
        // First copy of the format bits: 6 + 3 + 6 = 15 modules around the top-left corner,
        // skipping index 6 in both directions.
        int firstBits = 0;
        for (int i = 0; i < 6; ++i) {
            firstBits = this.appendModuleBit(i, 8, firstBits);
        }
        firstBits = this.appendModuleBit(8, 7, firstBits = this.appendModuleBit(8, 8, firstBits = this.appendModuleBit(7, 8, firstBits)));
        for (int i = 5; i >= 0; --i) {
            firstBits = this.appendModuleBit(8, i, firstBits);
        }
        // Second copy: 7 + 8 = 15 modules, taken along row and column 8 from the far edges.
        int secondBits = 0;
        int dimension = ((BitMatrix)this.delegate).dimension;
        int end = dimension - 7;
        for (int i = dimension - 1; i >= end; --i) {
            secondBits = this.appendModuleBit(8, i, secondBits);
        }
        for (int i = dimension - 8; i < dimension; ++i) {
            secondBits = this.appendModuleBit(i, 8, secondBits);
        }
        FormatInfo decoded = formatInfo = FormatInfo.decode(firstBits, secondBits);
        if (formatInfo == null) {
            // retry with both copies XOR-ed by the format mask
            decoded = FormatInfo.decode(firstBits ^ 0x5412, secondBits ^ 0x5412);
        }
        this.target = decoded;
        if (decoded != null) {
            return decoded;
        }
        throw FormatException.getFormatInstance();
    }

    /**
     * Sizes up to 41 give versions 1 to 6 from the size alone: (41 − 17) / 4 = 6. Those are not
     * cached.
     */
    public Version readVersionInfo() throws FormatException {
        Version version;
        Version cached = (Version)this.extra;
        if (cached != null) {
            return cached;
        }
        int dimension = ((BitMatrix)this.delegate).dimension;
        int provisional = (dimension - 17) / 4;
        if (provisional <= 6) {
            return Version.forNumber(provisional);
        }
        int minIndex = dimension - 11;
        int column = 5;
        int secondBits = 0;
        int firstBits = 0;
        // 6 × 3 = 18 version bits from the first block. A decoded version is accepted only if 4 ×
        // version + 17 equals the size; for example, version 7 needs 45.
        for (int i = 5; i >= 0; --i) {
            int j = dimension - 9;
            while (j >= minIndex) {
                firstBits = this.appendModuleBit(j, i, firstBits);
                --j;
            }
        }
        Version decoded = version = Version.decodeVersion(firstBits);
        if (version != null) {
            decoded = version;
            if (version.versionNumber * 4 + 17 == dimension) {
                this.extra = decoded;
                return decoded;
            }
        }
        // If the first block does not decode or does not match, the transposed second block is
        // read the same way. column is still 5 here.
        for (; column >= 0; --column) {
            int j = dimension - 9;
            while (j >= minIndex) {
                secondBits = this.appendModuleBit(column, j, secondBits);
                --j;
            }
        }
        version = Version.decodeVersion(secondBits);
        if (version != null) {
            decoded = version;
            if (version.versionNumber * 4 + 17 == dimension) {
                this.extra = decoded;
                return decoded;
            }
        }
        throw FormatException.getFormatInstance();
    }

    /**
     * Does nothing until readFormatInfo has succeeded. Each call flips every masked module, so a
     * second call restores the matrix.
     */
    public void applyMask() {
        if ((FormatInfo)this.target != null) {
            int row;
            int mask = MasterKeys.buildTable(8)[((FormatInfo)this.target).maskPattern];
            BitMatrix bitMatrix = (BitMatrix)this.delegate;
            int dimension = bitMatrix.dimension;
            for (row = 0; row < dimension; ++row) {
                for (int i = 0; i < dimension; ++i) {
                    if (!MaskPattern.isMasked(mask, row, i)) continue;
                    bitMatrix.flip(i, row);
                }
            }
        }
    }

    /**
     * Posts a task only while closed is set, and clears it afterwards, so repeated calls post one
     * task per setting.
     */
    public void scheduleRelease() {
        Dispatcher dispatcher = (Dispatcher)this.target;
        if (this.closed) {
            dispatcher.post(new DispatchTask(this, 15));
            this.closed = false;
        }
    }
}
