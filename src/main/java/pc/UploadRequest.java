/*
 * Carries the settings for one upload: the source, given either as a URL or as an open buffered
 * stream, plus headers, cache and redirect flags, a ratio, a file and a MIME type. The fields are
 * public and also reachable through getters and setters, none of which check or copy their
 * arguments.
 */
package pc;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Map;

public class UploadRequest {

    public String url;
    /**
     * The map is stored as given, so later changes by the caller show up here.
     */
    public Map<String, String> headers;
    public boolean allowCache;
    public float ratio;
    public boolean followRedirects;
    public File file;
    public String mimeType;
    /**
     * Kept as passed; this class never opens, reads or closes it.
     */
    public BufferedInputStream inputStream;

    /**
     * Stream form: url stays null until setUrl is called.
     */
    public UploadRequest(BufferedInputStream inputStream, Map<String, String> headers, boolean allowCache, float ratio, boolean followRedirects, File file, String mimeType) {
        this.headers = headers;
        this.allowCache = allowCache;
        this.ratio = ratio;
        this.followRedirects = followRedirects;
        this.file = file;
        this.mimeType = mimeType;
        this.inputStream = inputStream;
    }

    /**
     * URL form: inputStream stays null until setInputStream is called.
     */
    public UploadRequest(String url, Map<String, String> headers, boolean allowCache, float ratio, boolean followRedirects, File file, String mimeType) {
        this.url = url;
        this.headers = headers;
        this.allowCache = allowCache;
        this.ratio = ratio;
        this.followRedirects = followRedirects;
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMimeType() {
        return mimeType;
    }

    public float getRatio() {
        return ratio;
    }

    public String getUrl() {
        return url;
    }

    public BufferedInputStream getInputStream() {
        return inputStream;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInputStream(BufferedInputStream inputStream) {
        this.inputStream = inputStream;
    }
}
