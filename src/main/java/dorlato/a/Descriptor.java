/*
 * Holds a name, group, type and suffix plus three joined forms: for group "a", type "b" and suffix
 * "c", qualified is "a.b", withSuffix is "a.bc", and prefixed is DebugLog.PREFIX followed by "c".
 */
package dorlato.a;

public class Descriptor {

    public String name;
    public String group;
    public String type;
    public String suffix;
    public String qualified;
    public String withSuffix;
    public String prefixed;

    public Descriptor(String name, String group, String type, String suffix) {
        this.name = name;
        this.group = group;
        this.type = type;
        this.suffix = suffix;
        this.qualified = group + "." + type;
        this.withSuffix = qualified + suffix;
        this.prefixed = DebugLog.PREFIX + suffix;
    }
}
