package com.branelor.modules.scmusicplayer.widget.circleprogress;

/**
 * What CircleProgressView shows in its middle: its text.
 */
public enum TextMode {
    TEXT
}
