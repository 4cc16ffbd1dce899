package com.dl7.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dl7.player.widgets.OnPlayInfoChangeReport;

import java.util.Locale;

/**
 * Stand-in for the dl7 IjkPlayerView (a video player, not served): a black view that shows no
 * video. Started with a source, it plays a pretend clip of CLIP_SECONDS on the main looper and
 * calls the report callbacks where the player does: at the start, once past eight tenths of the
 * clip, a progress log every LOG_SECONDS and at the end, after which getPlayComplete() is true.
 * A progress log is {"course_id":..,"section_id":..,"position":s,"duration":s}.
 */
public class IjkPlayerView extends FrameLayout {

    private static final int CLIP_SECONDS = 60;
    private static final int LOG_SECONDS = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private OnPlayInfoChangeReport mReport;
    private String[] mSources = new String[5];
    private int mCourseId;
    private int mSectionId;
    private int mPosition;
    private boolean mPlaying;
    private boolean mComplete;
    private boolean mEighthReported;
    private boolean mResumeOnResume;
    private boolean mFullScreen;

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        return this;
    }

    public IjkPlayerView enableOrientation() {
        return this;
    }

    public IjkPlayerView setPlayInfoChangeReport(OnPlayInfoChangeReport report) {
        mReport = report;
        return this;
    }

    public IjkPlayerView setCourseInfo(int courseId, int sectionId) {
        mCourseId = courseId;
        mSectionId = sectionId;
        return this;
    }

    /**
     * Sources by quality: 0 smooth, 1 medium, 2 high, 3 super, 4 blu-ray.
     */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bd) {
        mSources = new String[]{smooth, medium, high, superHigh, bd};
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        return this;
    }

    /**
     * Plays the pretend clip if any source was given; with no source nothing plays.
     */
    public void start(boolean play) {
        boolean hasSource = false;
        for (String source : mSources) {
            hasSource |= source != null;
        }
        if (!hasSource || mPlaying) {
            return;
        }
        if (mComplete) {
            reset();
        }
        mPlaying = true;
        if (mPosition == 0 && mReport != null) {
            mReport.onStartPlayReport();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    private void tick() {
        mPosition++;
        if (mReport != null && !mEighthReported && mPosition * 10 > CLIP_SECONDS * 8) {
            mEighthReported = true;
            mReport.onPlayExceedEighth();
        }
        if (mReport != null && (mPosition % LOG_SECONDS == 0 || mPosition >= CLIP_SECONDS)) {
            mReport.onReportProgressLog(String.format(Locale.US,
                    "{\"course_id\":%d,\"section_id\":%d,\"position\":%d,\"duration\":%d}",
                    mCourseId, mSectionId, mPosition, CLIP_SECONDS));
        }
        if (mPosition >= CLIP_SECONDS) {
            mPlaying = false;
            mComplete = true;
        } else if (mPlaying) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean getPlayComplete() {
        return mComplete;
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Clears the previous clip.
     */
    public void reset() {
        pause();
        mPosition = 0;
        mComplete = false;
        mEighthReported = false;
        mResumeOnResume = false;
    }

    public void onResume() {
        if (mResumeOnResume) {
            mResumeOnResume = false;
            mPlaying = true;
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void onPause() {
        mResumeOnResume = mPlaying;
        pause();
    }

    public void onDestroy() {
        reset();
    }

    public void configurationChanged(Configuration newConfig) {
        mFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /**
     * Leaves full screen (landscape) if it is on; answers whether it did.
     */
    public boolean onBackPressed() {
        if (mFullScreen && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
