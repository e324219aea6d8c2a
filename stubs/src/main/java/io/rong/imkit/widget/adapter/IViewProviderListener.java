// Stand-in for the UI kit's row listener: a provider's view reports a click on its data.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);
}
