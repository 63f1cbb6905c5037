// Stand-in for the host platform's list plug-in base class.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
    public void beforePackageData(BeforePackageDataEvent e) {
    }

    public void itemClick(ItemClickEvent e) {
    }
}
