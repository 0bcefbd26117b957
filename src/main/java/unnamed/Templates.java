package unnamed;

public final class Templates {
    public static final KeyTemplate TEMPLATE_A = new KeyTemplate("A");
    public static final KeyTemplate TEMPLATE_B = new KeyTemplate("B");
    public static final KeyTemplate TEMPLATE_C = new KeyTemplate("C");
    public static final KeyTemplate TEMPLATE_D = new KeyTemplate("D");
}
