// Stand-in for the call kit's one-to-one call screen: shows the peer and the time talked, and ends on "挂断".
package io.rong.callkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import io.rong.callkit.util.NewLoginUtils;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class SingleCallActivity extends Activity {
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_MEDIA_TYPE = "mediaType";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RongCallKit.OnCallEndListener listener;
    private String targetId;
    private TextView status;
    private long startedAt;
    private boolean ended;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = seconds();
            status.setText(String.format(Locale.ROOT, "通话中 %02d:%02d", s / 60, s % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = RongCallKit.pendingListener;
        RongCallKit.pendingListener = null;
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView peer = new TextView(this);
        peer.setText(RongUserInfoManager.getInstance().getName(targetId));
        peer.setTextSize(24);
        TextView self = new TextView(this);
        self.setText(NewLoginUtils.name == null ? "" : NewLoginUtils.name);
        status = new TextView(this);
        Button end = new Button(this);
        end.setText("挂断");
        end.setOnClickListener(v -> hangUp());
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (RongCallKit.imageEngine != null && info != null && info.getPortraitUri() != null) {
            ImageView portrait = new ImageView(this);
            RongCallKit.imageEngine.loadPortrait(this, info.getPortraitUri(), 0, portrait);
            root.addView(portrait, new LinearLayout.LayoutParams(160, 160));
        }
        root.addView(peer);
        root.addView(self);
        root.addView(status);
        root.addView(end);
        setContentView(root);
        // The clock starts as soon as the screen opens, with no dialling or answer to wait for,
        // whereas the kit counts from when the call connects.
        startedAt = SystemClock.elapsedRealtime();
        tick.run();
    }

    private long seconds() {
        return (SystemClock.elapsedRealtime() - startedAt) / 1000;
    }

    /**
     * Only the local hang-up button or Back ends the call here, whereas in the kit the peer
     * hanging up, rejecting or not answering also ends it.
     */
    private void hangUp() {
        if (ended) return;
        ended = true;
        handler.removeCallbacks(tick);
        status.setText("通话结束");
        if (listener != null) listener.onCallEnd(this, targetId, seconds());
        else finish();
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
