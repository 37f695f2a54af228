/*
 * Stand-in for the JsBridge library (WebView <-> page messages over yy:// urls) that the activity SDK bundles
 * under this package; no served package exists. Written from its callers in com.wellevia.activity.jsbridge.
 */
package com.wellevia.jsbridge;

import android.webkit.WebView;

/**
 * The page side of the bridge and the parsing of its yy:// urls. The page queues messages and signals
 * "yy://__QUEUE_MESSAGE__/"; the app fetches them with _fetchQueue(), answered as "yy://return/_fetchQueue/[json]".
 */
public class BridgeUtils {
    public static final String SCHEME = "yy://";
    public static final String RETURN_DATA = SCHEME + "return/";
    private static final String FETCH_QUEUE = "_fetchQueue";

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var q=[],h={},cbs={},n=0,f=document.createElement('iframe');f.style.display='none';"
            + "document.documentElement.appendChild(f);"
            + "function send(m,cb){if(cb){var id='cb_'+(n++)+'_'+Date.now();cbs[id]=cb;m.callbackId=id;}"
            + "q.push(m);f.src='yy://__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(k,fn){h[k]=fn;},"
            + "callHandler:function(k,d,cb){send({handlerName:k,data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='yy://return/_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s),cb;"
            + "if(m.responseId){cb=cbs[m.responseId];if(cb){cb(m.responseData);delete cbs[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var fn=h[m.handlerName];if(fn){fn(m.data,r);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /** Loads the bridge script (and any extra script) into the page. */
    public static void injectJs(WebView view, String extra) {
        if (view == null) {
            return;
        }
        view.evaluateJavascript(BRIDGE_JS + (extra == null ? "" : extra), null);
    }

    /** "yy://return/_fetchQueue/[..]" -> "_fetchQueue". */
    public static String extractKey(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int i = rest.indexOf('/');
        return i < 0 ? rest : rest.substring(0, i);
    }

    /** "yy://return/_fetchQueue/[..]" -> "[..]". */
    public static String extractData(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int i = rest.indexOf('/');
        return i < 0 ? "" : rest.substring(i + 1);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue". */
    public static String extractCallbackId(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);?$", "");
    }
}
