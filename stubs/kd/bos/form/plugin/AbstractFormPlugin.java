// Stand-in for the host platform's form plug-in base class; the host hands it its view.
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;

public class AbstractFormPlugin {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    /**
     * This stub only records the keys in the view's clickKeys, unlike the platform, which attaches
     * the plug-in as click listener to those controls.
     */
    public void addClickListeners(String... keys) {
        view.clickKeys.addAll(List.of(keys));
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void click(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }
}
