package unnamed;

public final class Serializers {
    public static final Serializers PRIMARY = new Serializers();
}
