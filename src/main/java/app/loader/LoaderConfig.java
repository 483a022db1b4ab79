/*
 * Immutable pair of a Context and a URL, set once in the constructor and read through plain
 * getters; StreamLoader decodes the URL it returns.
 */
package app.loader;

import android.content.Context;

/**
 * What a loader reads: its URL and the context to read it with.
 */
public class LoaderConfig {
    public final Context context;
    public final String url;

    public LoaderConfig(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }
}
