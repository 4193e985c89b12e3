/*
 * mimeType maps the extension that extension() finds to a MIME type through a fixed table, and
 * isImage and isVideo test the prefix of the result. extension() first drops any query or
 * fragment. It then takes the text after the last dot, lowercased, but only when that dot comes
 * after the last slash.
 */
package app.common;

import java.util.Locale;

/**
 * The media type of a file, told by the extension of its name, path or url.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    /** "video/mp4", "image/jpeg"..., or the any-type wildcard for an extension that is no known image or video. */
    public static String mimeType(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
                // For these extensions the extension is already the MIME subtype; for example, png
                // gives image/png.
                return "image/" + extension(name);
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/x-msvideo";
            case "webm":
                return "video/webm";
            default:
                // Also returned for null and for names without an extension, so isImage and
                // isVideo are false for them.
                return "*/*";
        }
    }

    public static boolean isImage(String name) {
        return mimeType(name).startsWith("image/");
    }

    public static boolean isVideo(String name) {
        return mimeType(name).startsWith("video/");
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int end = name.length();
        // Cuts at whichever of ? and # comes first; for example, a.mp4?x=1#y gives a.mp4.
        for (char stop : new char[]{'?', '#'}) {
            int index = name.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        String path = name.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so /dir.v1/file has no extension.
        // Lowercasing with Locale.ROOT lets "JPG" match "jpg" whatever the device language.
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
