package com.dl7.player.widgets;

/**
 * Stand-in for the dl7 player's report callback (not served): what IjkPlayerView tells the screen
 * while a clip plays.
 */
public interface OnPlayInfoChangeReport {

    void onPlayExceedEighth();

    void onReportProgressLog(String report);

    void onStartPlayReport();
}
