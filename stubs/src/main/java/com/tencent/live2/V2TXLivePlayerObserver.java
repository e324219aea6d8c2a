// Stand-in for the live streaming SDK's player observer (the stand-in player reports no events).
package com.tencent.live2;

public abstract class V2TXLivePlayerObserver {
}
