// Stand-in for the call kit's portrait loader hook: the app hands in how the call screen loads the peer's portrait.
package io.rong.callkit;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface CallKitImageEngine {
    void loadPortrait(Context context, Uri url, int replaceRes, ImageView imageView);
}
