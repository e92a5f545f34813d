// Stands in for the billing helper's IabResult (minified d.c.b.a.b_2).
package d.c.b.a;

public class b_2 {
    public int response;
    public String message;

    public b_2(int response, String message) {
        this.response = response;
        // Kept as given, while the helper's IabResult appends the response's description.
        this.message = message;
    }

    /** isFailure. */
    public boolean a() {
        return !b();
    }

    /** isSuccess. */
    public boolean b() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
