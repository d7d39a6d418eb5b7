/*
 * Keeps a named list of ad slots in insertion order. The list is raw, so getSlot casts each
 * element back to JsAdSlot, and an index out of range throws from ArrayList.get.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import java.io.Serializable;
import java.util.ArrayList;

public class JsAdSlotList implements Serializable {
    private ArrayList slots;
    private String name;

    public JsAdSlotList() {
        this.slots = new ArrayList();
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean addSlot(final JsAdSlot slot) {
        return this.slots.add(slot);
    }

    public JsAdSlot getSlot(final int index) {
        return (JsAdSlot)this.slots.get(index);
    }
}
