package app.webview;

import popup.PopupWebViewClient;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

// The popup branch of app.webview.WebChromeHandler for url_launcher's WebViewActivity: Flutter plugin code that nothing
// in the project constructs (only mode 0 is built, by MiniAppWebView). The app's mode 0 stays in src/main/java.
/**
 * Mode 0 locks the page down: data is a MiniAppWebView; dialogs, permissions and geolocation are
 * refused; popups are caught in throwaway views. Other modes take data as a WebViewActivity, send
 * popups to a PopupWebViewClient and use WebChromeClient defaults elsewhere.
 */
public final class WebChromeHandler extends WebChromeClient {
    public final int mode;
    public final Object data;

    public WebChromeHandler(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        switch (mode) {
            case 0: {
            // Mode 0 (MiniAppWebView popups) stays in src/main/java.
            return false;
        }  default: {
            PopupWebViewClient popupClient = new PopupWebViewClient(this);
            // Casts data to WebViewActivity and message.obj to WebViewTransport without checks, so
            // both must hold in this mode.
            WebView tmp = new WebView(((WebViewActivity) this.data).w.getContext());
            tmp.setWebViewClient(popupClient);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(tmp);
            message.sendToTarget();
            return true;
        	}
        }
    }
}
