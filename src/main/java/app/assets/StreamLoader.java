/*
 * Abstract base whose constructor keeps the loader's config and a decoded copy of its URL;
 * subclasses supply the stream itself.
 */
package app.assets;

import app.loader.LoaderConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;

/**
 * Opens the stream behind a loader's URL.
 */
public abstract class StreamLoader {
    public final LoaderConfig config;
    public final String url;
    public InputStream inputStream;
    public long contentLength;

    public StreamLoader(LoaderConfig config, Type returnType) throws UnsupportedEncodingException {
        this.config = config;
        // Percent-decoded as UTF-8 here, so subclasses see plus signs as spaces; a malformed
        // escape throws from the constructor.
        this.url = URLDecoder.decode(config.getUrl(), "UTF-8");
    }

    public abstract InputStream getInputStream();
}
