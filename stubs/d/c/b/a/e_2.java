// Stands in for the billing helper's SkuDetails (minified d.c.b.a.e_2).
package d.c.b.a;

public class e_2 {
    /** Price. */
    public String b;
}
