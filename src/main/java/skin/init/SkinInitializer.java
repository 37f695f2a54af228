/*
 * Keeps one process-wide table that maps attribute names such as "background" or "src" to the
 * applier that sets them on a view. After init registers lifecycle callbacks once, each @Skinnable
 * activity gets a layout factory and an empty list. The factory builds each view, notes its
 * resource attributes that have an applier, applies the current skin to them and records the view.
 * applySkin later walks those lists on the main thread to re-apply everything, and drops views
 * that were garbage-collected. A destroyed activity's list is removed.
 */
package skin.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.annotation.Skinnable;
import skin.attr.SkinAttribute;
import skin.utils.StatusBarUtils;
import skin.widget.AbsListViewSelectorApplier;
import skin.widget.BackgroundApplier;
import skin.widget.ImageViewApplier;
import skin.widget.ListViewDividerApplier;
import skin.widget.ProgressBarApplier;
import skin.widget.TextViewColorApplier;
import skin.widget.TextViewDrawableApplier;
import skin.widget.TextViewHintApplier;
import skin.widget.ViewApplier;

/**
 * Watches the activities marked @Skinnable: their layouts are inflated through a factory that
 * notes each view's resource attributes, so the active skin is applied when a view is made and
 * again whenever the skin changes.
 */
public class SkinInitializer {
    private static final SkinInitializer INSTANCE = new SkinInitializer();
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * Both drawableLeft and drawableStart map to the TextView drawable applier; attribute names
     * missing from this table are never noted.
     */
    private final Map<String, ViewApplier> appliers = new HashMap<>();
    /** The skinned views of each live activity, with the attributes to re-apply. */
    private final Map<Activity, List<Entry>> skinnedViews = new WeakHashMap<>();
    private boolean registered;

    private static final class Entry {
        final WeakReference<View> view;
        final List<SkinAttribute> attributes;

        Entry(View view, List<SkinAttribute> attributes) {
            this.view = new WeakReference<>(view);
            this.attributes = attributes;
        }
    }

    private SkinInitializer() {
        appliers.put("background", new BackgroundApplier());
        appliers.put("textColor", new TextViewColorApplier());
        appliers.put("textColorHint", new TextViewHintApplier());
        appliers.put("src", new ImageViewApplier());
        appliers.put("drawableLeft", new TextViewDrawableApplier());
        appliers.put("drawableStart", new TextViewDrawableApplier());
        appliers.put("divider", new ListViewDividerApplier());
        appliers.put("listSelector", new AbsListViewSelectorApplier());
        appliers.put("indeterminateDrawable", new ProgressBarApplier());
    }

    public static SkinInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * The registered flag makes repeated calls harmless, so the callbacks are added only once per
     * process.
     */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getClass().isAnnotationPresent(Skinnable.class)) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    // A LayoutInflater accepts only one factory and setFactory2 throws if one is
                    // set. An inflater that already has a factory keeps it, and its views are not
                    // noted, though the activity still gets a list.
                    if (inflater.getFactory() == null) {
                        inflater.setFactory2(new SkinFactory(activity));
                    }
                    synchronized (SkinInitializer.this) {
                        skinnedViews.put(activity, new ArrayList<Entry>());
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Below Q the platform does not call onActivityPreCreated, so the same setup runs
                // here, after the activity's own onCreate.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    onActivityPreCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass().isAnnotationPresent(Skinnable.class)) {
                    // Runs on every resume of a skinnable activity, so it repeats after each
                    // return to the screen.
                    StatusBarUtils.apply(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (SkinInitializer.this) {
                    // Dropping the list here stops later applySkin passes from touching views of a
                    // destroyed activity.
                    skinnedViews.remove(activity);
                }
            }
        });
    }

    public synchronized List<Activity> getActivities() {
        // A copy, so callers can iterate it while activities come and go.
        return new ArrayList<>(skinnedViews.keySet());
    }

    /** Re-applies the active skin to every noted view, on the main thread. */
    public void applySkin() {
        // Posting to the main looper lets a loader call this from any thread while views are only
        // changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<Activity, List<Entry>> copy;
                synchronized (SkinInitializer.this) {
                    // Only the map is copied under the lock; the entry lists are the same objects,
                    // so pruning below affects the stored lists.
                    copy = new HashMap<>(skinnedViews);
                }
                for (Map.Entry<Activity, List<Entry>> e : copy.entrySet()) {
                    for (Iterator<Entry> it = e.getValue().iterator(); it.hasNext(); ) {
                        Entry entry = it.next();
                        View view = entry.view.get();
                        if (view == null) {
                            // A view that was garbage-collected is pruned from its activity's
                            // list.
                            it.remove();
                        } else {
                            apply(e.getKey(), view, entry.attributes);
                        }
                    }
                }
            }
        });
    }

    private void apply(Context context, View view, List<SkinAttribute> attributes) {
        for (SkinAttribute attribute : attributes) {
            // The lookup never returns null, because readAttributes keeps only names present in
            // the applier table.
            appliers.get(attribute.name).apply(context, view, attribute);
        }
    }

    private final class SkinFactory implements LayoutInflater.Factory2 {
        private final Activity activity;

        SkinFactory(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            // AppCompat's delegate is asked first so that AppCompat still swaps in its own widget
            // classes even though this factory took the inflater's factory slot.
            if (activity instanceof AppCompatActivity) {
                view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            if (view == null) {
                view = createView(name, context, attrs);
            }
            if (view != null) {
                List<SkinAttribute> attributes = readAttributes(context, attrs);
                // Views without a skinnable attribute are returned but not recorded.
                if (!attributes.isEmpty()) {
                    apply(context, view, attributes);
                    synchronized (SkinInitializer.this) {
                        List<Entry> entries = skinnedViews.get(activity);
                        // The list is absent once the activity is destroyed, and then the view is
                        // skinned once but not recorded.
                        if (entries != null) {
                            entries.add(new Entry(view, attributes));
                        }
                    }
                }
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The older factory form has no parent and reuses the same path.
            return onCreateView(null, name, context, attrs);
        }

        private View createView(String name, Context context, AttributeSet attrs) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A dotted tag such as a library view is a full class name. A bare tag like "View" is
            // tried against each prefix in turn: it fails as android.widget.View and is found as
            // android.view.View.
            if (name.indexOf('.') >= 0) {
                return tryCreate(inflater, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                View view = tryCreate(inflater, name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            }
            // Returning null leaves the view to the LayoutInflater's own creation.
            return null;
        }

        private View tryCreate(LayoutInflater inflater, String name, String prefix, AttributeSet attrs) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                return null;
            }
        }

        private List<SkinAttribute> readAttributes(Context context, AttributeSet attrs) {
            List<SkinAttribute> attributes = new ArrayList<>();
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                // Only resource references (values starting with "@") are noted; literal values
                // such as "#ffffff" and theme "?" references are left as inflated.
                if (!appliers.containsKey(attrName) || value == null || !value.startsWith("@")) {
                    continue;
                }
                // 0 means the attribute does not resolve to a resource id.
                int resId = attrs.getAttributeResourceValue(i, 0);
                if (resId == 0) {
                    continue;
                }
                try {
                    // The type name, such as "color" or "drawable", is stored so an applier can
                    // look up the same name and type in the active skin.
                    String type = context.getResources().getResourceTypeName(resId);
                    attributes.add(new SkinAttribute(attrName, type, resId));
                } catch (RuntimeException e) {
                    // not an app resource: left as inflated
                }
            }
            return attributes;
        }
    }
}
