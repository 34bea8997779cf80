/*
 * Forwards a WebView file-chooser request to Flutter. When invoked with a finish function, it
 * sends a fileChooser call over the view's messenger channel describing the request, and a
 * FinishResult built with that function receives Flutter's reply.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.chooser.FinishResult;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FileChooserCallback implements Function1 {
    public final String[] acceptTypes;
    public final int document;
    public final WebChromeClient.FileChooserParams params;
    public final MiniAppWebView view;
    public final WebView webView;

    public FileChooserCallback(MiniAppWebView miniAppWebView, int document, WebView webView, WebChromeClient.FileChooserParams fileChooserParams, String[] acceptTypes) {
        this.view = miniAppWebView;
        this.document = document;
        this.webView = webView;
        this.params = fileChooserParams;
        this.acceptTypes = acceptTypes;
    }

    @Override
    public Object invoke(Object obj) {
        Function1 finish = (Function1) obj;
        this.view.messengerChannel.invokeMethod("fileChooser", kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("document", Integer.valueOf(this.document)), new Pair("url", this.webView.getUrl()), new Pair("mode", Integer.valueOf(this.params.getMode())), new Pair("capture", Boolean.valueOf(this.params.isCaptureEnabled())), new Pair("accept", kotlin.collections.ArraysKt.toList(this.acceptTypes)), new Pair("waitForFocus", Boolean.TRUE)}), new FinishResult(finish, 2));
        return Unit.INSTANCE;
    }
}
