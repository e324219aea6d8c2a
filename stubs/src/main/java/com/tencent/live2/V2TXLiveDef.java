// Stand-in for the live streaming SDK's definitions: the push mode.
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveMode { TXLiveMode_RTMP, TXLiveMode_RTC }
}
