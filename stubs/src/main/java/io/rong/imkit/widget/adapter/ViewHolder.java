// Stand-in for the UI kit's row holder: the row view and lookup of its children.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;

public class ViewHolder {
    private final Context context;
    private final View convertView;

    public ViewHolder(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
    }

    public Context getContext() {
        return context;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) convertView.findViewById(id);
    }
}
