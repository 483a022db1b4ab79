package app.assets;

import android.content.Context;

import app.loader.LoaderConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class AssetStreamLoader extends StreamLoader {
	public AssetStreamLoader(LoaderConfig config, Type returnType) throws UnsupportedEncodingException {
		super(config, returnType);
	}

	@Override
	public InputStream getInputStream() {
		try {
			// The stream is opened once and later calls return that same stream, so contentLength
			// is set only on the first call.
			if (inputStream == null) {
				Context context = config.getContext();
				String fileName = url.replace("assets://", "");
				inputStream = context.getResources().getAssets().open(fileName);
				contentLength = inputStream.available();
			}
			return inputStream;
		} catch (Throwable e) {
			// Any failure, including the checked IOException from open, reaches the caller as is,
			// even though the method declares no exception.
			throw sneakyThrow(e);
		}
	}

	// Rethrows the original throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
