// Stand-in for the ByteDance ad SDK's HTTP header (obfuscated c.e.c.b.e.a_2): a name and a value.
package c.e.c.b.e;

public final class a_2 {
    private final String name;
    private final String value;

    public a_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}
