// Stand-in for the UI kit's language manager: the app's own configuration is kept, so the context is handed back as is.
package io.rong.imkit.utils.language;

import android.content.Context;

public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getConfigurationContext(Context context) {
        return context;
    }
}
