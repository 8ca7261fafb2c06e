package docshost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the document host that com.lib.tubin's loaders read, which can't be had here.
 * Installed as java.net.URL's stream-handler factory, it answers
 * https://docs.google.com/document/d/ID/export?format=txt with the file ID of the folder that the
 * system property docs.dir names (stubs/docs by default); a missing file fails as a missing
 * document does, and other hosts get no answer.
 */
public class DocsHost extends URLStreamHandler implements URLStreamHandlerFactory {
    private static final Pattern DOCUMENT = Pattern.compile("/document/d/([^/]+)/export");

    /**
     * The factory can be set once in a JVM; a second install leaves the first in place.
     */
    public static void install() {
        try {
            URL.setURLStreamHandlerFactory(new DocsHost());
        } catch (Error alreadyInstalled) {
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return "https".equals(protocol) ? this : null;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Every https URL reaches this handler, so any host but docs.google.com fails as unknown,
        // even one that is reachable.
        if (!"docs.google.com".equals(url.getHost())) {
            throw new UnknownHostException(url.getHost());
        }
        Matcher matcher = DOCUMENT.matcher(url.getPath());
        final File file = matcher.matches() ? new File(System.getProperty("docs.dir", "stubs/docs"), matcher.group(1)) : null;
        return new HttpURLConnection(url) {
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public int getResponseCode() {
                return file != null && file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                if (getResponseCode() != HTTP_OK) {
                    throw new FileNotFoundException(url.toString());
                }
                return new FileInputStream(file);
            }
        };
    }
}
