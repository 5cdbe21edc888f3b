/* Stand-in backend: thrown by a handler to refuse a request with a code and a message. */
package standin;

public class Refused extends Exception {
    public final int code;

    public Refused(int code, String message) {
        super(message);
        this.code = code;
    }
}
