package app.dispatch;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Menu;
import android.view.Surface;

import app.bridge.PlatformBridge;
import app.callbacks.CaptureCallback;
import app.camera.compat.CompatConstants;
import app.checks.Intrinsics;
import app.collections.EmptyList;
import app.collections.MapUtils;
import app.descriptor.ElementDescriptor;
import app.errors.NoWhenBranchException;
import app.executor.Executor2;
import app.function.Supplier;
import app.futures.Futures;
import app.http.Headers;
import app.http.HttpUrl;
import app.http.RequestManager;
import app.log.Logger;
import app.media.Callbacks;
import app.media.ImageProxy;
import app.media.ImageReaderWrapper;
import app.media.MediaHelpers;
import app.media.SurfaceOutput;
import app.menu.ActionType;
import app.placeholder.Placeholder;
import app.platform.CameraCharacteristicsWrapper;
import app.processing.CaptureProcessor;
import app.processing.CaptureStage;
import app.processing.CaptureStageItem;
import app.processing.PostTask;
import app.processing.ProcessedImage;
import app.processing.ProcessingState;
import app.processing.ProcessorAction;
import app.request.RequestBuilder;
import app.session.DeferredSurface;
import app.session.ImageCaptureRequest;
import app.session.ImageCaptureRequestBuilder;
import app.session.ImageReaderProxy;
import app.session.ReleaseHandle;
import app.session.ResultInfo;
import app.text.HashUtils;
import app.unsigned.HeaderEntry;
import http.util.Helpers;
import app.view.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// Kinds of app.dispatch.StateHolder that copy library code (CameraX MeteringRepeatingSession, CaptureSessionRepository and
// CaptureNode, kotlinx.serialization ClassSerialDescriptorBuilder, OkHttp Request, Compose TextToolbar menu); nothing in the
// project constructs them. Kind 6 (Compose ViewHolder / Placeholder.EMPTY) is unreached: nothing constructs it.
/**
 * One holder serves several unrelated roles, and kind records which constructor built it. Each
 * method casts the generic fields to its own role's types, so calling a method meant for another
 * kind fails with ClassCastException.
 */
public final class StateHolder {
    public final int kind;
    public Object cache;
    public Object extra;
    public Object name;
    public Object owner;
    public Object size;
    public Object source;

    public StateHolder() {
        this.kind = 2;
    }

    /**
     * Ordinals 0 to 4 map to title strings, and any other ordinal throws. The value 1 passed to
     * setShowAsAction is SHOW_AS_ACTION_IF_ROOM.
     */
    public static void addMenuItem(Menu menu, ActionType actionType) {
        int id = actionType.id;
        int order = actionType.order;
        int ordinal = actionType.ordinal();
        int titleRes;
        if (ordinal == 0) {
            titleRes = android.R.string.copy;
        } else if (ordinal == 1) {
            titleRes = android.R.string.paste;
        } else if (ordinal == 2) {
            titleRes = android.R.string.cut;
        } else if (ordinal == 3) {
            titleRes = android.R.string.selectAll;
        } else if (ordinal == 4) {
            // the app's own autofill label up to API 26
            titleRes = Build.VERSION.SDK_INT <= 26 ? 2131886114 : android.R.string.autofill;
        } else {
            throw new NoWhenBranchException();
        }
        menu.add(0, id, order, titleRes).setShowAsAction(1);
    }

    /**
     * Keeps the menu in step with action. A non-null action adds a missing item and a null action
     * removes a present one, so repeated calls change nothing.
     */
    public static void updateMenuItem(Menu menu, ActionType actionType, Supplier action) {
        int id = actionType.id;
        if (action != null && menu.findItem(id) == null) {
            addMenuItem(menu, actionType);
            return;
        }
        if (action == null && menu.findItem(id) != null) {
            menu.removeItem(id);
        }
    }

    /**
     * Built from source on the first call and kept in cache for later calls.
     */
    public RequestManager getRequestManager() {
        RequestManager requestManager = (RequestManager) this.cache;
        if (requestManager == null) {
            RequestManager companion = RequestManager.companion;
            requestManager = com.bumptech.glide.c_2.J((Headers) this.source);
            this.cache = requestManager;
        }
        return requestManager;
    }

    /**
     * Releases every node that comes before captureNode in getAllNodes order, which is active
     * nodes first, then closing ones. captureNode and the nodes after it are left alone, and if
     * captureNode is absent every node is released.
     */
    public void closeEarlierNodes(CaptureNode captureNode) {
        ArrayList arrayList = getAllNodes();
        int count = arrayList.size();
        int i = 0;
        while (i < count) {
            Object obj = arrayList.get(i);
            i++;
            CaptureNode node = (CaptureNode) obj;
            if (node == captureNode) {
                break;
            }
            synchronized (node.lock) {
                List images = node.images;
                if (images != null) {
                    for (DeferredSurface surface : (List<DeferredSurface>) images) {
                        surface.release();
                    }
                    // Cleared under the node's lock so a later pass finds null and does not
                    // release the same surfaces twice.
                    node.images = null;
                }
            }
            node.processor.release();
        }
    }

    public final int getAvailableImages() {
        Logger.verifyThread();
        // Fails here when name holds no reader, before the cast and lock below.
        Helpers.checkState("The ImageReader is not initialized.", (ImageReaderWrapper) this.name != null);
        ImageReaderWrapper impl = (ImageReaderWrapper) this.name;
        synchronized (impl.lock) {
            return ((ImageReaderProxy) impl.imageReader).getCount() - impl.offset;
        }
    }

    /**
     * Returns a copy, so callers can iterate it while the set keeps changing.
     */
    public ArrayList getActiveNodes() {
        synchronized (this.name) {
            return new ArrayList((LinkedHashSet) this.source);
        }
    }

    /**
     * Both sets are read while holding the name monitor. The inner synchronized block on the same
     * object re-enters that monitor instead of blocking.
     */
    public ArrayList getAllNodes() {
        ArrayList arrayList;
        synchronized (this.name) {
            arrayList = new ArrayList();
            arrayList.addAll(getActiveNodes());
            ArrayList closingNodes;
            synchronized (this.name) {
                closingNodes = new ArrayList((LinkedHashSet) this.extra);
            }
            arrayList.addAll(closingNodes);
        }
        return arrayList;
    }

    public RequestBuilder buildRequest() {
        RequestBuilder builder = new RequestBuilder(0);
        builder.headers = new LinkedHashMap();
        builder.url = (HttpUrl) this.owner;
        builder.method = (String) this.name;
        builder.file = (MediaHelpers) this.size;
        Map map = (Map) this.extra;
        builder.headers = map.isEmpty() ? new LinkedHashMap() : MapUtils.copyOf(map);
        builder.callback = ((Headers) this.source).build();
        return builder;
    }

    /**
     * Handles one image for the request held in owner. The image is closed and dropped when no
     * request is pending, or when the request's tag is missing from the image's results. Otherwise
     * the image goes to the processor and owner is cleared, so startCapture can accept the next
     * request.
     */
    public final void onImageAvailable(ImageProxy imageProxy) {
        Logger.verifyThread();
        if ((CaptureStageItem) this.owner == null) {
            Logger.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + imageProxy);
            imageProxy.close();
            return;
        }
        ResultInfo info = imageProxy.getImageInfo().getResults();
        String tag = ((CaptureStageItem) this.owner).id;
        if ((Integer) info.results.get(tag) == null) {
            Logger.warn("CaptureNode", "Discarding ImageProxy which was acquired for aborted request");
            imageProxy.close();
            return;
        }
        Logger.verifyThread();
        CaptureProcessor captureProcessor = (CaptureProcessor) this.size;
        Objects.requireNonNull(captureProcessor);
        captureProcessor.consumer.accept(new ProcessedImage((CaptureStageItem) this.owner, imageProxy));
        CaptureStageItem request = (CaptureStageItem) this.owner;
        CaptureStage captureStage = (CaptureStage) this.extra;
        boolean multipleStages = captureStage != null && captureStage.items.size() > 1;
        if (multipleStages) {
            CaptureStageItem pending = (CaptureStageItem) this.owner;
            if (pending != null) {
                pending.tracker.track(imageProxy.getFormat());
            }
        }
        // A single-stage request frees owner at once. A multi-stage one frees it only after its
        // tracker has seen every expected format.
        if (multipleStages) {
            CaptureStageItem pending = (CaptureStageItem) this.owner;
            if (pending != null && pending.tracker.isComplete()) {
                this.owner = null;
            }
        } else {
            this.owner = null;
        }
        ProcessingState state = request.state;
        int progress = request.progress;
        // Progress values -1 and 100 are left as they are. Any other value is raised to 100, and
        // unless the request is aborted the post task is queued once.
        if (progress != -1 && progress != 100) {
            request.progress = 100;
            Logger.verifyThread();
            if (!state.aborted) {
                ProcessorAction action = state.action;
                action.executor.execute(new PostTask(action));
            }
        }
        Logger.verifyThread();
        if (state.aborted) {
            return;
        }
        if (!state.completed) {
            Logger.verifyThread();
            if (!state.aborted && !state.completed) {
                state.completed = true;
            }
        }
        // Reached for every request that is not aborted, including one that was already marked
        // completed.
        state.completer.set(null);
    }

    /**
     * Precondition: exactly one stage and at least one free image slot. Both checks run before
     * owner is replaced, so a failed call leaves the current request in place.
     */
    public final void startCapture(CaptureStageItem captureStageItem) {
        boolean singleStage = true;
        Logger.verifyThread();
        if (captureStageItem.stages.size() != 1) {
            singleStage = false;
        }
        Helpers.checkState("only one capture stage is supported.", singleStage);
        Helpers.checkState("Too many acquire images. Close image to be able to process next.", getAvailableImages() > 0);
        this.owner = captureStageItem;
        Futures.addCallback(captureStageItem.future, new CaptureCallback(3, this, captureStageItem, false), Helpers.getSharedStore());
    }

    /**
     * Builds a request whose output is an off-screen SurfaceTexture sized to size. The surface and
     * texture are handed to PlatformBridge once the output's termination future finishes.
     */
    public final ImageCaptureRequest buildPreviewRequest() {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        Size resolution = (Size) this.size;
        surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
        Surface surface = new Surface(surfaceTexture);
        ImageCaptureRequestBuilder bind = ImageCaptureRequestBuilder.create((SizeCandidates) this.source, resolution);
        bind.config.mode = 1;
        DeferredSurface output = new SurfaceOutput(surface);
        this.owner = output;
        Futures.addCallback(Futures.toFuture(output.terminationFuture), new PlatformBridge(surface, surfaceTexture), Helpers.getSharedStore());
        bind.bind((SurfaceOutput) this.owner, Callbacks.DEFAULT, -1);
        // Any earlier handle is released before the new one is stored, so cache never holds more
        // than one.
        ReleaseHandle cloudFreeCompat = (ReleaseHandle) this.cache;
        if (cloudFreeCompat != null) {
            cloudFreeCompat.release();
        }
        ReleaseHandle newHandle = new ReleaseHandle(new ReleaseAction(this, 0));
        this.cache = newHandle;
        bind.releaseHandle = newHandle;
        return bind.build();
    }

    /**
     * A duplicate name throws before any list grows. The four lists stay index-aligned: entry i
     * holds the name, its descriptor, an EmptyList and FALSE.
     */
    public void registerElement(String name, ElementDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        if (!((HashSet) this.source).add(name)) {
            String message = HashUtils.concat("Element with name '", name, "' is already registered in ").append((String) this.owner).toString();
            throw new IllegalArgumentException(message.toString());
        }
        ((ArrayList) this.name).add(name);
        ((ArrayList) this.size).add(descriptor);
        ((ArrayList) this.extra).add(EmptyList.INSTANCE);
        ((ArrayList) this.cache).add(Boolean.FALSE);
    }


    @Override
    public String toString() {
        // Only kind 5 has its own text, for example "Request{method=GET, url=..., headers=[a:b,
        // c:d]}". The headers part is left out when there are no headers, and the tags part when
        // there are no tags.
        switch (this.kind) {
            case 5:
                Map tags = (Map) this.extra;
                StringBuilder sb = new StringBuilder();
                sb.append("Request{method=");
                sb.append((String) this.name);
                sb.append(", url=");
                sb.append((HttpUrl) this.owner);
                Headers headers = (Headers) this.source;
                if (headers.size() != 0) {
                    int i = 0;
                    sb.append(", headers=[");
                    Iterator it = headers.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = i + 1;
                        if (i < 0) {
                            com.bumptech.glide.d_2.V();
                            throw null;
                        }
                        HeaderEntry headerEntry = (HeaderEntry) next;
                        String str = (String) headerEntry.name;
                        String str2 = (String) headerEntry.value;
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(str);
                        sb.append(':');
                        sb.append(str2);
                        i = nextIndex;
                    }
                    sb.append(']');
                }
                if (!tags.isEmpty()) {
                    sb.append(", tags=");
                    sb.append(tags);
                }
                sb.append('}');
                String result = sb.toString();
                Intrinsics.checkNotNullExpressionValue(result, "StringBuilder().apply(builderAction).toString()");
                return result;
            default:
                return super.toString();
        }
    }

    public StateHolder(ViewHolder graphCell) {
        this.kind = 6;
        this.owner = graphCell;
        this.name = Placeholder.EMPTY;
        this.source = null;
        this.size = null;
        this.extra = null;
        this.cache = null;
    }

    /**
     * Kind 5 request: owner is the url, name the method, source the headers, size the body, extra
     * the tags. The url and method must not be null.
     */
    public StateHolder(HttpUrl url, String method, Headers headers, MediaHelpers body, Map tags) {
        this.kind = 5;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(method, "method");
        this.owner = url;
        this.name = method;
        this.source = headers;
        this.size = body;
        this.extra = tags;
    }

    /**
     * Kind 1: name is the lock object, source holds the active nodes and extra the closing ones.
     */
    public StateHolder(Executor2 executor) {
        this.kind = 1;
        this.name = new Object();
        this.source = new LinkedHashSet();
        this.size = new LinkedHashSet();
        this.extra = new LinkedHashSet();
        this.cache = new NetworkClass(this);
        this.owner = executor;
    }

    /**
     * Kind 0: picks the repeating output size, stores it in size, then builds the preview request.
     * If the size list is null it logs an error and uses a 0x0 size.
     */
    public StateHolder(CameraCharacteristicsWrapper cameraCharacteristicsWrapper, StreamConfig streamSpec, SizeSelector sizeSelector) {
        this.kind = 0;
        CompatConstants quirks = new CompatConstants();
        Size previous = null;
        this.cache = null;
        this.source = new SizeCandidates();
        this.extra = sizeSelector;
        Size[] sizes = cameraCharacteristicsWrapper.getStreamConfig().getOutputSizes(34);
        Size selected;
        if (sizes != null) {
            // This filter applies only on one specific brand and model, and only when the quirk is
            // present. It keeps sizes that the comparator ranks at or above QVGA_SIZE.
            if (quirks.repeatingStreamQuirk != null && "Huawei".equalsIgnoreCase(Build.BRAND) && "mha-l29".equalsIgnoreCase(Build.MODEL)) {
                ArrayList filtered = new ArrayList();
                for (Size candidate : sizes) {
                    if (CompatConstants.DEFAULT_OPTIONS.compare(candidate, CompatConstants.QVGA_SIZE) >= 0) {
                        filtered.add(candidate);
                    }
                }
                sizes = (Size[]) filtered.toArray(new Size[0]);
            }
            // Arrays.asList is backed by sizes, so sorting list also reorders sizes, and the loop
            // below walks them in the comparator's order.
            List list = Arrays.asList(sizes);
            Collections.sort(list, new SizeComparator(0));
            Size streamSize = streamSpec.getSize();
            // The areas are computed as long to avoid int overflow. The target is the stream area
            // capped at 307200; for example, 1920x1080 gives 2073600, so the target becomes
            // 307200.
            long min = Math.min((long) streamSize.getWidth() * streamSize.getHeight(), 307200L);
            int length = sizes.length;
            int i = 0;
            // pick the size matching the target area, else the largest one below it, else the first
            while (true) {
                if (i < length) {
                    selected = sizes[i];
                    long area = (long) selected.getWidth() * selected.getHeight();
                    if (area == min) {
                        break;
                    }
                    if (area <= min) {
                        i++;
                        previous = selected;
                        continue;
                    }
                    if (previous != null) {
                        selected = previous;
                        break;
                    }
                }
                selected = (Size) list.get(0);
                break;
            }
        } else {
            Logger.error("MeteringRepeating", "Can not get output size list.");
            selected = new Size(0, 0);
        }
        this.size = selected;
        Objects.toString(selected);
        Logger.logStart("MeteringRepeating");
        // buildPreviewRequest reads size and source, so it must run after both are set.
        this.name = buildPreviewRequest();
    }

    /**
     * Kind 4: owner is the serial name, source the set used to detect duplicate names, and name,
     * size, extra and cache are the parallel per-element lists.
     */
    public StateHolder(String serialName) {
        this.kind = 4;
        this.owner = serialName;
        this.name = new ArrayList();
        this.source = new HashSet();
        this.size = new ArrayList();
        this.extra = new ArrayList();
        this.cache = new ArrayList();
    }
}
