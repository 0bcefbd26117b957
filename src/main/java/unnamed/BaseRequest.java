/*
 * Base for requests that carry only an integer type, fixed at construction.
 */
package unnamed;

public class BaseRequest {
    public final int type;

    public BaseRequest(int type) {
        this.type = type;
    }
}
