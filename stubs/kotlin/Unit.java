// Stand-in for the Kotlin runtime's kotlin.Unit: the one value of a call that returns nothing.
package kotlin;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
