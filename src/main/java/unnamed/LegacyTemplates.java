/*
 * Four fixed templates; KeyTemplate has no equals of its own, so sets holding them compare by
 * identity.
 */
package unnamed;

public final class LegacyTemplates {
    public static final KeyTemplate TEMPLATE_A = new KeyTemplate("LEGACY_A");
    public static final KeyTemplate TEMPLATE_B = new KeyTemplate("LEGACY_B");
    public static final KeyTemplate TEMPLATE_C = new KeyTemplate("LEGACY_C");
    public static final KeyTemplate TEMPLATE_D = new KeyTemplate("LEGACY_D");
}
