/*
 * Emulates manifest-declared broadcast receivers for a plugin. parseManifestReceivers walks the
 * plugin's manifest XML, attaches parsed IntentFilters to receiver, service and activity entries,
 * and registers each receiver action with the PluginPackage. At broadcast time,
 * sendToStaticReceivers or sendToNamedReceiver resolve target entries by explicit component, by
 * action or by class name. dispatchToReceiver then either runs the receiver in this process or
 * forwards the intent to a transit service in the process that ProxyIntentFactory names. The
 * manifest must be parsed before broadcasts can be matched by action, and receiver instances are
 * created lazily and cached on their ComponentEntry.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.helper.ActivityHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StaticReceiverHelper {

    /**
     * Explicit targets win: a component on the intent, or on its selector when the intent has
     * none, is delivered only if its package equals the plugin's package, and otherwise the
     * broadcast is dropped here. Without a component, the action picks candidate entries and each
     * is checked against its own intent filters. An intent with neither a component nor an action
     * only logs an error.
     */
    public static void sendToStaticReceivers(Intent intent, Context context, PluginPackage pluginPackage, PluginInfo pluginInfo) {
        String action;
        ComponentName cn = intent.getComponent();
        if (cn == null && intent.getSelector() != null) {
            // From here on, the selector intent rather than the original is what gets matched and
            // dispatched.
            intent = intent.getSelector();
            cn = intent.getComponent();
        }
        if (cn != null) {
            if (cn.getPackageName().equals(pluginPackage.packageInfo.packageName)) {
                ComponentEntry entry = pluginPackage.getReceiver(cn.getClassName());
                dispatchToReceiver(intent, context, pluginPackage.pluginName, entry, pluginInfo);
            }
        } else if (!TextUtils.isEmpty(action = intent.getAction())) {
            List<ComponentEntry> entries = pluginPackage.getReceiversForAction(action);
            // A null list means no receiver registered this action during manifest parsing.
            if (entries == null) {
                return;
            }
            ComponentEntry entry;
            // The dispatch sits in the loop's update clause, so it runs after each pass of the
            // body with whatever entry the body left, including null.
            for (Iterator<ComponentEntry> iterator = entries.iterator(); iterator.hasNext(); dispatchToReceiver(intent, context, pluginPackage.pluginName, entry, pluginInfo)) {
                entry = iterator.next();
                // A receiver whose filters do not match is skipped by dispatching a null entry
                if (!PluginUtils.matchesIntentFilters(context, intent, entry.intentFilters)) {
                    entry = null;
                }
            }
        } else {
            Log.e("APlugin", "sendBroadcastToStaticReceiver action null, intent:" + intent);
        }
    }

    /**
     * Compares this process's name with the proxy process chosen for the entry. When they match,
     * the receiver's onReceive runs inline on the caller's thread; otherwise the intent is wrapped
     * for a transit service. A null entry does nothing.
     */
    static private void dispatchToReceiver(Intent intent, Context context, String pluginName, ComponentEntry entry, PluginInfo pluginInfo) {
        if (entry != null) {
            String proxyName = ProxyIntentFactory.instance().getProxyName(entry);
            if (ActivityHelper.getProcessName(context).equals(proxyName)) {
                if (entry.receiver == null) {
                    try {
                        // Loads the receiver class from the plugin's class loader and calls its
                        // public no-argument constructor, then caches the instance on the entry so
                        // that one instance serves every later broadcast in this process. A
                        // failure leaves it null and is logged below.
                        entry.receiver = (BroadcastReceiver) ((AgilePluginManager.instance().getPlugin(pluginName).getClassLoader().loadClass(entry.componentInfo.name)).getConstructor(new Class[0]).newInstance(new Object[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (entry.receiver != null) {
                    entry.receiver.onReceive(context, intent);
                } else {
                    Log.e(PluginUtils.formatTag(pluginName), "sendBroadcastToStaticReceiver create receiver fail:" + entry.componentInfo.name);
                }
            } else {
                // The receiver lives in another process: forward through its transit service
                proxyName = ProxyIntentFactory.instance().getProxyName(entry);
                // Looks up the transit service by the proxy process name; if there is none, the
                // broadcast is dropped without a log.
                ComponentName transitComponent = ProxyIntentFactory.instance().getProxyComponent(proxyName);
                if (transitComponent != null) {
                    // The extras carry the receiver class name, the serialized plugin info, the
                    // original intent and a broadcast type marker under fixed agile_ keys.
                    Intent transitIntent = new Intent();
                    transitIntent.setComponent(transitComponent);
                    transitIntent.putExtra("agile_component_name", ((ComponentEntry) entry).componentInfo.name);
                    transitIntent.putExtra("agile_plugin_info", pluginInfo.serialize());
                    transitIntent.putExtra("agile_real_intent", intent);
                    transitIntent.putExtra("agile_transit_type", "transit_type_broadcast");
                    context.startService(transitIntent);
                }
            }
        }
    }

    public static void sendToNamedReceiver(Intent intent, String receiverName, Context context, PluginPackage pluginPackage, PluginInfo pluginInfo) {
        // Looks the receiver up by class name only, with no filter matching, so it gets the intent
        // whatever its action; an unknown name yields a null entry and nothing is sent.
        ComponentEntry entry = pluginPackage.getReceiver(receiverName);
        dispatchToReceiver(intent, context, pluginPackage.pluginName, entry, pluginInfo);
    }

    /**
     * Expects the parser on a component's start tag and consumes events up to that component's end
     * tag, so the caller resumes after it. Event codes are XmlPullParser's: 1 END_DOCUMENT, 3
     * END_TAG, 4 TEXT.
     */
    static private void parseReceiverFilters(ComponentEntry entry, XmlResourceParser parser) throws Exception {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if (type == 1 || (type == 3 && parser.getDepth() <= outerDepth)) {
                break;
            } else if (type != 3) {
                if (type != 4) {
                    String node = parser.getName();
                    if (node != null && node.equals("intent-filter")) {
                        // The list is created on the first intent-filter even if that filter then
                        // fails. A failing or throwing filter is logged and dropped while later
                        // filters still load.
                        if (entry.intentFilters == null) {
                            entry.intentFilters = new ArrayList<>();
                        }
                        IntentFilter filter = new IntentFilter();
                        String[] errorText = new String[1];
                        boolean parserResult = false;
                        try {
                            parserResult = parseIntentFilter(parser, filter, errorText);
                            if (parserResult) {
                                entry.intentFilters.add(filter);
                            } else {
                                Log.e("ManifestParser", "parse intent filter err: " + errorText[0]);
                            }
                        } catch (Exception e) {
                            Log.e("ManifestParser", "parse intent filter exception: ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances to the END_TAG of the element the parser is on. Because eventType starts at 0, the
     * first pass always calls next(). For an empty element such as an action tag, that first
     * next() returns its own END_TAG at the same depth and the method returns at once.
     */
    public static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int innerDepth = parser.getDepth();
        int eventType = 0;
        while (eventType != 1) {
            if (eventType == 3 && parser.getDepth() <= innerDepth) {
                return;
            }
            eventType = parser.next();
        }
    }

    /**
     * Fills the stub from the children of one intent-filter and returns true when the filter's end
     * tag is reached. It returns false, with a message in errorText[0], on the first action or
     * category without android:name or on a malformed mimeType. Every child is skipped to its end
     * tag so nested content is never read as a sibling.
     */
    private static boolean parseIntentFilter(XmlResourceParser parser, IntentFilter stub, String[] errorText) throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if (type == 1 || (type == 3 && parser.getDepth() <= outerDepth)) {
                return true;
            } else if (type != 3 && type != 4) {
                String nodeName = parser.getName();
                if (nodeName.equals("action")) {
                    String value = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                    // An empty name counts as missing, just as an absent attribute does.
                    if (value == null || value.equals("")) {
                        errorText[0] = "No value supplied for <android:name>";
                        return false;
                    }
                    skipElement(parser);
                    stub.addAction(value);
                    continue;
                } else if (nodeName.equals("category")) {
                    String value = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                    if (value == null || value.equals("")) {
                        errorText[0] = "No value supplied for <android:name>";
                        return false;
                    }
                    skipElement(parser);
                    stub.addCategory(value);
                    continue;
                } else if (nodeName.equals("data")) {
                    String str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "mimeType");
                    if (str != null) {
                        try {
                            stub.addDataType(str);
                        } catch (IntentFilter.MalformedMimeTypeException e) {
                            errorText[0] = e.toString();
                            return false;
                        }
                    }
                    str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "scheme");
                    if (str != null) {
                        stub.addDataScheme(str);
                    }
                    // Scheme-specific parts need API 19 and are ignored on older releases. The
                    // second argument picks PatternMatcher literal, prefix or simple-glob matching
                    // (0, 1, 2), and the path attributes below use the same codes.
                    if (Build.VERSION.SDK_INT >= 19) {
                        str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "ssp");
                        if (str != null) {
                            stub.addDataSchemeSpecificPart(str, 0);
                        }
                        str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "sspPrefix");
                        if (str != null) {
                            stub.addDataSchemeSpecificPart(str, 1);
                        }
                        str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "sspPattern");
                        if (str != null) {
                            stub.addDataSchemeSpecificPart(str, 2);
                        }
                    }
                    str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "host");
                    String str2 = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "port");
                    // A port is used only together with a host; a port alone adds no authority.
                    if (str != null) {
                        stub.addDataAuthority(str, str2);
                    }
                    str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "path");
                    if (str != null) {
                        stub.addDataPath(str, 0);
                    }
                    str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "pathPrefix");
                    if (str != null) {
                        stub.addDataPath(str, 1);
                    }
                    str = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "pathPattern");
                    if (str != null) {
                        stub.addDataPath(str, 2);
                    }
                } else {
                    // Unknown children do not fail the filter; they fall through to the skip below
                    // like any other element.
                    new StringBuilder().append("Unknown element under <intent-filter>: ").append(parser.getName()).append(" ").append(parser.getPositionDescription()).toString();
                }
                skipElement(parser);
            }
        }
    }

    /**
     * Scans from the current position for the application element and walks everything inside it.
     * It returns true once the application's end tag is reached and false if the enclosing element
     * or the document ends first. For each receiver, service or activity with a non-empty
     * android:name known to the PluginPackage, parseReceiverFilters attaches its intent filters.
     * Only receivers then register every action of every filter, so a filter with two actions
     * yields two registrations.
     */
    public static boolean parseManifestReceivers(XmlResourceParser parser, PluginPackage pluginPackage) throws Exception {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if (type == 1 || (type == 3 && parser.getDepth() <= outerDepth)) {
                return false;
            } else if (type != 3) {
                if (type != 4) {
                    String name = parser.getName();
                    if (name != null && name.equals("application")) {
                        int applicationDepth = parser.getDepth();
                        while (true) {
                            type = parser.next();
                            if (type == 1 || (type == 3 && parser.getDepth() <= applicationDepth)) {
                                return true;
                            } else if (type != 3) {
                                if (type != 4) {
                                    String nodeName = parser.getName();
                                    if (nodeName != null) {
                                        ComponentEntry entry;
                                        ComponentEntry servceEntry;
                                        String className;
                                        int i;
                                        switch (nodeName) {
                                            case "receiver":
                                                className = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                                                // Here continue restarts the inner while loop,
                                                // skipping this component without touching the
                                                // package.
                                                if (TextUtils.isEmpty(className)) continue;
                                                // Entries are found by class name, so a receiver
                                                // declared in the manifest but absent from the
                                                // package is passed over, and its children are then
                                                // scanned as ordinary nodes.
                                                entry = pluginPackage.getReceiver(className);
                                                if (entry != null) {
                                                    parseReceiverFilters(entry, parser);
                                                    List<IntentFilter> intentFilters = entry.intentFilters;
                                                    if (intentFilters == null)
                                                        continue;
                                                    for (IntentFilter filter2 : intentFilters) {
                                                        for (i = 0; i < filter2.countActions(); i++) {
                                                            pluginPackage.registerReceiver(filter2.getAction(i), entry);
                                                        }
                                                    }
                                                }
                                                break;
                                            case "service":
                                                className = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                                                if (TextUtils.isEmpty(className)) continue;
                                                servceEntry = pluginPackage.getService(className);
                                                if (servceEntry != null) {
                                                    // Service and activity filters are stored on their
                                                    // entries but are not registered for action
                                                    // dispatch.
                                                    parseReceiverFilters(servceEntry, parser);
                                                }

                                                break;
                                            case "activity":
                                                className = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                                                if (TextUtils.isEmpty(className)) continue;
                                                entry = pluginPackage.getActivity(className);
                                                if (entry != null) {
                                                    parseReceiverFilters(entry, parser);
                                                }

                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
