/*
 * A GSYVideoPlayer GL render subclass that holds a replaceable MarkerIcon reference; setMarkerIcon
 * overwrites it and accepts null.
 */
package render;

import com.shuyu.gsyvideoplayer.render.GSYVideoGLViewBaseRender;

/**
 * The video player's renderer for previews that may not be downloaded: it draws the marker icon
 * over the video. The player stand-in decodes no frames, so it only holds the icon.
 */
public class MarkerRenderer extends GSYVideoGLViewBaseRender {

    private MarkerIcon markerIcon;

    public void setMarkerIcon(MarkerIcon markerIcon) {
        this.markerIcon = markerIcon;
    }
}
