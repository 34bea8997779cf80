/*
 * Turns a String path or URI, or a URL, into the input type of the wrapped CaptureTask and passes
 * the build call to it. The kind given to the constructor fixes which of the two input types every
 * call expects.
 */
package app.credential;

import android.net.Uri;
import android.text.TextUtils;

import load.Options;

import java.io.File;
import java.net.URL;

public final class PathOrUrlLoader implements CaptureTask {
    public final int kind;
    public final CaptureTask loader;

    public PathOrUrlLoader(CaptureTask modelLoader, int kind) {
        this.kind = kind;
        this.loader = modelLoader;
    }

    @Override
    public final TaskHolder build(Object obj, int width, int height, Options options) {
        Uri uri;
        // Kind 0 casts obj to String and every other kind casts it to URL, so an object of the
        // other type fails with ClassCastException.
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                uri = null;
                if (!TextUtils.isEmpty(str)) {
                    // A leading slash marks an absolute file path. A string that parses with no
                    // scheme, such as "photos/a.jpg", is also turned into a file Uri.
                    if (str.charAt(0) == '/') {
                        uri = Uri.fromFile(new File(str));
                    } else {
                        uri = Uri.parse(str);
                        if (uri.getScheme() == null) {
                            uri = Uri.fromFile(new File(str));
                        }
                    }
                }
                // Null comes back for an empty string or when the wrapped loader rejects the Uri.
                if (uri != null) {
                    CaptureTask captureTask = this.loader;
                    if (captureTask.handles(uri)) {
                        return captureTask.build(uri, width, height, options);
                    }
                }
                return null;
            default:
                URL url = (URL) obj;
                StreamWrapper wrapper = new StreamWrapper(url);
                return this.loader.build(wrapper, width, height, options);
        }
    }

    @Override
    public final boolean handles(Object obj) {
        // Both kinds accept every input of their type, and the cast is the only check made.
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                return true;
            default:
                URL url = (URL) obj;
                return true;
        }
    }
}
