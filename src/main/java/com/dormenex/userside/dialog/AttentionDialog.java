package com.dormenex.userside.dialog;

import android.content.Context;

/**
 * Asks before a follow is cancelled. Confirming calls Call.onCall and closes: the caller keeps
 * this instance and shows it again.
 */
public class AttentionDialog extends CacheDialog {

    public AttentionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected String question() {
        return "确定不再关注TA吗？";
    }
}
