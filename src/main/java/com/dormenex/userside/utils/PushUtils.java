/*
 * Keeps one player and one lazily created RTC pusher that share a single render view, for an
 * audience member who can join a stream. start plays the audience pull URL. setPushSave and
 * pushString must be called before setPushStar, which stops playback and pushes to the TRTC
 * stream, and before getPullPath. stopPush ends the push and returns to the stored pull URL, while
 * stop halts both without restarting.
 */
package com.dormenex.userside.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.dormenex.userside.app.MyApp;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 推流
 */
public class PushUtils {

    private static PushUtils pushUtils;
    private V2TXLivePusher pusher;
    private int appID;
    private String usersig, chatroomId, textpull;
    private String pull, streamid, lm_pull;
    private Bitmap backgroundImg;
    private TXCloudVideoView mPusherView;

    /**
     * Created with the application context when the singleton is built, and reused for every
     * playback switch.
     */
    private V2TXLivePlayerImpl mLivePlayer = new V2TXLivePlayerImpl(MyApp.getContext());

    public static PushUtils getInstance() {
        if (pushUtils == null) {
            pushUtils = new PushUtils();
        }
        return pushUtils;
    }

    public void start(TXCloudVideoView mPusherView, String pull, String chatroomId) {
        this.chatroomId = chatroomId;
        this.pull = pull;
        this.mPusherView = mPusherView;
        mLivePlayer.setRenderView(mPusherView);
        int result = mLivePlayer.startLivePlay(pull);
        // The success message is logged for every result, -5 included.
        if (result == -5) {
            Log.e("PushUtils", "start: license 校验失败");
        }
        Log.e("PushUtils","start: 获取权限成功！");
    }

    public void stop() {
        mLivePlayer.stopPlay();
        if (pusher != null) {
            pusher.stopPush();
        }
    }

    public void pushString(String lm_pull, String streamid) {
        this.lm_pull = lm_pull;
        this.streamid = streamid;
    }

    public void setPushSave(int appID, String usersig) {
        this.appID = appID;
        this.usersig = usersig;
    }

    /**
     * setPushStar 开始连麦
     *
     * @param id
     * @return
     */
    public int setPushStar(int id) {
        // The pusher is kept after stopPush, so a second call reuses it. Unless set beforehand,
        // appID, streamid and usersig still hold their defaults (0 or null), and those values are
        // concatenated into the URLs as they are.
        mLivePlayer.stopPlay();
        if (pusher == null) {
            pusher = new V2TXLivePusherImpl(MyApp.getContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        }
        pusher.startMicrophone();
        pusher.setRenderView(mPusherView);
        //开始连麦
        String RTCPushUrl = "trtc://cloud.tencent.com/push/" + streamid
                + "?sdkappid=" + appID
                + "&userId=" + id
                + "&usersig=" + usersig;

        // Saved for player(), which switches playback to this same stream and user.
        textpull = "trtc://cloud.tencent.com/play/" + streamid
                + "?sdkappid=" + appID
                + "&userId=" + id
                + "&usersig=" + usersig;

        return pusher.startPush(RTCPushUrl);
    }


    public void player(){
        mLivePlayer.stopPlay();
        mLivePlayer.startLivePlay(textpull);
    }

    public String getPullPath(int userid){
        return  "trtc://cloud.tencent.com/play/" + streamid
                + "?sdkappid=" + appID
                + "&userId=" + userid
                + "&usersig=" + usersig;
    }
    public void Microphone(int state) {
        if (pusher == null) {
            return;
        }
        if (state == 0) {
            pusher.startMicrophone();
        } else {
            pusher.stopMicrophone();
        }
    }

    public String getChatroomId() {
        return chatroomId;
    }

    /**
     * The pusher object is kept for reuse, and playback restarts on the audience URL given to
     * start.
     */
    public void stopPush() {
        if (pusher != null) {
            pusher.stopPush();
            pusher.stopMicrophone();
        }
        mLivePlayer.stopPlay();
        mLivePlayer.startLivePlay(pull);
    }

    public void setObserver(V2TXLivePlayerObserver v2TXLivePlayerListener) {
        mLivePlayer.setObserver(v2TXLivePlayerListener);
    }

}
