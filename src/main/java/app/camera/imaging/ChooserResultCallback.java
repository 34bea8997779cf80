package app.camera.imaging;

import app.core2.ChannelHandler;
import app.recovery.SwitchCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Finishes one mini-app file chooser with Dart's answer (the paths of the files Dart copied into
 * the view's chooser cache directory). Only the request that still holds the cache's slot is
 * answered; it gets the files only while its page is still the one that asked (the request's
 * VisibleCheck) and every path is an existing file inside the cache directory, one file for
 * FileChooserParams.MODE_OPEN. Anything else answers the page with null (nothing chosen).
 */
public final class ChooserResultCallback implements Function1 {
    /** Chooser answers are capped like the page's accept list. */
    private static final int MAX_FILES = 64;

    public final ChannelHandler cache;
    public final ChannelHandler request;
    public final int mode;

    public ChooserResultCallback(ChannelHandler cache, ChannelHandler request, int mode) {
        this.cache = cache;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object answer) {
        if (cache.active != request) {
            return Unit.INSTANCE;
        }
        cache.active = null;
        List<File> files = null;
        try {
            if (((Boolean) ((Function0) request.primary).invoke()).booleanValue()) {
                files = filesOf(answer);
            }
        } catch (RuntimeException | IOException e) {
            files = null;
        }
        ((SwitchCallback) request.secondary).invoke(files);
        return Unit.INSTANCE;
    }

    private List<File> filesOf(Object answer) throws IOException {
        if (!(answer instanceof List)) {
            return null;
        }
        List<?> paths = (List<?>) answer;
        if (paths.isEmpty() || paths.size() > MAX_FILES || (mode == 0 && paths.size() != 1)) {
            return null;
        }
        String root = ((File) cache.primary).getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>(paths.size());
        for (Object path : paths) {
            if (!(path instanceof String)) {
                return null;
            }
            File file = new File((String) path).getCanonicalFile();
            if (!file.getPath().startsWith(root) || !file.isFile()) {
                return null;
            }
            files.add(file);
        }
        return files;
    }
}
