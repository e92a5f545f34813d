// Stands in for the billing helper's Purchase (minified d.c.b.a.d_2).
package d.c.b.a;

public class d_2 {
    /** SKU. */
    public String b;
    /** Developer payload. */
    public String c;

    public d_2(String sku, String developerPayload) {
        this.b = sku;
        this.c = developerPayload;
    }
}
