// Stand-in for the host platform's combo field: keeps its items.
package kd.bos.form.field;

import java.util.List;

public class ComboEdit {
    public List<ComboItem> items;

    public void setComboItems(List<ComboItem> items) {
        this.items = items;
    }
}
