// Stand-in for the host platform's entry grid: keeps its hyperlink listeners for the host.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid {
    public final List<HyperLinkClickListener> listeners = new ArrayList<>();

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }
}
