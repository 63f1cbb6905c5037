// Stand-in for the host platform's field-changed event.
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {
    private final Property property;

    public PropertyChangedArgs(String name) {
        property = new Property(name);
    }

    public Property getProperty() {
        return property;
    }

    public record Property(String getName) {
    }
}
