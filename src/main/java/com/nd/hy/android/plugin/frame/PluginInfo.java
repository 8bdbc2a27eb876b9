package com.nd.hy.android.plugin.frame;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.core.PluginContainer;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugins of one host, read from an XML file in assets:
 * <pre>
 * &lt;plugins&gt;
 *   &lt;group&gt;   (optional; start(index) creates the plugins of group index)
 *     &lt;plugin id="@+id/name" class="a.b.SomePlugin" layout="@layout/x" container="@id/frame"
 *             indicator="a.b.SomeIndicator" visible="true"&gt;
 *       &lt;argument name="key" value="text"/&gt;
 *     &lt;/plugin&gt;
 *   &lt;/group&gt;
 * &lt;/plugins&gt;
 * </pre>
 * Plugins are created in file order by their (PluginContext, PluginEntry) constructor. With a root
 * view set, each plugin's layout (or its indicator's) is inflated into the view with id container
 * (default: the root), in file order.
 */
public class PluginInfo<T extends PluginHost> {

    private final WeakReference<T> targetRef;
    private final String assetPath;
    private final PluginContext pluginContext = new PluginContext(this);
    private final PluginContainer container = new PluginContainer();
    private final List<ApplicationListener> listeners = new ArrayList<>();
    private List<List<PluginEntry>> groups;
    private ViewGroup rootView;
    private Mode mode = Mode.NORMAL;
    private Bundle arguments = new Bundle();
    private int currentIndex;
    private boolean started;

    public PluginInfo(T host, String assetPath) {
        this.targetRef = new WeakReference<>(host);
        this.assetPath = assetPath;
    }

    public WeakReference<T> getTargetRef() {
        return targetRef;
    }

    public PluginContainer getPluginContainer() {
        return container;
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    /**
     * The view plugin layouts go into; its size is the plugins' app size. A size change re-runs
     * the mode handling once the layout pass is over.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol || b - t != ob - ot) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            setMode(mode, true);
                        }
                    });
                }
            }
        });
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Values every plugin finds in its getArguments, besides its entry's own arguments.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Re-applies every indicator (layout and visibility; always-if-needed plugins are shown again)
     * and, when changed, tells each plugin the mode.
     */
    public void setMode(Mode mode, boolean changed) {
        this.mode = mode;
        container.applyMode(mode, changed);
    }

    public void start(int index) {
        stop();
        started = true;
        currentIndex = index;
        PluginManager.getInstance().register(targetRef.get().getHostName(), this);
        List<List<PluginEntry>> all = getGroups();
        if (index < all.size()) {
            for (PluginEntry entry : all.get(index)) {
                container.add(pluginContext, entry);
            }
        }
        container.create(rootView);
        for (ApplicationListener listener : new ArrayList<>(listeners)) {
            listener.onApplicationStart(targetRef.get());
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        container.destroy();
        PluginManager.getInstance().unregister(targetRef.get().getHostName(), this);
        for (ApplicationListener listener : new ArrayList<>(listeners)) {
            listener.onApplicationStop(targetRef.get());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCount() {
        return getGroups().size();
    }

    /**
     * The root view's width and height; 0 before layout or without a root view.
     */
    public int[] getPluginSize() {
        return rootView == null ? new int[2] : new int[]{rootView.getWidth(), rootView.getHeight()};
    }

    private List<List<PluginEntry>> getGroups() {
        if (groups == null) {
            groups = parse(targetRef.get().getContext());
        }
        return groups;
    }

    private List<List<PluginEntry>> parse(Context context) {
        List<List<PluginEntry>> result = new ArrayList<>();
        List<PluginEntry> group = null;
        PluginEntry entry = null;
        try (InputStream in = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("group".equals(parser.getName()) || ("plugin".equals(parser.getName()) && group == null)) {
                    group = new ArrayList<>();
                    result.add(group);
                }
                if ("plugin".equals(parser.getName())) {
                    String indicator = parser.getAttributeValue(null, "indicator");
                    entry = new PluginEntry(parser.getAttributeValue(null, "id"),
                            parser.getAttributeValue(null, "class"),
                            resolve(context, parser.getAttributeValue(null, "layout")),
                            resolve(context, parser.getAttributeValue(null, "container")),
                            indicator == null ? null : (BaseIndicator) Class.forName(indicator).newInstance(),
                            !"false".equals(parser.getAttributeValue(null, "visible")));
                    group.add(entry);
                } else if ("argument".equals(parser.getName()) && entry != null) {
                    entry.getArguments().putString(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "value"));
                }
            }
        } catch (IOException | XmlPullParserException | ReflectiveOperationException e) {
            throw new IllegalStateException("Plugin configuration " + assetPath + " cannot be loaded", e);
        }
        return result;
    }

    /**
     * "@layout/name", "@id/name" or "@+id/name" to its resource id; 0 for null.
     */
    private static int resolve(Context context, String value) {
        return value == null ? 0 : context.getResources()
                .getIdentifier(value.replace("+", "").substring(1), null, context.getPackageName());
    }

    public interface ApplicationListener {
        void onApplicationStart(Object application);

        void onApplicationStop(Object application);
    }
}
