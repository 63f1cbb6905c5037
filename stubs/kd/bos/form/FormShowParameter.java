// Stand-in for the host platform's parameter to open a form; records what was set.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {
    protected final Map<String, Object> params = new LinkedHashMap<>();

    public void setFormId(String formId) {
        params.put("formId", formId);
    }

    public OpenStyle getOpenStyle() {
        return new OpenStyle();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + params;
    }

    public class OpenStyle {
        public void setShowType(ShowType showType) {
            params.put("showType", showType);
        }
    }
}
