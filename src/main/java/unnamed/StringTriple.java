/*
 * Immutable value of three nullable strings with field-by-field equality and a matching hash.
 */
package unnamed;

public final class StringTriple {

    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj){
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Exact class comparison, not instanceof.
        if (obj.getClass() != StringTriple.class) {
            return false;
        }

        StringTriple other = (StringTriple) obj;
        // Fields are compared in order with MathUtils.equal, stopping at the first difference.
        if (!MathUtils.equal(first, other.first)) {
            return false;
        }
        if (!MathUtils.equal(second, other.second)) {
            return false;
        }

        return MathUtils.equal(third, other.third);
    }

    @Override
    public int hashCode() {
        // a null field adds 0
        int result = (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        // Combines as (h(first) * 31 + h(second)) * 31 + h(third); three nulls give 0.
        return (31 * result)
                + (third != null ? third.hashCode() : 0);
    }

}
