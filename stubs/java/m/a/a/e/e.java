// Stand-in for the consent form SDK's form error, named as the code names it.
package m.a.a.e;

public class e {
    private final int code;
    private final String message;

    e(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
