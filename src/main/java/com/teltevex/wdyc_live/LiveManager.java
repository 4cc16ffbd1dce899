/*
 * Runs a live video session for one activity and places the remote main stream, a remote sub
 * stream and a local camera preview into caller-supplied views. The expected order is
 * attachActivity, then bindLiveLayout or bindLiveLayoutHolder, then setRoomParams before
 * enterRoom. After that, TrtcListener callbacks route each remote user's stream into the full-size
 * slot or into the drag container, and report state to the registered listeners. The swap methods
 * exchange which stream fills the root and which sits in the drag container. A headless lifecycle
 * fragment forwards orientation changes to the full-screen sizing and, on destroy, releases the
 * SDK and replaces the singleton.
 */
package com.teltevex.wdyc_live;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.teltevex.wdyc_live.callback.LiveListener;
import com.teltevex.wdyc_live.callback.ResultCallback;
import com.teltevex.wdyc_live.callback.ToggleCallback;
import com.teltevex.wdyc_live.callback.ToggleListener;
import com.teltevex.wdyc_live.util.DisplayUtils;
import com.teltevex.wdyc_live.util.PermissionHelper;
import com.teltevex.wdyc_live.util.ThreadUtils;
import com.teltevex.wdyc_live.view.DragContainer;
import com.teltevex.wdyc_live.view.DragViewGroup;
import com.teltevex.wdyc_live.view.LiveLayout;

public class LiveManager {
    /**
     * System UI flags saved when entering landscape, so that portrait can restore exactly what the
     * window had before.
     */
    private int savedUiVisibility;
    /**
     * Width and height of rootLayout's parent, saved before full screen so they can be put back
     * afterwards.
     */
    private int[] savedParentSize = new int[2];
    private int[] savedMainSize = new int[2];

    /**
     * Holds the most recent audio flag from any remote user, not one flag per user; it is only
     * passed on together with the sub-stream flag.
     */
    private boolean remoteAudioAvailable;
    private boolean remoteSubStreamAvailable;

    private static LiveManager instance = new LiveManager();
    /**
     * Set by configureDrag; the drag container's click handler swaps the views only while this is
     * true.
     */
    private boolean swapOnClick;
    /**
     * True while the sub stream fills the root and the main stream sits in the drag container;
     * swapViews reads it to pick a direction.
     */
    private boolean swapped;
    private RelativeLayout dragContainer;
    private FrameLayout rootLayout;
    private RelativeLayout localDragGroup;

    public static LiveManager getInstance() {
        return instance;
    }

    private Activity activity;
    public boolean previewing = false;

    /**
     * Must be called on the main thread with a non-null activity. It adds one lifecycle fragment
     * and requests storage permission. When permission is granted, a new listener and the shared
     * TRTCCloud are installed. Before that, enterRoom and startLocalPreview still build the cloud
     * on demand through createTrtcCloudIfAbsent.
     */
    public LiveManager attachActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException(
                    "You cannot start a load on a null Context");
        } else if (!ThreadUtils.isMainThread()) {
            throw new IllegalArgumentException("You cannot start not in main thread");
        } else {
            if (activity instanceof FragmentActivity) {
                this.activity = activity;
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                attachLifecycleFragmentV4(fragmentActivity);
            } else if (activity instanceof Activity) {
                this.activity = activity;
                attachLifecycleFragment(this.activity);
            } else {
                throw new IllegalArgumentException("context must be a activity");
            }
            PermissionHelper.requestStoragePermission(activity, new PermissionHelper.PermissionCallback() {

                @Override
                public void onGranted() {
                    trtcListener = new TrtcListener();
                    trtcCloud = TRTCCloud.sharedInstance(LiveManager.this.activity);
                    trtcCloud.setListener(trtcListener);
                }
            });
            return this;
        }
    }

    private TXCloudVideoView subStreamView;
    private ResultCallback errorListener;
    private TXCloudVideoView mainVideoView;
    private String mainUserId;
    private ToggleCallback subStreamListener;
    private TRTCCloud trtcCloud;
    private TrtcListener trtcListener;
    private LiveListener videoListener;

    /**
     * Requires setRoomParams first, and a bound rootLayout for the addView below. Any earlier main
     * view is detached so repeated calls do not stack views. The new view goes in at index 0 so it
     * draws beneath the drag container. The room is joined in live scene, with the audience role
     * from setRoomParams.
     */
    public void enterRoom() {
        if (trtcParams == null) {
            throw new IllegalArgumentException("TrtcParams can not be null");
        }
        createTrtcCloudIfAbsent();
        if (mainVideoView != null && mainVideoView.getParent() != null) {
            ((ViewGroup) mainVideoView.getParent()).removeView(mainVideoView);
        }
        mainVideoView = new TXCloudVideoView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(mainVideoView, 0, layoutParams);
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        trtcCloud.muteLocalAudio(false);
    }

    /**
     * Reuses the existing cloud when present. After release() has cleared it, this builds a fresh
     * shared instance and listener.
     */
    private void createTrtcCloudIfAbsent() {
        if (trtcCloud == null) {
            trtcListener = new TrtcListener();
            trtcCloud = TRTCCloud.sharedInstance(activity);
            trtcCloud.setListener(trtcListener);
        }
    }

    /**
     * Translates SDK events into view changes and listener calls. Any user other than mainUserId
     * is treated as the one whose video goes into the local drag group.
     */
    class TrtcListener extends TRTCCloudListener {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // For this code with an error listener set, the room is left and the SDK released
            // before that listener is told. videoListener still receives every error, including
            // this one.
            if (errCode == -3301) {
                if (errorListener != null) {
                    exitRoom();
                    release();
                    errorListener.onResult(errCode, errMsg, extraInfo);
                }
            }
            if (videoListener != null) videoListener.onResult(errCode, errMsg, extraInfo);
            Log.e("TAG", "收到错误，错误码是： " + errCode + "   " + "错误信息是：" + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            Log.d("TAG", "myID: " + trtcParams.userId);
            Log.d("TAG", "onUserAudioAvailable: " + userId);
            remoteAudioAvailable = available;
            if (userId.equals(mainUserId)) {
                trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                trtcCloud.startRemoteView(userId, mainVideoView);
            } else {
                if (localDragGroup == null) {
                } else {
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    // 1.1、构建远程视频画面显示控件 TXCloudVideoView
                    if (localPreviewView == null) {
                        localPreviewView = new TXCloudVideoView(activity);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        localDragGroup.removeAllViews();
                        localDragGroup.addView(localPreviewView, layoutParams);
                    }
                    localDragGroup.setVisibility(View.VISIBLE);

                    // 1.2、启动显示远程视频
                    trtcCloud.startRemoteView(userId, localPreviewView);
                }
            }
            if (available) {
                if (videoListener != null) videoListener.onRenderViewLoadSuccess();
            } else {
                if (videoListener != null) videoListener.onRenderViewLoadFailed();
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            remoteSubStreamAvailable = available;
            Log.e("TAG", "myID: " + trtcParams.userId);
            Log.e("TAG", "onUserSubStreamAvailable: " + userId);
            if (subStreamView == null) {
                throw new RuntimeException("TXCloudVideoView is empty");
            } else if (available) {
                trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                trtcCloud.startRemoteSubStreamView(userId, subStreamView);
            } else {
                trtcCloud.stopRemoteSubStreamView(userId);
            }
            if (subStreamListener != null)
                subStreamListener.onAvailabilityChanged(remoteAudioAvailable, remoteSubStreamAvailable);
            if (available) {
                if (videoListener != null) videoListener.onSubViewLoadSuccess();
            } else {
                if (videoListener != null) videoListener.onSubViewLoadFailed();
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            super.onFirstVideoFrame(userId, streamType, width, height);
            Log.d("TAG", "onFirstVideoFrame: ");

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            Log.d("TAG", "onUserVideoAvailable: " + userId + "  " + available);
            try {
                if (userId.equals(mainUserId)) {
                    if (available) {
                        mainVideoView.setVisibility(View.VISIBLE);
                    } else {
                        mainVideoView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (available) {
                        localPreviewView.setVisibility(View.VISIBLE);
                    } else {
                        localPreviewView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                // 1.1、构建远程视频画面显示控件 TXCloudVideoView
                localPreviewView = new TXCloudVideoView(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                localDragGroup.removeAllViews();
                localDragGroup.addView(localPreviewView, layoutParams);
                if (available) {
                    localPreviewView.setVisibility(View.VISIBLE);
                } else {
                    localPreviewView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    // 退出房间
    public void exitRoom() {
        // Safe before the cloud exists or after release(), because it does nothing while trtcCloud
        // is null.
        if (trtcCloud != null) {
            trtcCloud.exitRoom(); //退出房间
        }
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    private TXCloudVideoView localPreviewView;

    /**
     * Needs a bound local group; trtcCloud is created if absent. The view is reused across calls and
     * only dropped by stopLocalPreview.
     */
    public void startLocalPreview(boolean isFront) {
        // The role moves to anchor here so the local camera and microphone are published.
        // stopLocalPreview moves it back to audience.
        previewing = true;
        if (localDragGroup == null) {
            throw new IllegalArgumentException("mLocalDragViewGroup should not be null");
        }
        if (localPreviewView == null) {
            localPreviewView = new TXCloudVideoView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localDragGroup.addView(localPreviewView, layoutParams);
        }
        localDragGroup.setVisibility(View.VISIBLE);
        createTrtcCloudIfAbsent();
        // Switching role before starting the preview means the captured stream is sent as soon as
        // capture begins.
        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
        trtcCloud.startLocalPreview(isFront, localPreviewView);
        trtcCloud.muteLocalVideo(false);
        trtcCloud.startLocalAudio();
        trtcCloud.muteLocalAudio(false);
    }

    public void muteLocalVideo(boolean isMute) {
        if (trtcCloud != null) trtcCloud.muteLocalVideo(isMute);
    }

    public void switchCamera() {
        if (trtcCloud != null) trtcCloud.switchCamera();
    }

    public void stopLocalPreview() {
        // Undoes startLocalPreview step by step. The removeAllViews below needs a bound local
        // group even when no cloud exists.
        if (trtcCloud != null) {
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
            trtcCloud.stopLocalPreview();
            trtcCloud.muteLocalVideo(true);
            trtcCloud.stopLocalAudio();
            trtcCloud.muteLocalAudio(true);
        }
        localDragGroup.removeAllViews();
        // Dropping the reference makes the next startLocalPreview build and attach a fresh view,
        // since the old one was just removed from the group.
        localPreviewView = null;
        previewing = false;

    }

    public void muteLocalAudio(boolean isMute) {
        if (trtcCloud != null) trtcCloud.muteLocalAudio(isMute);
    }


    public LiveManager setVideoListener(LiveListener videoListener) {
        this.videoListener = videoListener;
        return this;
    }

    /**
     * toId becomes mainUserId, the remote user whose camera fills the root and whose sub stream
     * goes to the sub view. Everyone else lands in the local group. The room is joined as audience
     * until startLocalPreview switches the role.
     */
    public void setRoomParams(int SDKAppID, String userId, String toId, String userSig, int roomId) {
        this.mainUserId = toId;
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = SDKAppID;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
    }

    /**
     * Replaces any earlier sub-stream view, detaching it from its old parent, so rebinding to new
     * layouts leaves only one sub view alive. The new view is created with the target layout's
     * context.
     */
    private void bindLayouts(FrameLayout root, RelativeLayout targetLayout) {
        this.rootLayout = root;
        this.dragContainer = targetLayout;

        if (subStreamView != null && subStreamView.getParent() != null) {
            ((ViewGroup) subStreamView.getParent()).removeView(subStreamView);
        }
        subStreamView = new TXCloudVideoView(targetLayout.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragContainer.addView(subStreamView, layoutParams);
        // The whole drag container is the click target, so a tap anywhere on the small window
        // triggers the swap when enabled.
        dragContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swapOnClick) swapViews();
            }
        });
    }

    /**
     * Uses the container itself as the root and its two drag groups as the sub and local slots.
     * The local slot stays hidden until startLocalPreview or a remote stream shows it.
     */
    public LiveManager bindLiveLayoutHolder(DragContainer container) {
        bindLayouts(container, container.getDragViewGroup());
        localDragGroup = container.getDragViewGroup2();
        localDragGroup.setVisibility(View.GONE);
        return this;
    }

    public LiveManager bindLiveLayout(LiveLayout container, RelativeLayout subView, RelativeLayout localView) {
        bindLayouts(container, subView);
        localDragGroup = localView;
        localDragGroup.setVisibility(View.GONE);
        return this;
    }

    public boolean isSwapped() {
        return swapped;
    }

    /**
     * Changes only the flag and moves no views. Since swapViews picks its direction from this
     * flag, it should match the real layout.
     */
    public void setSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    /**
     * Does nothing until the sub view, root and main view all exist. Example with swapped false:
     * the root holds mainVideoView at 0 and dragContainer, and dragContainer holds subStreamView.
     * Afterwards the root holds subStreamView at 0 and dragContainer at 1, dragContainer holds
     * mainVideoView, and swapped is true.
     */
    public void swapViews() {
        if (subStreamView == null || rootLayout == null || mainVideoView == null) {
        } else {
            // Captured before dragContainer is detached, so it is re-added with the same size and
            // position.
            ViewGroup.LayoutParams layoutParams = dragContainer.getLayoutParams();
            if (swapped) {
                // Every view is detached from whichever parent holds it before being re-added,
                // because addView throws for a view that still has a parent.
                dragContainer.removeView(mainVideoView);
                rootLayout.removeView(dragContainer);
                rootLayout.removeView(subStreamView);
                rootLayout.removeView(mainVideoView);
                dragContainer.addView(subStreamView);
                rootLayout.addView(mainVideoView, 0);
                // Index 1 puts the container directly above the full-size view at index 0.
                rootLayout.addView(dragContainer,1, layoutParams);
                swapped = false;
            } else {
                dragContainer.removeView(subStreamView);
                rootLayout.removeView(dragContainer);
                rootLayout.removeView(mainVideoView);
                dragContainer.addView(mainVideoView);
                rootLayout.addView(subStreamView, 0);
                rootLayout.addView(dragContainer,1, layoutParams);
                swapped = true;
            }
        }
    }

    /**
     * Forces the main-stream-in-root layout whatever the current flag says; it performs the same
     * steps as the swapped branch of swapViews.
     */
    public void showMainView() {
        if (subStreamView == null || rootLayout == null || mainVideoView == null) {
        } else {
            ViewGroup.LayoutParams layoutParams = dragContainer.getLayoutParams();
            dragContainer.removeView(mainVideoView);
            rootLayout.removeView(dragContainer);
            rootLayout.removeView(subStreamView);
            rootLayout.removeView(mainVideoView);
            dragContainer.addView(subStreamView);
            rootLayout.addView(mainVideoView, 0);
            rootLayout.addView(dragContainer,1, layoutParams);
            swapped = false;
        }
    }

    /**
     * Forces the sub-stream-in-root layout; it performs the same steps as the unswapped branch of
     * swapViews.
     */
    public void showSubView() {
        if (subStreamView == null || rootLayout == null || mainVideoView == null) {
        } else {
            ViewGroup.LayoutParams layoutParams = dragContainer.getLayoutParams();
            dragContainer.removeView(subStreamView);
            rootLayout.removeView(dragContainer);
            rootLayout.removeView(mainVideoView);
            dragContainer.addView(mainVideoView);
            rootLayout.addView(subStreamView, 0);
            rootLayout.addView(dragContainer,1, layoutParams);

            swapped = true;
        }
    }

    /**
     * Call after binding. If dragContainer is still null, innerDrag is ignored, although
     * swapOnClick is still stored. Dragging is only configured when the container is a
     * DragViewGroup.
     */
    public LiveManager configureDrag(boolean innerDrag, boolean swapOnClick) {
        this.swapOnClick = swapOnClick;
        if (dragContainer != null) {
            if (dragContainer instanceof DragViewGroup) {
                ((DragViewGroup) dragContainer).setDragAble(innerDrag);
            }
        }
        return this;
    }

    private void onActivityPause() {
    }

    private void onActivityResume() {


    }

    /**
     * Headless fragment for plain activities. It relays lifecycle and configuration events to
     * whichever manager is the current singleton.
     */
    public static class DetiveActivityLifeFragment extends android.app.Fragment {

        @Override
        public void onResume() {
            super.onResume();
            getInstance().onActivityResume();
        }

        public void onPause() {
            super.onPause();
            getInstance().onActivityPause();
        }

        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Delivers orientation changes, which come from the activity this fragment is attached
            // to, to the full-screen handling.
            getInstance().handleConfigurationChange(newConfig);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the SDK before replacing the singleton. The next getInstance caller then
            // gets an empty manager that needs attachActivity, binding and room parameters again.
            getInstance().release();
            // A fresh manager keeps no reference to the destroyed activity, its views or listeners.
            instance = new LiveManager();
        }
    }

    /**
     * Support-library twin of DetiveActivityLifeFragment with identical behaviour, used when the
     * activity is a FragmentActivity.
     */
    public static class DetiveActivityLifeV4Fragment extends android.support.v4.app.Fragment {

        public void onResume() {
            super.onResume();
            getInstance().onActivityResume();
        }

        public void onPause() {
            super.onPause();
            getInstance().onActivityPause();
        }

        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            getInstance().handleConfigurationChange(newConfig);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getInstance().release();
            // A fresh manager keeps no reference to the destroyed activity, its views or listeners.
            instance = new LiveManager();
        }
    }

    /**
     * The listener is detached before the shared instance is destroyed, so no further SDK
     * callbacks reach this manager. With trtcCloud null, the guarded methods do nothing, and
     * enterRoom or startLocalPreview will rebuild the cloud. The main and sub views keep their
     * references and stay in their parents.
     */
    public void release() {
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        this.trtcCloud = null;
        if (localDragGroup != null) {
            localDragGroup.removeAllViews();
        }
        localPreviewView = null;
        TRTCCloud.destroySharedInstance();
    }

    public LiveManager setErrorListener(ResultCallback errCallback) {
        this.errorListener = errCallback;
        return this;
    }

    private ToggleListener stateListener;

    public LiveManager setStateListener(ToggleListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public LiveManager setSubStreamListener(ToggleCallback subStreamListener) {
        this.subStreamListener = subStreamListener;
        return this;
    }

    /**
     * Returns true when it has just requested landscape. Any reported orientation other than
     * SCREEN_ORIENTATION_LANDSCAPE leads to a landscape request. Resizing follows later, through
     * handleConfigurationChange, once the configuration change arrives.
     */
    public boolean toggleOrientation() {
        boolean isLandscape;
        if (DisplayUtils.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandscape = true;
        }
        return isLandscape;
    }

    /**
     * Resizes the root and its parent, shows or hides the action bar, and passes the state to each
     * drag group that is a DragViewGroup.
     */
    private void applyFullScreen(boolean full) {
        resizeViews(full);
        toggleActionBar(full);
        if (dragContainer != null) {
            if (dragContainer instanceof DragViewGroup) {
                ((DragViewGroup) dragContainer).setFullScreen(full);
            }
        }
        if (localDragGroup != null) {
            if (localDragGroup instanceof DragViewGroup) {
                ((DragViewGroup) localDragGroup).setFullScreen(full);
            }
        }

    }


    /**
     * Going full saves the current width and height of rootLayout and of its parent, then sets
     * both to the screen size. Leaving restores the saved pair. For example, a root at
     * MATCH_PARENT by 600 is saved as [-1, 600] and later put back to exactly that. Restoring
     * expects a full-screen call to have come first, because both arrays start as zeros.
     */
    private void resizeViews(boolean full) {
        if (full) {
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            savedMainSize[0] = layoutParams.width;
            savedMainSize[1] = layoutParams.height;

            int[] ints = DisplayUtils.getScreenSize(activity);
            layoutParams.height = ints[1];
            layoutParams.width = ints[0];
            rootLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.height = savedMainSize[1];
            layoutParams.width = savedMainSize[0];
            rootLayout.setLayoutParams(layoutParams);
        }

        if (full) {
            // Needs rootLayout to have a parent; the cast and getLayoutParams run on it in both
            // branches.
            ViewGroup parent = (ViewGroup) rootLayout.getParent();

            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            savedParentSize[0] = layoutParams.width;
            savedParentSize[1] = layoutParams.height;

            int[] ints = DisplayUtils.getScreenSize(activity);
            layoutParams.height = ints[1];
            layoutParams.width = ints[0];
            parent.setLayoutParams(layoutParams);
        } else {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.width = savedParentSize[0];
            layoutParams.height = savedParentSize[1];
            parent.setLayoutParams(layoutParams);
        }


    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void toggleActionBar(boolean hide) {
        // getActionBar returns null for activities without a framework action bar, in which case
        // the bar is left untouched.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            if (hide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handleConfigurationChange(Configuration config) {
        // Only landscape and portrait are handled; any other orientation value changes nothing.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = activity.getWindow().getDecorView();
            // Read before the immersive flags are applied so the portrait branch can restore the
            // previous state.
            savedUiVisibility = decorView.getSystemUiVisibility();

            // Hides the status and navigation bars. Sticky immersive mode lets a swipe reveal the
            // bars briefly, after which they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

            applyFullScreen(true);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);

            applyFullScreen(false);

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static final String LOG_TAG = "LiveManager";


    /**
     * The tag lookup ensures repeated attachActivity calls on the same activity add only one
     * lifecycle fragment. commitAllowingStateLoss lets the add go through even after the activity
     * has saved its state.
     */
    private void attachLifecycleFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.Fragment fragment = fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = new DetiveActivityLifeFragment();
            fragmentManager.beginTransaction().add(fragment, "fragment").commitAllowingStateLoss();
        }
    }


    /**
     * Same as attachLifecycleFragment, but on the support fragment manager, for FragmentActivity
     * hosts.
     */
    private void attachLifecycleFragmentV4(FragmentActivity activity) {
        android.support.v4.app.FragmentManager supportFragmentManager = activity.getSupportFragmentManager();

        Fragment fragment = supportFragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = new DetiveActivityLifeV4Fragment();
            supportFragmentManager.beginTransaction().add(fragment, "fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Set only by setRoomParams. It is read by enterRoom and by the listener's log lines, which
     * dereference it.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
}
