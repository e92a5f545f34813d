// Stands in for the billing helper's Inventory (minified d.c.b.a.c_2): owned purchases by SKU; no
// product details are known.
package d.c.b.a;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    /** Purchases by SKU. */
    public Map<String, d_2> b = new HashMap<>();

    /** getSkuDetails. */
    public e_2 b(String sku) {
        return null;
    }
}
