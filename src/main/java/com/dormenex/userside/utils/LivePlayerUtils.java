/*
 * Keeps one process-wide live player and one RTC pusher, used to watch a stream and to join it
 * with microphone audio. startLivePlay records the pull URL and starts playback, and startPush
 * publishes to a TRTC room. lmPlayer switches the player to a TRTC play URL, and stopLm goes back
 * to the recorded pull URL. stopPlay tears down both the player and the pusher.
 */
package com.dormenex.userside.utils;

import android.util.Log;

import com.dormenex.userside.app.MyApp;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayerUtils {
    private static LivePlayerUtils livePlayerUtils;
    private V2TXLivePusher pusher;
    private V2TXLivePlayer v2TXLivePlayer;
    private String myPull;

    private LivePlayerUtils() {

    }

    public static LivePlayerUtils getInstance() {
        if (livePlayerUtils == null) {
            livePlayerUtils = new LivePlayerUtils();
        }
        return livePlayerUtils;
    }

    /**
     * If a player already exists, only the render view changes; the new URL is stored for stopLm
     * but not played. A fresh player is created and started only after stopPlay has cleared the
     * old one.
     */
    public void startLivePlay(String pull, TXCloudVideoView videoView) {
        this.myPull = pull;
        if (v2TXLivePlayer != null) {
            v2TXLivePlayer.setRenderView(videoView);
        } else {
            v2TXLivePlayer = new V2TXLivePlayerImpl(MyApp.getContext());
            v2TXLivePlayer.setRenderView(videoView);
            int i = v2TXLivePlayer.startLivePlay(pull);
            Log.e("startLivePlay",pull);
            Log.e("startLivePlay",i + "状态");
        }
    }
    public void stopPlay(){
        if(v2TXLivePlayer!=null){
            v2TXLivePlayer.stopPlay();
            v2TXLivePlayer = null;
        }
        stopPush();
    }

    /**
     * Any earlier pusher is stopped first, so at most one is live. The push argument is only
     * logged. The URL actually used is built from streamId, appId, userId and sig, and the logged
     * copy leaves out usersig.
     */
    public void startPush(String push, String streamId, int userId, int appId,  String sig) {
        stopPush();
        pusher = new V2TXLivePusherImpl(MyApp.getContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        String RTCPushUrl = "trtc://cloud.tencent.com/push/" + streamId + "?sdkappid=" + appId + "&userId=" + userId + "&usersig=" + sig;
        pusher.startMicrophone();
        Log.e("startPush",push);
        Log.e("startPush","trtc://cloud.tencent.com/push/" + streamId + "?sdkappid=" + appId + "&userId=" + userId);
        pusher.startPush(RTCPushUrl);//用于推流
    }

    /**
     * Exceptions from stopping are swallowed, and the field stays set if stopPush throws.
     */
    public void stopPush(){
        try {
            if(pusher != null){
                pusher.stopPush();
                pusher = null;
            }
        }catch (Exception e){

        }

    }

    /**
     * Needs an existing player from startLivePlay; restarts it on the pull URL recorded there.
     */
    public void stopLm(){
        v2TXLivePlayer.stopPlay();
        v2TXLivePlayer.startLivePlay(myPull);
    }
    /**
     * State 0 turns the microphone on and every other value turns it off; without a pusher nothing
     * happens.
     */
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

    public void pauseAudio(){
        Log.e("v2TXLivePlayer","pauseAudio");
        if (v2TXLivePlayer!=null) v2TXLivePlayer.pauseAudio();
    }
    public void resumeAudio(){
        Log.e("v2TXLivePlayer","resumeAudio");
        if (v2TXLivePlayer!=null) v2TXLivePlayer.resumeAudio();
    }

    public void lmPlayer(String streamId, int appId,  String sig,int userId){
        v2TXLivePlayer.stopPlay();
        String RTCPullUrl = "trtc://cloud.tencent.com/play/" + streamId + "?sdkappid=" + appId + "&userId=" + userId + "&usersig=" + sig + "&appscene=live";
        int i = v2TXLivePlayer.startLivePlay(RTCPullUrl);
        Log.e("lmPlayer","连麦拉流"+i +"===="+  "trtc://cloud.tencent.com/play/" + streamId + "?sdkappid=" + appId + "&userId=" + userId + "&appscene=live");

    }




}
