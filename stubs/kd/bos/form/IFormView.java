// Stand-in for the host platform's form view: records controls, visibility, notifications and
// forms shown, for the host to print.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;

public class IFormView {
    public final IDataModel model = new IDataModel();
    public final Map<String, Object> controls = new HashMap<>();
    public final Set<String> clickKeys = new HashSet<>();
    public final Map<String, Boolean> visible = new LinkedHashMap<>();
    public final List<String> notifications = new ArrayList<>();
    public final List<FormShowParameter> forms = new ArrayList<>();

    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void setVisible(Boolean shown, String... keys) {
        for (String key : keys) {
            visible.put(key, shown);
        }
    }

    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    /**
     * showForm only appends the parameter to forms, unlike the platform's view, which opens the
     * form on the client.
     */
    public void showForm(FormShowParameter parameter) {
        forms.add(parameter);
    }
}
