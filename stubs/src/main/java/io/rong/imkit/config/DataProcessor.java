// Stand-in for the UI kit's list data processor: filters what the conversation list shows.
package io.rong.imkit.config;

import java.util.List;

public interface DataProcessor<T> {
    List<T> filtered(List<T> data);
}
